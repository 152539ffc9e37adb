/*
 * Declares the current player's profile, payment flag, a wait for loading, and a server-adjusted
 * countdown.
 */
package velnezo.android.service;

import velnezo.game.vo.PlayerProfileOverviewVO;

public interface PlayerService {

    boolean hasPayments();

    void setHasPayments(boolean hasPayments);

    void awaitPlayerLoad();

    PlayerProfileOverviewVO getCurrentPlayer();

    int getExpiredSeconds(long expiredOn);
}
