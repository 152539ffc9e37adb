/*
 * Drives the app under Robolectric the way the Android host would. start binds market for billing
 * and launches the entry activity, then every input method acts on the top activity and ends with
 * settle. settle and waitSeconds run the main looper and pass through handleStarts, which turns
 * the activity starts the app requested into launch calls or entries in external, removes
 * finishing activities and resumes the new top. stack is the back stack, oldest first, and resumed
 * records which controller has already been resumed, so that no controller is resumed twice.
 */
package velnezo.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.vending.billing.MarketStandIn;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import velnezo.android.activity.MainActivity;

/**
 * Does the Android host's part for the app under Robolectric: launches it, starts the activities
 * it asks for, gives the top one window focus, delivers input and prints the screen.
 */
public class Device {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
    private final List<Intent> external = new ArrayList<Intent>();
    private Application app;
    private MarketStandIn market;
    private ActivityController<? extends Activity> resumed;

    public void start() {
        app = RuntimeEnvironment.getApplication();
        // Every data source reports a 100 ms duration and no preparation delay, so the app's media
        // players get media info for whatever they load.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(100, 0));
        market = new MarketStandIn(app);
        // The service is returned only for a bind intent that carries exactly this action and
        // package.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(MarketStandIn.BIND_ACTION).setPackage(MarketStandIn.PACKAGE),
                new ComponentName(MarketStandIn.PACKAGE, "MarketBillingService"), market);
        // Under Robolectric the package may expose no launcher activity, so MainActivity is the
        // fallback.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        launch(launch != null ? launch : new Intent(app, MainActivity.class));
        settle();
    }

    public MarketStandIn market() {
        return market;
    }

    public Activity top() {
        // Returns null once the stack is empty, and the input methods call top() without checking,
        // so they need a running app.
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    public boolean ended() {
        return stack.isEmpty();
    }

    /** Intents for other apps (market pages, web pages, checkouts), in order. */
    public List<Intent> external() {
        return external;
    }

    public <T extends View> T view(String name) {
        // Ids are looked up by resource entry name at run time; an unknown name gives 0, which
        // finds no view and ends in the exception below. The generic type is not checked here, so
        // a mismatch throws ClassCastException at the caller's assignment.
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        T view = top().findViewById(id);
        if (view == null) {
            throw new IllegalArgumentException("no view " + name + " on " + top().getClass().getSimpleName());
        }
        return view;
    }

    public void tap(String id) {
        view(id).performClick();
        settle();
    }

    public void touch(String id, float x, float y) {
        drag(id, x, y, x, y);
    }

    public void drag(String id, float x1, float y1, float x2, float y2) {
        View v = view(id);
        // Coordinates are local to the view, because the events go straight to it. From (0,0) to
        // (100,50) the five moves land at (20,10), (40,20), (60,30), (80,40) and (100,50), 20 ms
        // apart, and the up event follows at 120 ms.
        long down = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int i = 1; i <= 5; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, x2, y2, 0));
        settle();
    }

    public void seek(String id, int progress) {
        // setProgress is a programmatic change, so listeners receive fromUser false.
        this.<SeekBar>view(id).setProgress(progress);
        settle();
    }

    public AlertDialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks back from the newest shown dialog to the first AlertDialog still showing; ok and
        // cancel require one and throw NullPointerException without it.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof AlertDialog && shown.get(i).isShowing()) {
                return (AlertDialog) shown.get(i);
            }
        }
        return null;
    }

    public void ok() {
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    public void cancel() {
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
    }

    public void back() {
        top().onBackPressed();
        settle();
    }

    /** Lets seconds pass for the app's clock and its threads. */
    public void waitSeconds(double seconds) {
        // A real sleep lets the app's background threads run while the looper clock moves in 100
        // ms steps. The steps continue while ms is below the target, so 0.25 s takes three steps,
        // 300 ms.
        for (long ms = 0; ms < seconds * 1000; ms += 100) {
            pause(100);
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            handleStarts();
        }
        settle();
    }

    public void network(boolean on) {
        // Uses RuntimeEnvironment instead of app, so the call works before start; DeviceRunner
        // relies on this by setting the network first.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Runs what the app has posted and started until it is quiet. */
    public void settle() {
        // A fixed ten rounds of 30 ms sleep, looper idle and start handling, about 300 ms of wall
        // time, so that work posted in one round can run in the next.
        for (int i = 0; i < 10; i++) {
            pause(30);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            handleStarts();
        }
    }

    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Starts what the app asked for, oldest first, and drops finished activities; the top one is
     * resumed once nothing more is pending, as the host resumes only the activity left in front.
     */
    private void handleStarts() {
        boolean changed = true;
        while (changed) {
            List<Intent> started = new ArrayList<Intent>();
            Intent next;
            // Prepending reverses the order in which the shadow hands out started intents, so they
            // are launched in the opposite order.
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                started.add(0, next); // newest first
            }
            // Any start or finish triggers another round, because a newly created activity may
            // start or finish others.
            changed = !started.isEmpty();
            for (Intent intent : started) {
                ComponentName c = intent.getComponent();
                // Intents without a component, such as implicit view intents, and intents for
                // another package are only recorded in external.
                if (c != null && app.getPackageName().equals(c.getPackageName())) {
                    launch(intent);
                } else {
                    external.add(intent);
                    Log.i("Device", "opened outside the app: " + intent);
                }
            }
            // Scans from the top down so that removing an entry does not shift the entries still
            // to be checked; a finishing activity is dropped from any depth.
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().isFinishing()) {
                    stack.remove(i).pause().stop().destroy();
                    changed = true;
                }
            }
        }
        // The new top was stopped when it was covered, so it is restarted before resume. Example:
        // A starts B and B finishes; B is destroyed, and A is now top but not resumed, so A is
        // restarted, resumed and focused.
        if (!stack.isEmpty() && stack.get(stack.size() - 1) != resumed) {
            resumed = stack.get(stack.size() - 1);
            resumed.restart().resume().windowFocusChanged(true);
        }
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent) {
        // With CLEAR_TOP, the oldest entry of the target class and everything above it are
        // destroyed before a fresh instance is created; without a match nothing is cleared.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = 0; i < stack.size(); i++) {
                if (stack.get(i).get().getClass().getName().equals(intent.getComponent().getClassName())) {
                    while (stack.size() > i) {
                        stack.remove(stack.size() - 1).pause().stop().destroy();
                    }
                    break;
                }
            }
        }
        if (!stack.isEmpty()) {
            // The covered activity loses focus, pauses and stops before the new activity is
            // created.
            stack.get(stack.size() - 1).windowFocusChanged(false).pause().stop();
        }
        Class<? extends Activity> type;
        try {
            // An unknown class name becomes IllegalArgumentException, which DeviceRunner catches
            // and prints like any RuntimeException.
            type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        stack.add(controller);
        resumed = controller;
        // setup runs create, start, resume and visible; resumed already points to this controller,
        // so handleStarts does not resume it again.
        controller.setup().windowFocusChanged(true);
    }

    public void shot(String file) throws IOException {
        View root = top().getWindow().getDecorView();
        // Bitmap.createBitmap rejects a zero width or height, so a view not yet laid out still
        // yields a 1x1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The top activity, each shown view that has an id, and a shown dialog. */
    public String screen() {
        StringBuilder sb = new StringBuilder();
        if (ended()) {
            return "(the app has ended)\n";
        }
        // The output is a header line with the activity's simple name, then one line per described
        // view, then one line for the dialog's title, message and visible buttons.
        sb.append("== ").append(top().getClass().getSimpleName()).append('\n');
        describe(top().getWindow().getDecorView(), sb);
        AlertDialog d = dialog();
        if (d != null) {
            sb.append("dialog: ").append(shadowOf(d).getTitle()).append(" | ").append(shadowOf(d).getMessage());
            for (int b : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE }) {
                Button button = d.getButton(b);
                if (button != null && button.getVisibility() == View.VISIBLE) {
                    sb.append(" [").append(button.getText()).append(']');
                }
            }
            sb.append('\n');
        }
        return sb.toString();
    }

    private void describe(View v, StringBuilder sb) {
        // An invisible or gone view hides its whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only ids whose top byte is 0x7f, the app's own resources, are printed; framework ids and
        // NO_ID are skipped, but the children of such views are still visited.
        if (v.getId() != View.NO_ID && (v.getId() >>> 24) == 0x7f) {
            int[] loc = new int[2];
            v.getLocationInWindow(loc);
            sb.append("  ").append(app.getResources().getResourceEntryName(v.getId())).append(" @").append(loc[0])
                    .append(',').append(loc[1]).append(' ').append(v.getWidth()).append('x').append(v.getHeight());
            if (v instanceof TextView) {
                // Newlines are escaped so that each view stays on one line; buttons are TextViews
                // and print their text this way.
                sb.append(" \"").append(((TextView) v).getText().toString().replace("\n", "\\n")).append('"');
            } else if (v instanceof WebView) {
                sb.append(" url:").append(((WebView) v).getUrl());
            } else if (v instanceof ImageView && ((ImageView) v).getDrawable() != null) {
                // A drawable that was not created from a resource reports 0, which prints as ?.
                int res = shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
                sb.append(" image:").append(res > 0 ? app.getResources().getResourceEntryName(res) : "?");
            }
            sb.append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Only the current child of a ViewAnimator is described, so children it is not
            // displaying are left out.
            if (g instanceof android.widget.ViewAnimator) {
                describe(((android.widget.ViewAnimator) g).getCurrentView(), sb);
                return;
            }
            for (int i = 0; i < g.getChildCount(); i++) {
                describe(g.getChildAt(i), sb);
            }
        }
    }
}
