package velnezo.android;

import static org.junit.Assert.assertTrue;

import gameserver.GameServerStandIn;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.Permission;

import android.widget.TextView;

import com.google.inject.Injector;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import roboguice.application.RoboApplication;

/**
 * The app on the device, with the game-server stand-in where app.properties points the client.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    protected static final String PLAYER = "{\"id\":1,\"socialId\":\"1001\",\"avatarId\":1,\"money\":1000,\"level\":3,\"exp\":120,\"expTo\":200}";
    /**
     * Each reply script line is a request type, a space and the JSON reply, ending with a newline.
     */
    protected static final String AVATAR = "auth {\"type\":\"choose_avatar_state\",\"data\":{}}\n";
    /**
     * The profile carries wasPayments false; MenuTest flips it to true to test a paying player.
     */
    protected static final String LOGIN = "auth {\"type\":\"auth_success\",\"data\":{}}\n"
            + "auth {\"type\":\"game_init\",\"data\":{\"playerProfileOverview\":" + PLAYER
            + ",\"currentTimeMillis\":0,\"wasPayments\":false}}\n";

    protected final Device device = new Device();
    protected GameServerStandIn server;

    protected void serve(String replies) throws IOException {
        server = new GameServerStandIn("127.0.0.1", 6090, GameServerStandIn
                .readReplies(new ByteArrayInputStream(replies.getBytes(StandardCharsets.UTF_8))));
    }

    /** Starts the app and logs in; the server's replies to auth follow. */
    protected void login(String replies) throws IOException {
        // The server is set up before device.start, so it is listening when login is tapped.
        serve(LOGIN + replies);
        device.start();
        device.tap("login");
        device.waitSeconds(1);
    }

    /** Logs in as a new player and takes the first avatar, which opens the player menu. */
    protected void toMenu() throws IOException {
        login(AVATAR);
        device.tap("selectCharacterButton");
    }

    protected Injector injector() {
        return ((RoboApplication) RuntimeEnvironment.getApplication()).getInjector();
    }

    protected String text(String id) {
        return device.<TextView>view(id).getText().toString();
    }

    protected void send(String type, String data) throws IOException {
        server.send("{\"type\":\"" + type + "\",\"data\":" + data + "}");
        // The half-second wait lets the client handle the event before callers assert on the
        // screen.
        device.waitSeconds(0.5);
    }

    protected boolean sent(String type) {
        return count(type) > 0;
    }

    /** How many messages of this type the client has sent. */
    protected long count(String type) {
        // A plain substring match on the type field, so every message of that type counts;
        // LoginTest's auth count rises from 2 to 3 across reconnects.
        return server.received().stream().filter(json -> json.contains("\"type\":\"" + type + "\"")).count();
    }

    protected void assertScreen(String text) {
        String screen = device.screen();
        assertTrue(screen, screen.contains(text));
    }

    /** Runs an action that ends the app with System.exit; true when it did. */
    @SuppressWarnings("removal")
    protected boolean exits(Runnable action) {
        SecurityManager previous = System.getSecurityManager();
        // The manager vetoes only exit and allows every other permission check, so the rest of the
        // app runs as usual.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit");
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            action.run();
            return false;
        } catch (RuntimeException e) {
            // The veto may arrive wrapped in another exception, so the whole cause chain is
            // searched; any other failure is rethrown.
            for (Throwable t = e; t != null; t = t.getCause()) {
                if (t instanceof SecurityException) {
                    return true;
                }
            }
            throw e;
        } finally {
            // Restoring the earlier manager keeps the veto from outliving this call.
            System.setSecurityManager(previous);
        }
    }

    @After
    public void stopServer() throws IOException {
        // server stays null in tests that never call serve, such as the offline start.
        if (server != null) {
            server.close();
        }
    }
}
