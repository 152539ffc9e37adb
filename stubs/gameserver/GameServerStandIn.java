package gameserver;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the game server (not part of this project, not rebuilt). It listens where
 * assets/app.properties points the client, prints every message it receives and answers each
 * message type from a reply file: a line "TYPE JSON" sends JSON when a message of that type
 * arrives (several lines for one type are sent in order; # starts a comment). Each line typed on
 * its standard input is sent to the client as it is. Messages are JSON ended by a NUL byte.
 *
 * Usage: java -cp target/classes gameserver.GameServerStandIn REPLY_FILE
 */
public class GameServerStandIn {
    private static final Pattern TYPE = Pattern.compile("\"type\"\\s*:\\s*\"([^\"]*)\"");

    private final ServerSocket server;
    private final Map<String, List<String>> replies;
    private final List<String> received = new CopyOnWriteArrayList<String>();
    private volatile Socket client;

    public GameServerStandIn(String host, int port, Map<String, List<String>> replies) throws IOException {
        this.server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName(host), port));
        this.replies = replies;
        Thread accept = new Thread(this::acceptLoop, "game-server");
        accept.setDaemon(true);
        accept.start();
    }

    public static Map<String, List<String>> readReplies(InputStream in) throws IOException {
        Map<String, List<String>> replies = new LinkedHashMap<String, List<String>>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] parts = line.split("\\s+", 2);
            replies.computeIfAbsent(parts[0], k -> new ArrayList<String>()).add(parts[1]);
        }
        return replies;
    }

    /** The messages received so far, as JSON text. */
    public List<String> received() {
        return Collections.unmodifiableList(received);
    }

    public synchronized void send(String json) throws IOException {
        Socket s = client;
        if (s == null) {
            System.out.println("! no client");
            return;
        }
        System.out.println("> " + json);
        OutputStream out = s.getOutputStream();
        out.write(json.getBytes(StandardCharsets.UTF_8));
        out.write(0);
        out.flush();
    }

    /** Closes the client's connection, as a server that drops it. */
    public void dropClient() throws IOException {
        Socket s = client;
        if (s != null) {
            s.close();
        }
    }

    public void close() throws IOException {
        dropClient();
        server.close();
    }

    private void acceptLoop() {
        try {
            while (true) {
                final Socket s = server.accept();
                client = s;
                System.out.println("client connected");
                new Thread(() -> read(s), "game-server-client").start();
            }
        } catch (IOException e) {
            // closed
        }
    }

    private void read(Socket s) {
        try {
            InputStream in = s.getInputStream();
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            int c;
            while ((c = in.read()) != -1) {
                if (c != 0) {
                    frame.write(c);
                    continue;
                }
                String json = frame.toString("UTF-8");
                frame.reset();
                received.add(json);
                System.out.println("< " + json);
                Matcher m = TYPE.matcher(json);
                if (m.find() && replies.containsKey(m.group(1))) {
                    for (String reply : replies.get(m.group(1))) {
                        send(reply);
                    }
                }
            }
        } catch (IOException e) {
            // the client went away
        }
        System.out.println("client disconnected");
    }

    public static void main(String[] args) throws IOException {
        Properties settings = new Properties();
        try (InputStream in = new FileInputStream("assets/app.properties")) {
            settings.load(in);
        }
        Map<String, List<String>> replies = Collections.emptyMap();
        if (args.length > 0) {
            try (InputStream in = new FileInputStream(args[0])) {
                replies = readReplies(in);
            }
        }
        GameServerStandIn server = new GameServerStandIn(settings.getProperty("server.host"),
                Integer.parseInt(settings.getProperty("server.port")), replies);
        System.out.println("listening on " + settings.getProperty("server.host") + ":" + settings.getProperty("server.port"));
        BufferedReader stdin = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = stdin.readLine()) != null) {
            if (!line.trim().isEmpty()) {
                server.send(line.trim());
            }
        }
        server.close();
    }
}
