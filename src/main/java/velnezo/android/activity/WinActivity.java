/*
 * Shows the win screen from two intent extras, the character image resource and the money won. It
 * shows the amount with a plus sign, applies the font service's typeface to both texts, plays the
 * win sound and closes on the back button.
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

public class WinActivity extends RoboActivity {

	/**
	 * These keys have the same string values as the matching keys in TournamentLoseActivity.
	 */
	public static final String HEAD_PARAM = "head_param";
	public static final String MONEY_PARAM = "money_param";

	@InjectView(R.id.backWinButton) private Button backWinButton;
	@InjectView(R.id.characterWinText) private TextView characterWinText;
	@InjectView(R.id.characterWinMoney) private TextView characterWinMoney;
	@InjectView(R.id.characterWinImage) private ImageView characterWinImage;
	@Inject private SoundService soundService;
	@Inject private FontService fontService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.win);

		int headId = getIntent().getIntExtra(HEAD_PARAM, 0);
		long money = getIntent().getLongExtra(MONEY_PARAM, 0L);

		characterWinImage.setImageResource(headId);
		// Example: 250 shows as "+$250", and a missing extra shows "+$0".
		characterWinMoney.setText("+$" + money);

		final Typeface tf = fontService.getCommunistTypeface();
		characterWinMoney.setTypeface(tf);
		characterWinText.setTypeface(tf);

		backWinButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});

		soundService.playWins();

	}

}
