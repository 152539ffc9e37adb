/*
 * Shows a Chips label followed by the current player's money. The PlayerService is injected from
 * the RoboGuice injector of the application, so the application context must be a RoboApplication
 * or the cast fails. The amount is read again on every window focus change and whenever
 * updateLabel is called.
 */
package velnezo.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.google.inject.Injector;

import velnezo.android.R;
import velnezo.android.service.PlayerService;
import velnezo.game.vo.PlayerProfileOverviewVO;

import roboguice.application.RoboApplication;

public class PlayerBalanceText extends LinearLayout {

	/**
	 * Null until init injects it, so updateLabel must not run before that.
	 */
	@Inject
	private PlayerService playerService;
	private TextView moneyView;

	public PlayerBalanceText(Context context) {
		super(context);
		init(context);
	}

	public PlayerBalanceText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public void updateLabel() {
		final PlayerProfileOverviewVO player = playerService.getCurrentPlayer();
		moneyView.setText("$" + player.getMoney());
	}

	/**
	 * Injection comes first so the service is in place before any focus event can call
	 * updateLabel.
	 */
	private void init(Context context) {
		final Injector injector = ((RoboApplication) context.getApplicationContext()).getInjector();
		injector.injectMembers(this);
		setOrientation(LinearLayout.HORIZONTAL);

		setBackgroundResource(R.drawable.name_rounded_edges);
		createLabelText();
		createMoneyText();
	}

	private void createLabelText() {
		final TextView view = new TextView(getContext());
		view.setText("Chips:");
		view.setTextColor(getResources().getColor(android.R.color.white));
		addView(view);
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		updateLabel();
	}

	private void createMoneyText() {
		moneyView = new TextView(getContext());
		final float density = getResources().getDisplayMetrics().density;
		moneyView.setTextColor(0xFFFFCC00);
		// Five dp of left padding separates the amount from the label.
		moneyView.setPadding((int) (5 * density), 0, 0, 0);
		addView(moneyView);
	}
}
