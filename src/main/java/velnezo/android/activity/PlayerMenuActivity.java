/*
 * Main menu screen shown to a signed-in player: it displays level, experience and money, toggles
 * sound, opens the fight, tournament, shop, top-players and instructions screens, and logs out.
 * onStart registers the billing-support listener, checks billing support and starts a worker
 * thread that waits for the player to load, fills the stats on the UI thread and releases the fire
 * lock named LOCK_NAME. onResume starts a second wait that shows or hides the ad banner depending
 * on whether the player has paid. onStop removes every observer this activity registered. The two
 * warning dialogs lock event firing while they are open.
 */
package velnezo.android.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.android.FacebookService;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.inject.Inject;

import java.util.Locale;

import velnezo.android.R;
import velnezo.android.billing.BillingService;
import velnezo.android.event.ActivityEventListener;
import velnezo.android.event.BillingSupportEvent;
import velnezo.android.event.GlobalEventManager;
import velnezo.android.service.ActivitySupportService;
import velnezo.android.service.CommunicationService;
import velnezo.android.service.PlayerService;
import velnezo.android.service.SoundService;
import velnezo.game.vo.PlayerProfileOverviewVO;

import roboguice.activity.RoboActivity;
import roboguice.event.EventListener;
import roboguice.inject.InjectView;

public class PlayerMenuActivity extends RoboActivity {
	/**
	 * Ids passed to showDialog and matched in onCreateDialog to choose which warning to build.
	 */
	private static final int DIALOG_CANNOT_CONNECT_ID = 0;
	private static final int DIALOG_BILLING_NOT_SUPPORTED_ID = 1;
	/**
	 * Name of the fire lock that the loading thread in onStart releases once the stats have been
	 * posted; it is public so it can be referenced from outside this class.
	 */
	public static final String LOCK_NAME = "playerMenu";

	/**
	 * Built in onCreate and destroyed in onDestroy; an ad is requested only when checkBanner finds
	 * the player has no payments.
	 */
	private AdView adView;

	@InjectView(R.id.logout)
	private Button logoutButton;
	@InjectView(R.id.soundBtn)
	private Button soundBtn;
	@InjectView(R.id.levelText)
	private TextView levelText;
	@InjectView(R.id.expText)
	private TextView expText;
	@InjectView(R.id.chipsText)
	private TextView chipsText;
	@InjectView(R.id.soundText)
	private TextView soundText;
	@InjectView(R.id.shopBtn)
	private Button shopBtn;
	@InjectView(R.id.playBtn)
	private Button playBtn;
	@InjectView(R.id.tournamentBtn)
	private Button tournamentBtn;
	@InjectView(R.id.topPlayersBtn)
	private Button topPlayersBtn;
	@InjectView(R.id.instructionsBtn)
	private Button instructionsBtn;
	@InjectView(R.id.bannerLayout)
	private LinearLayout bannerLayout;

	@Inject
	private SoundService soundService;
	@Inject
	private BillingService billingService;
	@Inject
	private GlobalEventManager globalEventManager;
	@Inject
	private PlayerService playerService;
	@Inject
	private CommunicationService communicationService;
	@Inject
	private ActivitySupportService activitySupportService;
	@Inject
	private FacebookService facebookService;

	/**
	 * A SUPPORTED status enables the shop button, and any other status shows the
	 * billing-not-supported warning. The listener is registered in onStart and removed in onStop.
	 */
	private final EventListener<BillingSupportEvent> billingEventListener = new ActivityEventListener<BillingSupportEvent>(this) {
		@SuppressWarnings("deprecation")
		@Override
		protected void executeEventInUI(BillingSupportEvent event) {
			if (event.getStatus() == BillingSupportEvent.Status.SUPPORTED) {
				shopBtn.setEnabled(true);
			}
			else {
				showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
			}
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case DIALOG_CANNOT_CONNECT_ID:
			dialog = createDialog(R.string.cannot_connect_title, R.string.cannot_connect_message);
			break;
		case DIALOG_BILLING_NOT_SUPPORTED_ID:
			dialog = createDialog(R.string.billing_not_supported_title, R.string.billing_not_supported_message);
			break;
		default:
			dialog = null;
		}
		return dialog;
	}

	private Dialog createDialog(int titleId, int messageId) {
		// Event firing stays locked under "createDialog" while the dialog is up. Both buttons
		// release it. The dialog is not cancelable, so the back key cannot close it and skip the
		// unlock.
		globalEventManager.lockFire("createDialog");
		// The help URL resource may contain locale placeholders, which are filled in before
		// parsing. The resulting Uri is captured for the learn-more button.
		String helpUrl = replaceLanguageAndRegion(getString(R.string.help_url));
		final Uri helpUri = Uri.parse(helpUrl);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(titleId).setIcon(android.R.drawable.stat_sys_warning).setMessage(messageId).setCancelable(false)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						globalEventManager.unlockFire("createDialog");
					}
				}).setNegativeButton(R.string.learn_more, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						globalEventManager.unlockFire("createDialog");
						Intent intent = new Intent(Intent.ACTION_VIEW, helpUri);
						startActivity(intent);
					}
				});
		return builder.create();
	}

	/**
	 * Replaces the %lang% and %region% placeholders in a URL string with the
	 * current language and region in lower case.
	 */
	private String replaceLanguageAndRegion(String str) {
		// Substitute language and or region if present in string
		if (str.contains("%lang%") || str.contains("%region%")) {
			// For example, a default locale with language "en" and country "US" turns
			// "/%lang%-%region%/" into "/en-us/". A locale with no country gives an empty string,
			// so %region% is simply removed.
			Locale locale = Locale.getDefault();
			str = str.replace("%lang%", locale.getLanguage().toLowerCase());
			str = str.replace("%region%", locale.getCountry().toLowerCase());
		}
		return str;
	}

	/*
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(getClass().getSimpleName(), "onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.playermenu);

		// The shop starts enabled, and the billing listener only ever enables it again. An
		// unsupported result adds a warning but leaves the button enabled.
		shopBtn.setEnabled(true);

		// sound
		if (soundService.isMuteMode()) {
			soundText.setText("Sound\nOFF");
		}
		else {
			soundText.setText("Sound\nON");
		}
		logoutButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Disabling the button stops a second tap from starting another logout before
				// finish() takes effect.
				logoutButton.setClickable(false);
				Intent intent = new Intent(PlayerMenuActivity.this, MainActivity.class);
				// The command travels as an enum ordinal, so MainActivity has to map the int back
				// through the same Command order.
				intent.putExtra(MainActivity.COMMAND_PARAM, MainActivity.Command.LOGOUT.ordinal());
				startActivity(intent);
				PlayerMenuActivity.this.finish();
			}
		});
		soundBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				// The label is set to the new state before the service is switched, so the text
				// always shows the state after the tap.
				if (soundService.isMuteMode()) {
					soundText.setText("Sound\nON");
					soundService.unmute();
				}
				else {
					soundText.setText("Sound\nOFF");
					soundService.mute();
				}
			}
		});
		tournamentBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				Intent intent = new Intent(PlayerMenuActivity.this, TournamentActivity.class);
				startActivity(intent);
			}
		});
		playBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				// Event firing is locked under FightActivity.LOCK_NAME before FightActivity starts.
				// This class never releases that lock name.
				globalEventManager.lockFire(FightActivity.LOCK_NAME);
				Intent intent = new Intent(PlayerMenuActivity.this, FightActivity.class);
				intent.putExtra(FightActivity.LAUNCH_GAME_PARAM, true);
				startActivity(intent);
			}
		});
		shopBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				Intent intent = new Intent(PlayerMenuActivity.this, ShopActivity.class);
				startActivity(intent);
			}
		});
		topPlayersBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				Intent intent = new Intent(PlayerMenuActivity.this, TopPlayersActivity.class);
				startActivity(intent);
			}
		});
		instructionsBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				Intent intent = new Intent(PlayerMenuActivity.this, InstructionsActivity.class);
				startActivity(intent);
			}
		});
		// Only the view is created here. Whether it is shown and loaded is decided each time
		// checkBanner runs from onResume.
		adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		bannerLayout.addView(adView);
	}

	/*
	 * Called before the activity is destroyed.
	 */
	@Override
	protected void onDestroy() {
		// The ad view is released before the superclass tears down the activity.
		adView.destroy();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back does not return to an earlier screen; the support service closes the app from here.
		activitySupportService.closeApp(this);
	}

	/*
	 * The activity is about to become visible.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// The listener is registered before checkBillingSupported is called. A false result shows
		// the cannot-connect warning at once, apart from the event-driven not-supported warning.
		globalEventManager.registerObserver(this, BillingSupportEvent.class, billingEventListener);
		if (!billingService.checkBillingSupported()) {
			showDialog(DIALOG_CANNOT_CONNECT_ID);
		}
		// Indeterminate and titleless; the worker thread dismisses it once the player has loaded.
		final ProgressDialog loadingDialog = ProgressDialog.show(this, "", "Loading...", true);
		Thread thread = new Thread() {
			@Override
			public void run() {
				// This blocks only the worker thread, so the UI stays responsive while the
				// progress dialog is up.
				playerService.awaitPlayerLoad();
				loadingDialog.dismiss();
				// View updates are posted to the UI thread because only that thread may touch
				// views.
				PlayerMenuActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						PlayerProfileOverviewVO p = playerService.getCurrentPlayer();
						// For example, 40 experience toward 100 shows "40 / 100".
						expText.setText(p.getExp() + " / " + p.getExpTo());
						levelText.setText(p.getLevel() + "");
						chipsText.setText("$" + p.getMoney());
						communicationService.checkInternetConnection(PlayerMenuActivity.this);
					}
				});
				// This runs on the worker thread right after the stats runnable has been posted,
				// so the lock can be released before the UI thread has drawn the stats.
				globalEventManager.unlockFire(LOCK_NAME);
			}
		};
		thread.start();
	}

	/*
	 * Called when the activity comes to the foreground.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every return to the foreground, so the banner decision is made again each
		// time.
		Thread thread = new Thread() {
			@Override
			public void run() {
				playerService.awaitPlayerLoad();
				checkBanner();
			}
		};
		thread.start();
	}

	/**
	 * Paying players get the banner removed from the layout. Others see it made visible, and a
	 * fresh ad request is sent on each call.
	 */
	private void checkBanner() {
		PlayerMenuActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (playerService.hasPayments()) {
					bannerLayout.setVisibility(View.GONE);
				}
				else {
					bannerLayout.setVisibility(View.VISIBLE);
					AdRequest adRequest = new AdRequest();
					adView.loadAd(adRequest);
				}
			}
		});
	}

	/*
	 * Saves instance state of the activity.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// It only delegates; the activity saves no state of its own.
		super.onSaveInstanceState(outState);
	}

	/*
	 * The activity is no longer visible.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		// This pairs with the registration in onStart, so billing events are not delivered while
		// the menu is hidden.
		globalEventManager.unregisterObservers(this);
	}
}
