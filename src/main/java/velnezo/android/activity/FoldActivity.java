/*
 * Shows the result screen for a player who folded. The face drawable and money amount arrive as
 * intent extras under HEAD_PARAM and MONEY_PARAM, and the amount is printed as a loss in the
 * shared game typeface. The lose sound plays once on creation, and the back button just closes the
 * screen.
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

/**
 * Activity for fold player.
 * 
 */
public class FoldActivity extends RoboActivity {

    public static final String MONEY_PARAM = "money_param";
    public static final String HEAD_PARAM = "head_param";

    @InjectView(R.id.backButton)
    private Button backButton;

    @InjectView(R.id.gameCharacterImage)
    private ImageView gameCharacterImage;

    @InjectView(R.id.gameCharacterMoney)
    private TextView gameCharacterMoney;

    @InjectView(R.id.gameText)
    private TextView gameText;

    @Inject
    private FontService fontService;

    @Inject
    private SoundService soundService;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views marked @InjectView are filled in only once the content view is set, so this call
        // has to come before any use of them.
        setContentView(R.layout.endgame);
        int headId = getIntent().getIntExtra(HEAD_PARAM, 0);
        long money = getIntent().getLongExtra(MONEY_PARAM, 0);
        gameCharacterImage.setImageResource(headId);
        // The amount gets a minus sign in front, so a money extra of 250 shows as -$250, and a
        // missing extra reads as 0.
        gameCharacterMoney.setText("-$" + money);
        Typeface tf = fontService.getCommunistTypeface();
        gameCharacterMoney.setTypeface(tf);
        gameText.setTypeface(tf);

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        soundService.playLose();
    }

}
