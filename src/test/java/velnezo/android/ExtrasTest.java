/*
 * Exercises screens and helpers outside the flows that device drives. After login, each activity
 * is built directly with Robolectric, the last-activity setting is stored and loaded, a sprite
 * strip is cut and the fold screen is checked. Activities built this way are not on device's
 * stack, so device never resumes, finishes or destroys them.
 */
package velnezo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.widget.TextView;

import java.io.IOException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import velnezo.android.activity.FightActivity;
import velnezo.android.activity.FoldActivity;
import velnezo.android.activity.InstructionsActivity;
import velnezo.android.activity.LoseActivity;
import velnezo.android.activity.MessageActivity;
import velnezo.android.activity.PersonChooseActivity;
import velnezo.android.activity.PlayerMenuActivity;
import velnezo.android.activity.ShopActivity;
import velnezo.android.activity.TopPlayersActivity;
import velnezo.android.activity.TournamentActivity;
import velnezo.android.activity.TournamentLoseActivity;
import velnezo.android.activity.WinActivity;
import velnezo.android.service.ApplicationSettingsService;
import velnezo.android.service.SpriteSource;

/** Every screen opens; the calls with no caller in the app: last activity, sprite strips, fold screen. */
public class ExtrasTest extends GameTestBase {

    private Intent intent(Class<? extends Activity> type) {
        // Every screen gets the same intent with all the extras, so each screen finds the ones it
        // reads whatever its type; money_param 75 is what the fold test expects to see as -$75.
        return new Intent(RuntimeEnvironment.getApplication(), type).putExtra("head_param", R.drawable.man1_win)
                .putExtra("money_param", 75L).putExtra("round_param", 3).putExtra("place_param", 2)
                .putExtra("text", "Hello").putExtra("button", MessageActivity.Buttons.OK)
                .putExtra(FightActivity.LAUNCH_GAME_PARAM, true);
    }

    @Test
    public void everyScreenOpens() throws IOException {
        login("");
        for (Class<? extends Activity> type : java.util.Arrays.asList(FightActivity.class, FoldActivity.class,
                InstructionsActivity.class, LoseActivity.class, MessageActivity.class, PersonChooseActivity.class,
                PlayerMenuActivity.class, ShopActivity.class, TopPlayersActivity.class, TournamentActivity.class,
                TournamentLoseActivity.class, WinActivity.class)) {
            // The test passes if every screen gets through create, start, resume and focus without
            // throwing.
            Robolectric.buildActivity(type, intent(type)).setup().windowFocusChanged(true);
        }
    }

    @Test
    public void lastActivityIsStoredAndRestored() throws IOException {
        login("");
        // The last-activity round trip starts from the fight screen, which the assert requires to
        // be on top after login.
        assertEquals(FightActivity.class, device.top().getClass());
        ApplicationSettingsService settings = injector().getInstance(ApplicationSettingsService.class);
        settings.storeLastActivity(device.top());
        settings.loadLastActivity(device.top());
        // Half a second lets the load's work run before the check that a restore_state message was
        // sent.
        device.waitSeconds(0.5);
        assertTrue(sent("restore_state"));
        // An unknown class name under last_activity must neither change the top activity nor open
        // anything outside the app.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("last_activity", "velnezo.android.activity.NoSuchActivity").commit();
        settings.loadLastActivity(device.top());
        device.settle();
        assertEquals(FightActivity.class, device.top().getClass());
        assertEquals(0, device.external().size());
    }

    @Test
    public void spriteStripIsCutIntoFrames() {
        SpriteSource sprite = new SpriteSource(RuntimeEnvironment.getApplication().getResources(), R.drawable.background1, 2);
        // Takes frame 2 of a two-frame strip; the assertion requires its bitmap to be twice as
        // tall as it is wide.
        BitmapDrawable second = (BitmapDrawable) sprite.extractImage(2);
        assertEquals(second.getBitmap().getHeight() / 2, second.getBitmap().getWidth());
        // Frames 1 to 2 at 120 ms each give two frames, and the frame at index 1 lasts 120 ms.
        AnimationDrawable anim = sprite.extractAnimationImage(1, 2, 120);
        assertEquals(2, anim.getNumberOfFrames());
        assertEquals(120, anim.getDuration(1));
    }

    @Test
    public void foldScreenShowsLossAndBackCloses() throws IOException {
        login("");
        ActivityController<FoldActivity> fold = Robolectric.buildActivity(FoldActivity.class, intent(FoldActivity.class)).setup();
        assertEquals("-$75", ((TextView) fold.get().findViewById(R.id.gameCharacterMoney)).getText().toString());
        fold.get().findViewById(R.id.backButton).performClick();
        // The back button finishes the activity, but the activity is not destroyed because nothing
        // drives this controller any further.
        assertTrue(fold.get().isFinishing());
        assertFalse(fold.get().isDestroyed());
    }
}
