package velnezo.android;

import static org.junit.Assert.assertTrue;

import com.facebook.android.support.SessionEvents;

import gameserver.GameServerStandIn;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.Permission;

import android.widget.TextView;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app on the device, with the game-server stand-in where app.properties points the client.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    protected static final String PLAYER = "{\"id\":1,\"socialId\":\"1001\",\"avatarId\":1,\"money\":1000,\"level\":3,\"exp\":120,\"expTo\":200}";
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
        serve(LOGIN + replies);
        device.start();
        device.tap("login");
        device.waitSeconds(1);
    }

    protected String text(String id) {
        return device.<TextView>view(id).getText().toString();
    }

    protected void send(String type, String data) throws IOException {
        server.send("{\"type\":\"" + type + "\",\"data\":" + data + "}");
        device.waitSeconds(0.5);
    }

    protected boolean sent(String type) {
        for (String json : server.received()) {
            if (json.contains("\"type\":\"" + type + "\"")) {
                return true;
            }
        }
        return false;
    }

    protected void assertScreen(String text) {
        String screen = device.screen();
        assertTrue(screen, screen.contains(text));
    }

    /** Runs an action that ends the app with System.exit; true when it did. */
    @SuppressWarnings("removal")
    protected boolean exits(Runnable action) {
        SecurityManager previous = System.getSecurityManager();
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
            for (Throwable t = e; t != null; t = t.getCause()) {
                if (t instanceof SecurityException) {
                    return true;
                }
            }
            throw e;
        } finally {
            System.setSecurityManager(previous);
        }
    }

    @After
    public void stopServer() throws IOException {
        // One app a process on a device; here the session listeners of earlier apps are dropped.
        SessionEvents.clearListeners();
        if (server != null) {
            server.close();
        }
    }
}
