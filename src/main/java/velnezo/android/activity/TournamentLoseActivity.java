/*
 * Shows the screen for a lost tournament round. It reads the character image resource, money,
 * place and round number from the launching intent and fills a table of places per round. Rounds
 * before the losing one show place 1, and the row for the losing round shows the given place. It
 * then shows the money, sets the title typeface from the font service, plays the lose sound and
 * closes when the back button is pressed.
 */
package velnezo.android.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.inject.Inject;

import velnezo.android.R;
import velnezo.android.service.FontService;
import velnezo.android.service.SoundService;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class TournamentLoseActivity extends RoboActivity {
	
	/**
	 * These keys name the intent extras a caller puts before starting this activity.
	 */
	public static final String HEAD_PARAM = "head_param";
	public static final String MONEY_PARAM = "money_param";
	public static final String PLACE_PARAM = "place_param";
	public static final String ROUND_PARAM = "round_param";
	@Inject private SoundService soundService;
	@InjectView(R.id.characterLoseImage) private ImageView characterLoseImage;
	@InjectView(R.id.round1place) private TextView round1place;
	@InjectView(R.id.round2place) private TextView round2place;
	@InjectView(R.id.round3place) private TextView round3place;
	@InjectView(R.id.title) private TextView title;
	@InjectView(R.id.place2) private TextView place2;
	@InjectView(R.id.place3) private TextView place3;
	@InjectView(R.id.money) private TextView moneyView;
	@InjectView(R.id.backLoseButton) private Button backLoseButton;
	@Inject private FontService fontService;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.tournament_lose);
		
		// Each extra falls back to 0 when absent, and a round outside 1 to 3 fills no place row.
		int headId = getIntent().getIntExtra(HEAD_PARAM, 0);
		long money = getIntent().getLongExtra(MONEY_PARAM, 0L);
		int place = getIntent().getIntExtra(PLACE_PARAM, 0);
		int round = getIntent().getIntExtra(ROUND_PARAM, 0);
		
		characterLoseImage.setImageResource(headId);
		
		if(round == 1) {
			round1place.setText(String.valueOf(place));
		}
		
		// Example: round 2 with place 4 shows "1" for round 1 and "4" for round 2, while the round
		// 3 row keeps its layout state.
		if(round == 2 || round == 3) {
			round1place.setText("1");
			// Each later round reveals its own label and value, and round 3 those of round 2.
			place2.setVisibility(View.VISIBLE);
			round2place.setVisibility(View.VISIBLE);
		}
		
		if(round == 2) {
			round2place.setText(String.valueOf(place));
		}
		
		if(round == 3) {
			// Round 2 was won to reach round 3.
			round2place.setText("1");
			place3.setVisibility(View.VISIBLE);
			round3place.setVisibility(View.VISIBLE);
			round3place.setText(String.valueOf(place));
		}
		
		// The amount is added without formatting, so 1500 shows as "$1500".
		moneyView.setText("$" + money);
		
		final Typeface tf = fontService.getCommunistTypeface();
		title.setTypeface(tf);
		
		// Back only finishes this activity and passes no result to the caller.
		backLoseButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		
		soundService.playLose();
		
	}
	
}
