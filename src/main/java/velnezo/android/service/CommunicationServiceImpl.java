/*
 * Keeps the single client connection to the game server and turns its traffic into app events.
 * login drops any old connection, builds a fresh Netty bootstrap in connect, and sends an auth
 * message once the socket is up. The pipeline built in createClient splits the byte stream on NUL
 * bytes and turns each frame into a MessageVO through the JSON codecs. It ends in a handler that
 * fires the decoded data on GlobalEventManager. Volatile flags, shared between caller threads and
 * Netty threads, record whether the server accepted the login, whether a read timeout should count
 * as a disconnect, and whether the app asked for the close.
 */
package velnezo.android.service;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.google.inject.name.Named;

import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.concurrent.Executors;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFactory;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.channel.ChannelHandler;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelHandler;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;
import org.jboss.netty.channel.socket.oio.OioClientSocketChannelFactory;
import org.jboss.netty.handler.codec.frame.DelimiterBasedFrameDecoder;
import org.jboss.netty.handler.codec.frame.Delimiters;
import org.jboss.netty.handler.codec.string.StringDecoder;
import org.jboss.netty.handler.codec.string.StringEncoder;
import org.jboss.netty.handler.timeout.ReadTimeoutHandler;
import org.jboss.netty.util.HashedWheelTimer;
import org.jboss.netty.util.Timer;

import velnezo.android.activity.MessageActivity;
import velnezo.android.event.ConnectionEvent;
import velnezo.android.event.GlobalEventManager;
import velnezo.android.event.LoginEvent;

@Singleton
public class CommunicationServiceImpl implements CommunicationService {
    @Inject
    private ConnectivityManager connectivityManager;

    @Inject
    private GlobalEventManager globalEventManager;

    @Inject
    @Named("server.host")
    private String serverHost;

    @Inject
    @Named("server.port")
    private String serverPort;

    /**
     * Set only by an "auth_success" reply and cleared on every disconnect; it decides which
     * incoming messages reach the event manager.
     */
    private volatile boolean authenticated;

    /**
     * While true, 50 seconds without incoming data fires one DISCONNECTED event, and the flag then
     * switches itself off, so each turnCheckTimeoutOn yields at most one such event.
     */
    private volatile boolean checkTimeout;

    private volatile Channel channel;

    private ClientBootstrap bootstrap;

    /**
     * One timer for the service's whole lifetime, shared by the read timeout handler of every
     * pipeline; only shutdown stops it.
     */
    private final Timer timeoutTimer = new HashedWheelTimer();

    /**
     * Raised just before the app closes the channel so channelDisconnected stays quiet for that
     * close; the disconnect handler lowers it again.
     */
    private volatile boolean closedManually;

    @Override
    public void shutdown() {
        timeoutTimer.stop();

        if (channel != null) {
            closedManually = true;
            ChannelFuture future = channel.close();
            // Waits for the close to complete before the bootstrap's executors are released below.
            future.awaitUninterruptibly();
        }

        if (bootstrap != null) {
            bootstrap.releaseExternalResources();
        }
    }

    @Override
    public void disconnect() {
        if (channel != null && channel.isConnected()) {
            closedManually = true;
            channel.close();
        }
    }


    public ChannelFuture connect(String host, int port) {
        // Each connect gets a new bootstrap, and the previous one's thread pools are released
        // first so repeated logins do not keep old pools alive.
        if (bootstrap != null) {
            bootstrap.releaseExternalResources();
        }
        bootstrap = createClient();
        final ChannelFuture connectFuture = bootstrap.connect(new InetSocketAddress(host, port));

        globalEventManager.fire(new ConnectionEvent(ConnectionEvent.Status.CONNECT_IN_PROGRESS));

        connectFuture.addListener(new ChannelFutureListener() {
            @Override
            public void operationComplete(ChannelFuture future) throws Exception {
                // The channel is stored before the connected check so that listeners added later
                // to this same future, such as the one in login, can read it.
                channel = future.getChannel();

                if (!channel.isConnected()) {
                    globalEventManager.fire(new ConnectionEvent(ConnectionEvent.Status.NOT_CONNECTED));
                }
            }
        });

        return connectFuture;
    }

    private void sendAuth(Long userId, String authkey, AuthVO.Type type) {
        MessageVO messageVO = new MessageVO();
        messageVO.setType("auth");

        AuthVO authVo = new AuthVO();
        authVo.setUserId(userId);
        authVo.setAuthkey(authkey);
        authVo.setType(type);

        messageVO.setData(authVo);

        channel.write(messageVO);
    }

    @Override
    public <T> void sendMessage(String type, T data) {
        MessageVO messageVO = new MessageVO();
        messageVO.setType(type);
        messageVO.setData(data);

        channel.write(messageVO);
    }

    @Override
    public void sendMessage(String type) {
        // The empty map is serialized by Gson as an empty JSON object in the data field.
        sendMessage(type, Collections.emptyMap());
    }


    @Override
    public void login(final Long userId, final String password, final AuthVO.Type type) {
        disconnect();

        // serverPort is injected as text and parsed here; a non-numeric value throws
        // NumberFormatException before any connect starts.
        ChannelFuture connectFuture = connect(serverHost, Integer.parseInt(serverPort));

        // This listener is added to the same future after the one inside connect, so by the time
        // it runs, channel already holds the new connection.
        connectFuture.addListener(new ChannelFutureListener() {
            @Override
            public void operationComplete(ChannelFuture future) throws Exception {
                if (channel.isConnected()) {
                    // The password is sent in the auth key field of AuthVO.
                    sendAuth(userId, password, type);
                }
            }
        });
    }

    private ClientBootstrap createClient() {
        ChannelFactory factory = new OioClientSocketChannelFactory(Executors.newCachedThreadPool());

        // blocking sockets on the x86 emulator, NIO everywhere else
        if (!"generic_x86".equals(Build.PRODUCT)) {
            factory = new NioClientSocketChannelFactory(Executors.newCachedThreadPool(), Executors.newCachedThreadPool());
        }

        final ClientBootstrap bootstrap = new ClientBootstrap(factory);

        bootstrap.setPipelineFactory(new ChannelPipelineFactory() {
            @Override
            public ChannelPipeline getPipeline() throws Exception {
                final ChannelPipeline pipeline = Channels.pipeline();

                // Frames end at a NUL byte, matching the terminator JsonEncoder appends; the
                // delimiter is stripped, and a frame longer than 8192 bytes is rejected.
                pipeline.addLast("framer", new DelimiterBasedFrameDecoder(8192, Delimiters.nulDelimiter()));
                pipeline.addLast("decoder", new StringDecoder());
                pipeline.addLast("encoder", new StringEncoder());

                // Inbound data passes these handlers top to bottom: framer, string decoder, JSON
                // decoder, timeout, then handler. Outbound MessageVO passes jsonEncoder and then
                // the string encoder, so the JSON stages must sit after the string stages.
                pipeline.addLast("jsonDecoder", new JsonDecoder());
                pipeline.addLast("jsonEncoder", new JsonEncoder());
                pipeline.addLast("timeoutHandler", createTimeoutHandler());
                pipeline.addLast("handler", createChannelHandler());

                return pipeline;
            }
        });

        return bootstrap;
    }

    private ChannelHandler createTimeoutHandler() {
        // 50 is seconds of read silence. Overriding readTimedOut without calling the parent
        // replaces the default reaction, so a timeout only fires an event and leaves the channel
        // open.
        return new ReadTimeoutHandler(timeoutTimer, 50) {
            @Override
            protected void readTimedOut(ChannelHandlerContext ctx) throws Exception {
                if (checkTimeout) {
                    Log.d("CommunicationService", "disconnected by timeout");
                    globalEventManager.fire(new ConnectionEvent(ConnectionEvent.Status.DISCONNECTED));
                    checkTimeout = false;
                }
            }
        };
    }

    @Override
    public void turnCheckTimeoutOn() {
        checkTimeout = true;
    }

    @Override
    public void turnCheckTimeoutOff() {
        checkTimeout = false;
    }

    @Override
    public boolean checkInternetConnection(Activity activity) {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();

        boolean available;

        if (info != null && info.isConnected()) {
            available = true;
        } else {
            // On failure the calling activity is replaced by a message screen with an exit button
            // and then finished, so a caller that gets false should stop its own startup.
            available = false;

            Intent intent = new Intent(activity, MessageActivity.class);
            intent.putExtra(MessageActivity.TEXT_PARAM, "Internet connection unavailable.\nCheck your Internet connection!");
            intent.putExtra(MessageActivity.BUTTON_PARAM, MessageActivity.Buttons.EXIT);

            activity.startActivity(intent);
            activity.finish();
        }

        return available;
    }

    private ChannelHandler createChannelHandler() {
        return new SimpleChannelHandler() {
            @Override
            public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) throws Exception {
                MessageVO message = (MessageVO) e.getMessage();

                // Every message other than auth_success is dropped until this reply has set
                // authenticated.
                if (message.getType().equals("auth_success")) {
                    authenticated = true;
                    globalEventManager.fire(new LoginEvent(LoginEvent.Status.AUTH_SUCCESS));
                } else if (authenticated) {
                    // The payload object, already typed by JsonDecoder's registry, is fired as the
                    // event itself, so observers subscribe by its VO class, for example
                    // ServerVersionVO.
                    globalEventManager.fire(message.getData());
                }
            }

            @Override
            public void channelDisconnected(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
                Log.d("CommunicationService", "disconnected");
                authenticated = false;

                // Only unplanned drops are reported; a close started by disconnect or shutdown
                // just resets the flag.
                if (!closedManually) {
                    globalEventManager.fire(new ConnectionEvent(ConnectionEvent.Status.DISCONNECTED));
                } else {
                    closedManually = false;
                }
            }
        };
    }

    @Override
    public boolean isAuthenticated() {
        return authenticated;
    }


}
