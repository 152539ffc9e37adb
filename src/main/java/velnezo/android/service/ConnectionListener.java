/*
 * Reacts to three app-wide events, registered once when the injector fills this singleton. A
 * game_init message makes it send a version check to the server. The server's version reply opens
 * an "update the app" screen when the client did not pass. An unplanned disconnect reopens
 * MainActivity with a disconnect command.
 */
package velnezo.android.service;

import android.content.Context;
import android.content.Intent;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.google.inject.name.Named;

import velnezo.android.activity.MainActivity;
import velnezo.android.activity.MessageActivity;
import velnezo.android.event.ConnectionEvent;
import velnezo.android.event.GlobalEventManager;
import velnezo.game.vo.CheckVersionVO;
import velnezo.game.vo.GameInitVO;
import velnezo.game.vo.ServerVersionVO;

import roboguice.event.EventListener;

@Singleton
public class ConnectionListener {
    @Inject
    private CommunicationService communicationService;

    @Inject
    protected void init(final GlobalEventManager globalEventManager, final Context context, @Named("app.version") final String appVersion) {
        globalEventManager.registerObserver(ServerVersionVO.class, new EventListener<ServerVersionVO>() {
            @Override
            public void onEvent(ServerVersionVO event) {
                if (!event.isClientPassed()) {
                    Intent intent = new Intent(context, MessageActivity.class);
                    intent.putExtra(MessageActivity.TEXT_PARAM, "Your application is obsolete.\nPlease update to last version\nfrom Android Market!");
                    intent.putExtra(MessageActivity.BUTTON_PARAM, MessageActivity.Buttons.EXIT);
                    // The new-task flag is needed because the injected Context need not be an
                    // Activity, and starting an activity from any other kind of Context requires
                    // it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    context.startActivity(intent);
                }
            }
        });

        globalEventManager.registerObserver(GameInitVO.class, new EventListener<GameInitVO>() {
            @Override
            public void onEvent(GameInitVO event) {
                communicationService.sendMessage(CheckVersionVO.TYPE, new CheckVersionVO(appVersion));
            }
        });

        globalEventManager.registerObserver(ConnectionEvent.class, new EventListener<ConnectionEvent>() {
            @Override
            public void onEvent(ConnectionEvent event) {
                // Only DISCONNECTED gets a reaction; CONNECT_IN_PROGRESS and NOT_CONNECTED pass
                // through unhandled here.
                if (event.getStatus().equals(ConnectionEvent.Status.DISCONNECTED)) {
                    Intent intent = new Intent(context, MainActivity.class);
                    // The command travels as its ordinal, so MainActivity must map the number back
                    // using the same enum order; reordering Command changes what is received.
                    intent.putExtra(MainActivity.COMMAND_PARAM, MainActivity.Command.DISCONNECT.ordinal());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    context.startActivity(intent);
                }
            }
        });
    }
}
