/*
 * Shop screen: on start it registers four listeners and asks the server for the item list, then
 * turns each item into a button that asks the billing service to buy it. A BillingBuyEvent
 * supplies the checkout intent to launch. A BillingPurchaseEvent either confirms a canceled
 * notification at once or shows a progress dialog and forwards the purchase to the server. The
 * server's AndroidPurchaseConfirmVO marks the player as paying, records analytics, confirms the
 * notification, refreshes the balance and closes that dialog. All registrations are removed in
 * onStop.
 */
package velnezo.android.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.inject.Inject;

import velnezo.android.R;
import velnezo.android.billing.BillingBuyEvent;
import velnezo.android.billing.BillingPurchaseEvent;
import velnezo.android.billing.BillingService;
import velnezo.android.component.PlayerBalanceText;
import velnezo.android.event.ActivityEventListener;
import velnezo.android.event.GlobalEventManager;
import velnezo.android.service.AnalyticsService;
import velnezo.android.service.CommunicationService;
import velnezo.android.service.FontService;
import velnezo.android.service.PlayerService;
import velnezo.game.vo.AndroidPurchaseConfirmVO;
import velnezo.game.vo.AndroidPurchaseVO;
import velnezo.game.vo.AndroidShopItemsVO;
import velnezo.game.vo.ShopItemVO;

import roboguice.activity.RoboActivity;
import roboguice.event.EventListener;
import roboguice.inject.InjectView;

public class ShopActivity extends RoboActivity {
	@Inject
	private AnalyticsService analyticsService;
	@Inject
	private BillingService billingService;
	@Inject
	private CommunicationService communicationService;
	@InjectView(R.id.shopButtons)
	private TableLayout buttons;
	@Inject
	private FontService fontService;
	@Inject
	private PlayerService playerService;

	@InjectView(R.id.playerBalance)
	private PlayerBalanceText playerBalance;
	@InjectView(R.id.backShopButton)
	private Button backShopButton;
	@InjectView(R.id.shopTitleText)
	private TextView shopTitleText;

	@Inject
	private GlobalEventManager globalEventManager;

	/**
	 * Created by the purchase listener for a non-canceled purchase and cancelled by the confirm
	 * listener when the server answers.
	 */
	private ProgressDialog confirmProgressDialog;

	/**
	 * Launches the checkout intent delivered by the billing service.
	 */
	private final EventListener<BillingBuyEvent> billingBuyEventListener = new ActivityEventListener<BillingBuyEvent>(this) {
		@Override
		protected void executeEventInUI(BillingBuyEvent event) {
			try {
				Intent intent = new Intent();
				// The checkout runs with an empty fill-in intent and no flag changes. If it cannot
				// be started, the failure is only logged, and the shop stays as it was.
				startIntentSender(event.getPendingIntent().getIntentSender(), intent, 0, 0, 0);
			}
			catch (IntentSender.SendIntentException e) {
				Log.e("ShopActivity", "Can't startIntentSender", e);
			}
		}
	};

	private final EventListener<BillingPurchaseEvent> purchaseEventListener = new ActivityEventListener<BillingPurchaseEvent>(this) {
		@Override
		protected void executeEventInUI(BillingPurchaseEvent event) {
			// The state is converted by constant name, so both enums must share names; a name
			// unknown to AndroidPurchaseVO.PurchaseState makes valueOf throw
			// IllegalArgumentException.
			AndroidPurchaseVO.PurchaseState state = AndroidPurchaseVO.PurchaseState.valueOf(event.getPurchaseState()
					.toString());
			if (AndroidPurchaseVO.PurchaseState.CANCELED == state) {
				// Notification.
				billingService.confirmNotifications(new String[] { event.getNotificationId() });
			}
			else {
				confirmProgressDialog = ProgressDialog.show(ShopActivity.this, "",
						"Checkout in progress.\nPlease wait...", true);
				// Besides the purchase details, the current player's id goes to the server so it
				// can tie the order to this player.
				AndroidPurchaseVO vo = new AndroidPurchaseVO(state, event.getProductId(), event.getOrderId(),
						event.getPurchaseTime(), event.getDeveloperPayload(), event.getNotificationId(), playerService
								.getCurrentPlayer().getId());
				communicationService.sendMessage(AndroidPurchaseVO.TYPE, vo);
			}
		}
	};

	private final EventListener<AndroidPurchaseConfirmVO> purchaseConfirmEventListener = new ActivityEventListener<AndroidPurchaseConfirmVO>(
			this) {

		@Override
		protected void executeEventInUI(AndroidPurchaseConfirmVO event) {
			// The social id is converted to a Long because that is the form trackBuy is given
			// here.
			Long socialId = Long.valueOf(playerService.getCurrentPlayer().getSocialId());
			// disable ads
			playerService.setHasPayments(true);
			// analytics
			analyticsService.trackBuy(socialId, event.getOrderId(), event.getProductId(), event.getPrice());

			// Notification. For completed purchases, it is confirmed only after the server has
			// confirmed the purchase.
			billingService.confirmNotifications(new String[] { event.getNotificationId() });

			// Update balance UI
			playerBalance.updateLabel();

			// This closes the progress dialog shown by the purchase listener.
			confirmProgressDialog.cancel();
		}

	};

	private EventListener<AndroidShopItemsVO> androidShopItemsEventListener = new ActivityEventListener<AndroidShopItemsVO>(
			this) {

		@Override
		protected void executeEventInUI(AndroidShopItemsVO event) {
			// Old buttons are cleared first, so a repeated item list replaces rows instead of
			// adding to them.
			buttons.removeAllViews();
			for (final ShopItemVO item : event.getShopItemVOs()) {

				TableRow row = new TableRow(ShopActivity.this);
				row.setGravity(Gravity.CENTER);
				LayoutInflater inflater = getLayoutInflater();
				// The button is inflated without a parent, so its row layout params are set
				// explicitly below.
				Button button = (Button) inflater.inflate(R.layout.shopbutton, null, false);
				button.setText(item.getButtonTitle());
				button.setOnClickListener(new View.OnClickListener() {
					public void onClick(final View v) {
						// Each button captures its own final item, so a tap requests that row's
						// item id.
						billingService.requestPurchase(item.getItemId());
					}
				});
				TableRow.LayoutParams lp = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				button.setLayoutParams(lp);
				row.addView(button);

				TableLayout.LayoutParams rowlp = new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				// Weight 1 on every row shares the table's spare height evenly among the item
				// rows.
				rowlp.weight = 1;
				buttons.addView(row, rowlp);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop);

		backShopButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		loadGameFont();
	}

	@Override
	protected void onStart() {
		super.onStart();
		/*
		 * Register to receive billing and shop events.
		 */
		globalEventManager.registerObserver(this, BillingPurchaseEvent.class, purchaseEventListener);
		globalEventManager.registerObserver(this, AndroidPurchaseConfirmVO.class, purchaseConfirmEventListener);
		globalEventManager.registerObserver(this, BillingBuyEvent.class, billingBuyEventListener);
		// Every listener is in place before the item request is sent, so the AndroidShopItemsVO
		// reply has a handler. Because this runs in onStart, the list is requested again each time
		// the shop becomes visible.
		globalEventManager.registerObserver(this, AndroidShopItemsVO.class, androidShopItemsEventListener);
		// Send items list request
		communicationService.sendMessage(AndroidShopItemsVO.GET_TYPE);
	}

	private void loadGameFont() {
		Typeface tf = fontService.getCommunistTypeface();
		shopTitleText.setTypeface(tf);

	}

	@Override
	protected void onStop() {
		super.onStop();
		/*
		 * Remove all activity registrations so no events are handled while
		 * the activity is stopped.
		 */
		globalEventManager.unregisterObservers(this);
	}
}
