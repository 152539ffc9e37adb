/*
 * Tournament entry screen with a styled title. Start locks event firing under
 * FightActivity.LOCK_NAME, opens FightActivity in tournament mode and closes this screen, while
 * Back just closes it.
 */
package velnezo.android.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.inject.Inject;

import velnezo.android.R;
import velnezo.android.event.GlobalEventManager;
import velnezo.android.service.FontService;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class TournamentActivity extends RoboActivity {

	@InjectView(R.id.startButton)
	private Button startButton;
	@InjectView(R.id.backButton)
	private Button backButton;
	@InjectView(R.id.titleText)
	private TextView titleText;

	@Inject
	private GlobalEventManager globalEventManager;
	@Inject
	private FontService fontService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tournament);

		Typeface tf = fontService.getCommunistTypeface();
		titleText.setTypeface(tf);

		startButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				// Event firing is locked under FightActivity.LOCK_NAME before the fight starts, the
				// same as the menu's play button. Finishing here means leaving the fight does not
				// return to this screen.
				globalEventManager.lockFire(FightActivity.LOCK_NAME);
				Intent intent = new Intent(TournamentActivity.this, FightActivity.class);
				// This flag selects tournament mode, whereas the menu's play button passes
				// LAUNCH_GAME_PARAM instead.
				intent.putExtra(FightActivity.LAUNCH_TOURNAMENT_PARAM, true);
				startActivity(intent);
				TournamentActivity.this.finish();
			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				// This returns to whichever screen opened the tournament screen, normally the
				// player menu.
				TournamentActivity.this.finish();
			}
		});
	}
}
