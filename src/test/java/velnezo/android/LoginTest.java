/*
 * Follows the session from start to exit. Tests start the device with or without network and a
 * server, log in through GameTestBase against a reply script, and check the auth messages, stored
 * preferences and screens. session reads the Facebook session preferences holding access_token and
 * expires_in; prefs reads the default preferences where the rated and regged flags land. Endings
 * go through exits, since the app leaves with System.exit.
 */
package velnezo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.facebook.android.FacebookService;

import java.io.IOException;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import velnezo.android.activity.MessageActivity;
import velnezo.android.activity.PersonChooseActivity;
import velnezo.android.activity.PlayerMenuActivity;

/** Start, log in, stored session, version check, connection loss, logout and exit. */
public class LoginTest extends GameTestBase {
    private SharedPreferences session() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("facebook-session", Context.MODE_PRIVATE);
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void noNetworkShowsOnlyExitWhichEndsAfterRatePrompt() {
        // Network is off before start, so the first screen is the message with only an exit
        // button.
        device.network(false);
        device.start();
        assertEquals(MessageActivity.class, device.top().getClass());
        assertScreen("Internet connection unavailable.");
        assertScreen("exitButton");
        assertFalse(device.screen().contains("okButton"));
        device.tap("exitButton");
        assertScreen("Rate the game");
        // Cancelling the rate prompt ends the app and leaves rated false, unlike the logout test,
        // where ok sets it.
        assertTrue(exits(device::cancel));
        assertFalse(prefs().getBoolean("rated", false));
    }

    @Test
    public void backOnLoginEndsTheApp() {
        device.start();
        assertScreen("login");
        assertTrue(exits(device::back));
    }

    @Test
    public void loginSendsTokenAndOpensGameScreen() throws IOException {
        login(AVATAR);
        assertEquals(PersonChooseActivity.class, device.top().getClass());
        String token = session().getString("access_token", null);
        // The first message the server receives carries the session token as authkey.
        assertTrue(server.received().get(0).contains("\"authkey\":\"" + token + "\""));
        assertTrue(sent("check_version"));
        assertTrue(ShadowLog.getLogsForTag("GoogleAnalyticsTracker").toString().contains("Installing application"));
        assertTrue(prefs().getBoolean("regged", false));
    }

    @Test
    public void noServerShowsDialogAndLoginWorksAgain() {
        // No serve call is made, so nothing listens on the port and the connection fails; the
        // login button stays clickable for another try.
        device.start();
        device.tap("login");
        device.waitSeconds(1);
        assertScreen("Can't connect to server. Try later.");
        assertTrue(device.view("login").isClickable());
    }

    @Test
    public void storedSessionSkipsFacebookDialog() throws IOException {
        // The expiry lies a minute ahead, so the stored token is still valid and is sent without a
        // login dialog.
        session().edit().putString("access_token", "stored-token")
                .putLong("expires_in", System.currentTimeMillis() + 60000).commit();
        login("");
        assertTrue(server.received().get(0).contains("\"authkey\":\"stored-token\""));
    }

    @Test
    public void obsoleteVersionOpensMessage() throws IOException {
        // clientPassed false in the check_version reply rejects the client.
        login("check_version {\"type\":\"server_version\",\"data\":{\"version\":\"2.0\",\"clientPassed\":false}}\n");
        assertEquals(MessageActivity.class, device.top().getClass());
        assertScreen("Your application is obsolete.");
    }

    @Test
    public void droppedConnectionOffersReconnectEachTime() throws IOException {
        login("");
        server.dropClient();
        device.waitSeconds(1);
        assertScreen("Channel connection dropped. Try reconnect?");
        device.ok();
        device.waitSeconds(1);
        // Accepting the reconnect sends a second auth; cancelling after the next drop closes the
        // dialog and sends none.
        assertEquals(2, count("auth"));
        server.dropClient();
        device.waitSeconds(1);
        assertScreen("Channel connection dropped. Try reconnect?");
        device.cancel();
        assertEquals(null, device.dialog());
        // With the session expired, the Facebook login on the new screen logs in once.
        injector().getInstance(FacebookService.class).getFacebook().setAccessToken(null);
        device.tap("login");
        device.waitSeconds(1);
        assertEquals(3, count("auth"));
    }

    @Test
    public void logoutClearsSessionRatesAndEnds() throws IOException {
        toMenu();
        assertEquals(PlayerMenuActivity.class, device.top().getClass());
        device.tap("logout");
        device.waitSeconds(1);
        assertEquals(null, session().getString("access_token", null));
        assertScreen("Rate the game");
        assertTrue(exits(device::ok));
        assertTrue(prefs().getBoolean("rated", false));
        // Rating with ok opens the app's Market page.
        assertEquals("market://details?id=velnezo.android",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData().toString());
    }
}
