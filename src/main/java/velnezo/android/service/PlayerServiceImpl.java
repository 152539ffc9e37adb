/*
 * Keeps the logged-in player's profile and account details, filled from the first game_init event
 * and refreshed by update_player events. A one-shot latch lets other code block in awaitPlayerLoad
 * until that first profile is in. The client-minus-server clock offset recorded at the same time
 * lets getExpiredSeconds count down to server timestamps.
 */
package velnezo.android.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AndroidRuntimeException;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.concurrent.CountDownLatch;

import velnezo.android.event.GlobalEventManager;
import velnezo.game.vo.GameInitVO;
import velnezo.game.vo.PlayerProfileOverviewVO;
import velnezo.game.vo.UpdatePlayerVO;

import roboguice.event.EventListener;

@Singleton
public class PlayerServiceImpl implements PlayerService {

    @Inject
    private AnalyticsService analyticsService;

    private boolean hasPayments;

    private PlayerProfileOverviewVO player;

    /**
     * The count is one, so the first GameInitVO releases all waiters for good; later ones change
     * the fields but not the latch.
     */
    private final CountDownLatch playerLatch = new CountDownLatch(1);

    private long timeDiff;

    @Inject
    protected void init(GlobalEventManager eventManager, final Context context) {
        eventManager.registerObserver(GameInitVO.class, new EventListener<GameInitVO>() {
            @Override
            public void onEvent(GameInitVO event) {
                try {
                    hasPayments = event.isWasPayments();
                    player = event.getPlayerProfileOverview();
                    timeDiff = System.currentTimeMillis() - event.getCurrentTimeMillis();

                    Long id = Long.valueOf(player.getSocialId());

                    analyticsService.trackVisit(id);
                    trackInstall(context, id);
                } finally {
                    // Counting down in finally releases waiters even if parsing the social id or
                    // analytics tracking throws.
                    playerLatch.countDown();
                }
            }
        });

        eventManager.registerObserver(UpdatePlayerVO.class, new EventListener<UpdatePlayerVO>() {
            @Override
            public void onEvent(UpdatePlayerVO event) {
                player = event.getPlayerProfileOverview();
            }
        });
    }

    @Override
    public boolean hasPayments() {
        return hasPayments;
    }

    @Override
    public void setHasPayments(boolean hasPayments) {
        this.hasPayments = hasPayments;
    }

    private void trackInstall(Context context, Long userId) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

        // The "regged" preference makes install tracking run only once for the app's stored data.
        boolean isRegged = pref.getBoolean("regged", false);

        if (!isRegged) {
            analyticsService.trackInstall(userId);
            pref.edit().putBoolean("regged", true).commit();
        }
    }

    @Override
    public void awaitPlayerLoad() {
        try {
            playerLatch.await();
        } catch (InterruptedException e) {
            throw new AndroidRuntimeException(e);
        }
    }

    @Override
    public PlayerProfileOverviewVO getCurrentPlayer() {
        return player;
    }

    @Override
    public int getExpiredSeconds(long expiredOn) {
        // Example: a client clock of 1,000,500 and a server clock of 1,000,000 give timeDiff 500.
        // Later, at client time 1,010,500, server time is 1,010,000, so expiredOn 1,060,000 gives
        // 50 seconds. Integer division truncates toward zero, and an expiry already past comes out
        // negative.
        return (int) ((expiredOn - (System.currentTimeMillis() - timeDiff)) / 1000);
    }

}
