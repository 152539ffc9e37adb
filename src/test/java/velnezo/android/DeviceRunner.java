/*
 * Runs a single Robolectric test as a command loop. main runs Session through JUnitCore and exits
 * 0 only if it passed, and Session drives a Device from stdin lines until the app ends or input
 * runs out.
 */
package velnezo.android;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: runs the app under Robolectric as a device would and takes typed commands, one a line:
 * tap ID, touch ID X Y, drag ID X1 Y1 X2 Y2, seek ID N, ok, cancel, back, wait S, network off|on,
 * shot FILE. The screen is printed after each. -Dnetwork=off starts it with the network off.
 */
public class DeviceRunner {

    public static void main(String[] args) {
        boolean ok = new JUnitCore().run(Session.class).wasSuccessful();
        System.exit(ok ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Session {
        @Test
        public void run() throws IOException {
            // Sends android.util.Log output to stdout, interleaved with the printed screens.
            ShadowLog.stream = System.out;
            Device device = new Device();
            // Any value of the property except off, including no value, starts with the network
            // on; it is set before start so that the first screen already sees it.
            device.network(!"off".equals(System.getProperty("network")));
            device.start();
            System.out.print(device.screen());
            String line;
            while (!device.ended() && (line = readLine()) != null) {
                // An empty line splits into one empty word and matches the empty case. A missing
                // argument throws ArrayIndexOutOfBoundsException, which is caught below like a
                // malformed number.
                String[] w = line.trim().split("\\s+");
                try {
                    device.settle(); // what arrived meanwhile comes first, as on a device
                    switch (w[0]) {
                    case "tap": device.tap(w[1]); break;
                    case "touch": device.touch(w[1], f(w[2]), f(w[3])); break;
                    case "drag": device.drag(w[1], f(w[2]), f(w[3]), f(w[4]), f(w[5])); break;
                    case "seek": device.seek(w[1], Integer.parseInt(w[2])); break;
                    case "ok": device.ok(); break;
                    case "cancel": device.cancel(); break;
                    case "back": device.back(); break;
                    case "wait": device.waitSeconds(Double.parseDouble(w[1])); break;
                    // Any word except on turns the network off.
                    case "network": device.network("on".equals(w[1])); device.settle(); break;
                    case "shot": device.shot(w[1]); break;
                    case "": break;
                    default: System.out.println("commands: tap touch drag seek ok cancel back wait network shot");
                    }
                } catch (RuntimeException e) {
                    // Only runtime errors are caught here; an IOException from shot ends the test,
                    // and main then exits with 1.
                    System.out.println("! " + e);
                }
                System.out.print(device.screen());
            }
        }

        private static float f(String s) {
            return Float.parseFloat(s);
        }

        /** Unbuffered, so that no input is swallowed. */
        private static String readLine() throws IOException {
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            int c;
            while ((c = System.in.read()) != -1 && c != '\n') {
                line.write(c);
            }
            // Returns null only at end of input with nothing read, so a last line without a
            // newline still counts; a trailing carriage return is removed later by trim.
            return c == -1 && line.size() == 0 ? null : line.toString("UTF-8");
        }
    }
}
