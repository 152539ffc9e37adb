/*
 * Shows the instruction page in a web view, loaded from a URL built from the injected app.url
 * setting, with a back button that closes the screen.
 */
package velnezo.android.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.google.inject.Inject;
import com.google.inject.name.Named;

import velnezo.android.R;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class InstructionsActivity extends RoboActivity {

    @InjectView(R.id.backButton)
    private Button backButton;

    @InjectView(R.id.instructionsText)
    private WebView webView;

    private String url;

    /**
     * Guice calls this method during injection, which RoboActivity runs in super.onCreate, so url
     * already holds the base address with /instruction.html appended when onCreate loads it.
     */
    @Inject
    protected void init(@Named("app.url") String baseurl) {
        this.url = baseurl + "/instruction.html";
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.instructions);
        webView.loadUrl(url);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
    }
}
