/*
 * Runs the login screen and serves as the app's exit point. The login button either reuses a
 * stored, valid Facebook session or opens Facebook authorization, and on success sends the access
 * token to CommunicationService.login. A LoginEvent with AUTH_SUCCESS then moves on to
 * FightActivity. Connection events drive a progress dialog and failure alerts, but only while the
 * screen is started, because observers are registered in onStart and dropped in onStop. Other
 * screens can reopen this one with a COMMAND extra holding a Command ordinal, which onResume acts
 * on.
 */
package velnezo.android.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.FacebookService;
import com.facebook.android.support.BaseRequestListener;
import com.facebook.android.support.SessionEvents;
import com.facebook.android.support.SessionStore;
import com.google.inject.Inject;

import velnezo.android.R;
import velnezo.android.event.ActivityEventListener;
import velnezo.android.event.ConnectionEvent;
import velnezo.android.event.GlobalEventManager;
import velnezo.android.event.LoginEvent;
import velnezo.android.service.ActivitySupportService;
import velnezo.android.service.AuthVO;
import velnezo.android.service.CommunicationService;

import roboguice.activity.RoboActivity;
import roboguice.event.EventListener;
import roboguice.inject.InjectView;

public class MainActivity extends RoboActivity {

    /** Enumeration determining the action to execute in onResume method. */
    public static enum Command {
        /** Offer to reconnect after the connection dropped. */
        DISCONNECT,

        /** Exit application. */
        CLOSE,

        /** Start logout procedure. */
        LOGOUT
    }

    /** Parameter for custom command. */
    public static final String COMMAND_PARAM = "COMMAND";

    @Inject
    private FacebookService facebookService;

    @Inject
    private CommunicationService commService;

    @Inject
    private ActivitySupportService activitySupportService;

    /**
     * Saves the Facebook session when auth succeeds and clears it when logout finishes. It is
     * registered in addEventHandlers.
     */
    private final SessionListener mSessionListener = new SessionListener();
    /**
     * Given to authorize, and turns each outcome of the authorization dialog into a SessionEvents
     * login call.
     */
    private final LoginDialogListener dialogListener = new LoginDialogListener();

    @InjectView(R.id.login)
    private Button loginButton;

    @Inject
    private GlobalEventManager globalEventManager;

    /**
     * Holds the last reconnect dialog built by onResume, so a second DISCONNECT resume does not
     * open another one while it is still on screen.
     */
    private AlertDialog reconnectDialog;

    /**
     * Spinner shown while a connection is in progress. Either event listener closes it.
     */
    private ProgressDialog connectingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.main);
        // A valid stored session lets the login button skip the Facebook dialog.
        SessionStore.restore(this.facebookService.getFacebook(), this);
        addEventHandlers();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d("MainActivity", "start");
        // A click disables the button. Only this line or a NOT_CONNECTED event enables it again.
        this.loginButton.setClickable(true);
        // Observers live only between onStart and onStop, so events fired while the screen is
        // hidden are not handled here.
        this.globalEventManager.registerObserver(this, ConnectionEvent.class,
                this.connectionEventListener);
        this.globalEventManager.registerObserver(this, LoginEvent.class,
                this.loginEventListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("MainActivity", "stop");
        this.globalEventManager.unregisterObservers(this);
    }

    /**
     * Registers two auth listeners. mSessionListener stores the session, and the second either
     * sends the access token to the game server or shows an error alert.
     */
    private void addEventHandlers() {
        // SessionEvents holds these listeners in shared lists. Each new screen replaces those of
        // the screens before it, and finishApp drops them all.
        SessionEvents.clearListeners();
        SessionEvents.addAuthListener(mSessionListener);
        SessionEvents.addLogoutListener(mSessionListener);
        SessionEvents.addAuthListener(new SessionEvents.AuthListener() {

            @Override
            public void onAuthSucceed() {
                // The button and the reconnect dialog repeat this same call, with 0L, the current
                // access token and Type.FACEBOOK.
                MainActivity.this.commService.login(0L,
                        MainActivity.this.facebookService.getFacebook()
                                .getAccessToken(), AuthVO.Type.FACEBOOK);
            }

            @Override
            public void onAuthFail(String error) {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        MainActivity.this);
                builder.setMessage("Can't login to facebook. Error: " + error);
                builder.setCancelable(true);
                builder.setPositiveButton("Close",
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog,
                                    final int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
        this.loginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Disabled at once so that repeated taps cannot start a second login while one is
                // running.
                MainActivity.this.loginButton.setClickable(false);
                // A valid session, restored in onCreate or saved by an earlier auth, goes straight
                // to the server login. Otherwise authorize asks for publish_stream and read_stream
                // and answers through dialogListener after onActivityResult.
                if (MainActivity.this.facebookService.getFacebook()
                        .isSessionValid()) {
                    MainActivity.this.commService.login(0L,
                            MainActivity.this.facebookService.getFacebook()
                                    .getAccessToken(), AuthVO.Type.FACEBOOK);
                } else {
                    MainActivity.this.facebookService
                            .getFacebook()
                            .authorize(
                                    MainActivity.this,
                                    new String[] { "publish_stream",
                                            "read_stream" }, -1,
                                    dialogListener);
                }
            }
        });
    }

    /**
     * Ends the whole process, not just this screen. The listeners are dropped, both services shut
     * down, then System.exit(0) stops the VM.
     */
    private void finishApp() {
        finish();
        SessionEvents.clearListeners();
        this.commService.shutdown();
        this.globalEventManager.shutdown();
        System.exit(0);
    }

    @Override
    public void onBackPressed() {
        // Back on this screen exits the app instead of returning to any earlier activity.
        finishApp();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("MainActivity", "resume1");
        // The extra holds a Command ordinal, and -1 means none was sent. For example, 2 selects
        // LOGOUT, and a value outside 0 to 2 throws ArrayIndexOutOfBoundsException.
        int commandIndex = getIntent().getIntExtra(COMMAND_PARAM, -1);
        Command command = null;
        if (commandIndex != -1) {
            command = Command.values()[commandIndex];
        }
        // getIntent() keeps its extras, so a command other than LOGOUT runs again on every resume
        // of this instance.
        if (command != null) {
            switch (command) {
            case CLOSE:
                Log.d("MainActivity", "resume3");
                finishApp();
                break;
            case LOGOUT:
                // Removing the extra first keeps a later resume from starting a second logout.
                getIntent().removeExtra(COMMAND_PARAM);
                // The logout is announced through SessionEvents before the asynchronous Facebook
                // logout starts, and LogoutRequestListener announces its end.
                SessionEvents.onLogoutBegin();
                AsyncFacebookRunner asyncRunner = new AsyncFacebookRunner(this.facebookService.getFacebook());
                asyncRunner.logout(this, new LogoutRequestListener());
                break;
            case DISCONNECT:
                if (this.reconnectDialog == null
                        || !this.reconnectDialog.isShowing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Connection fail");
                    builder.setIcon(android.R.drawable.stat_sys_warning);
                    builder.setMessage("Channel connection dropped. Try reconnect?");
                    builder.setCancelable(true);
                    builder.setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog,
                                        final int id) {
                                    dialog.cancel();
                                    // Retries the server login with the access token still held by
                                    // the Facebook object.
                                    MainActivity.this.commService.login(
                                            0L,
                                            MainActivity.this.facebookService
                                                    .getFacebook()
                                                    .getAccessToken(),
                                            AuthVO.Type.FACEBOOK);
                                }
                            });
                    builder.setNegativeButton(android.R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog,
                                        final int id) {
                                    dialog.cancel();
                                }
                            });
                    this.reconnectDialog = builder.create();
                    this.reconnectDialog.show();
                }
                break;
            default:
                break;
            }
        } else {
            // With no command, resume only asks CommunicationService to check the network
            // connection for this context.
            this.commService.checkInternetConnection(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the result of the Facebook authorization activity back to the SDK so that
        // authorize can finish and call dialogListener.
        this.facebookService.getFacebook().authorizeCallback(requestCode,
                resultCode, data);
    }

    /**
     * Listens to both auth and logout. It stores the session on success and clears the stored one
     * when logout finishes, while fail and logout begin need no action.
     */
    private class SessionListener implements SessionEvents.AuthListener,
            SessionEvents.LogoutListener {

        @Override
        public void onAuthSucceed() {
            SessionStore.save(MainActivity.this.facebookService.getFacebook(),
                    MainActivity.this);
        }

        @Override
        public void onAuthFail(String error) {
        }

        @Override
        public void onLogoutBegin() {
        }

        @Override
        public void onLogoutFinish() {
            SessionStore.clear(MainActivity.this);
        }
    }

    /**
     * A cancel is reported as a login error with the text Action Canceled, so it is handled like
     * any other failure.
     */
    private final class LoginDialogListener implements Facebook.DialogListener {
        public void onComplete(Bundle values) {
            SessionEvents.onLoginSuccess();
        }

        public void onFacebookError(FacebookError error) {
            SessionEvents.onLoginError(error.getMessage());
        }

        public void onError(DialogError error) {
            SessionEvents.onLoginError(error.getMessage());
        }

        public void onCancel() {
            SessionEvents.onLoginError("Action Canceled");
        }
    }

    /**
     * The logout response can arrive off the UI thread, so the work is posted to it.
     * onLogoutFinish lets SessionListener clear the stored session, then the rate prompt is shown
     * with finishApp handed over as its follow-up action.
     */
    private class LogoutRequestListener extends BaseRequestListener {
        public void onComplete(String response, final Object state) {
            MainActivity.this.runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    SessionEvents.onLogoutFinish();
                    MainActivity.this.activitySupportService.showConfirmRate(MainActivity.this, new Runnable() {
                        
                        @Override
                        public void run() {
                            MainActivity.this.finishApp();
                        }
                    });
                    
                }
            });

        }
    }
    
    /**
     * CONNECT_IN_PROGRESS opens a spinner and every other status closes it. NOT_CONNECTED also
     * re-enables the login button and shows an alert.
     */
    private final EventListener<ConnectionEvent> connectionEventListener = new ActivityEventListener<ConnectionEvent>(
            this) {

        @Override
        protected void executeEventInUI(ConnectionEvent event) {
            if (event.getStatus().equals(
                    ConnectionEvent.Status.CONNECT_IN_PROGRESS)) {
                // This overwrites connectingDialog, so only the most recent spinner can be closed
                // later.
                connectingDialog = ProgressDialog.show(MainActivity.this, "",
                        "Connecting. Please wait...", true);
            } else {
                if (connectingDialog != null && connectingDialog.isShowing()) {
                    connectingDialog.cancel();
                }
                if (event.getStatus().equals(
                        ConnectionEvent.Status.NOT_CONNECTED)) {
                    loginButton.setClickable(true);
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            MainActivity.this);
                    builder.setTitle("Connection fail");
                    builder.setIcon(android.R.drawable.stat_sys_warning);
                    builder.setMessage("Can't connect to server. Try later.");
                    builder.setCancelable(true);
                    builder.setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog,
                                        final int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            }
        }

    };

    /**
     * Acts only on AUTH_SUCCESS. It closes the spinner, calls lockFire with FightActivity's lock
     * name before starting that screen, and finishes this one so that back from the fight does not
     * return to login.
     */
    private final EventListener<LoginEvent> loginEventListener = new ActivityEventListener<LoginEvent>(
            this) {

        @Override
        public void executeEventInUI(LoginEvent event) {
            if (event.getStatus().equals(LoginEvent.Status.AUTH_SUCCESS)) {
                if (connectingDialog != null && connectingDialog.isShowing()) {
                    connectingDialog.cancel();
                }
                globalEventManager.lockFire(FightActivity.LOCK_NAME);
                Intent intent = new Intent(MainActivity.this,
                        FightActivity.class);
                startActivity(intent);
                MainActivity.this.finish();
            }
        }
    };
}
