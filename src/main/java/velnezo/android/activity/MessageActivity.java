/*
 * Shows a text message from the TEXT_PARAM extra with one of two buttons, picked by BUTTON_PARAM.
 * OK closes just this screen, and EXIT hands the app shutdown to ActivitySupportService. When
 * PLAYSOUND_PARAM is true, the bonus sound plays.
 */
package velnezo.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.inject.Inject;

import velnezo.android.R;
import velnezo.android.service.ActivitySupportService;
import velnezo.android.service.SoundService;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

/**
 * Activity for sending messages.
 * 
 */
public class MessageActivity extends RoboActivity {

    /**
     * Sent as a Serializable extra and read back with a cast in onCreate.
     */
    public enum Buttons {
        OK, EXIT
    };

    public static final String TEXT_PARAM = "text";

    public static final String BUTTON_PARAM = "button";

    public static final String PLAYSOUND_PARAM = "playersound";

    @InjectView(R.id.okButton)
    private Button okButton;

    @InjectView(R.id.exitButton)
    private Button exitButton;

    @InjectView(R.id.messageText)
    private TextView messageText;

    @Inject
    private SoundService soundService;

    @Inject
    private ActivitySupportService activitySupportService;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message);
        String text = this.getIntent().getExtras().getString(TEXT_PARAM);
        Buttons button = (Buttons) this.getIntent().getExtras()
                .get(BUTTON_PARAM);

        // Only the button named by the extra is made visible. With neither value, the code makes
        // no button visible.
        if (button == Buttons.OK) {
            okButton.setVisibility(View.VISIBLE);
        }
        if (button == Buttons.EXIT) {
            exitButton.setVisibility(View.VISIBLE);
        }
        messageText.setText(text);
        setupListeners();
    }

    @Override
    protected void onStart(){
        super.onStart();
        // This is checked in onStart rather than onCreate, so the sound plays again each time the
        // screen becomes visible. A missing extra reads as false.
        if(this.getIntent().getExtras().getBoolean(PLAYSOUND_PARAM)){
            soundService.playBonus();
        }
    }

    private void setupListeners() {
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MessageActivity.this.finish();
            }
        });

        exitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlike OK, this leaves closing the app to the service instead of just finishing
                // this screen.
                activitySupportService.closeApp(MessageActivity.this);
            }
        });

    }
}
