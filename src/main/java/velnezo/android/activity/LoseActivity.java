/*
 * Shows the lose screen with the player's face drawable and the lost amount, both taken from
 * intent extras under HEAD_PARAM and MONEY_PARAM. The amount and the caption use the shared game
 * typeface. The lose sound plays once per creation, and the back button only closes this screen.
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

public class LoseActivity extends RoboActivity {

    public static final String MONEY_PARAM = "money_param";

    public static final String HEAD_PARAM = "head_param";

    @InjectView(R.id.backLoseButton)
    private Button backLoseButton;

    @InjectView(R.id.characterLoseImage)
    private ImageView characterLoseImage;

    @InjectView(R.id.characterLoseMoney)
    private TextView characterLoseMoney;

    @InjectView(R.id.characterLoseText)
    private TextView characterLoseText;

    @Inject
    private FontService fontService;

    @Inject
    private SoundService soundService;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The injected views exist only after the layout is set, so every view call below has to
        // follow this line.
        setContentView(R.layout.lose);
        int headId = getIntent().getIntExtra(HEAD_PARAM, 0);
        long money = getIntent().getLongExtra(MONEY_PARAM, 0);
        characterLoseImage.setImageResource(headId);
        // A money extra of 1200 is shown as -$1200, and a missing extra falls back to 0.
        characterLoseMoney.setText("-$" + money);

        Typeface tf = fontService.getCommunistTypeface();
        characterLoseMoney.setTypeface(tf);
        characterLoseText.setTypeface(tf);

        backLoseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        soundService.playLose();
    }

}
