/*
 * Drives the fight screen from the first table to the end of a game. play() reaches the player
 * menu, taps Play and pushes a start_game event, and each test then sends further server events
 * through send and checks the views on the device. The client's own messages are read back from
 * the server's received list. shown reads which child of the fight flipper is displayed and
 * players counts the character views, and most assertions rest on these two measures.
 */
package velnezo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.ViewFlipper;

import java.io.IOException;

import org.junit.Test;

import velnezo.android.activity.FightActivity;
import velnezo.android.activity.LoseActivity;
import velnezo.android.activity.MessageActivity;
import velnezo.android.activity.PlayerMenuActivity;
import velnezo.android.activity.ShopActivity;
import velnezo.android.activity.TournamentLoseActivity;
import velnezo.android.activity.WinActivity;

/** The game screen, from Play to the end of a game, with the events from the server. */
public class FightTest extends GameTestBase {
    private static final String ME = "{\"id\":1,\"name\":\"Me\",\"money\":1000,\"avatarId\":1}";
    private static final String RIVAL = "{\"id\":2,\"name\":\"Rival\",\"money\":800,\"avatarId\":4}";
    /**
     * Kept without outer braces so that start_game can wrap it alone and penging_state can add a
     * tournament flag inside the same object.
     */
    private static final String TABLE = "\"players\":[" + ME + "," + RIVAL + "],\"bank\":100,\"backgroundId\":2,\"expiredOn\":30000";

    private void play() throws IOException {
        toMenu();
        device.tap("playBtn");
        device.waitSeconds(0.5);
        send("start_game", "{" + TABLE + "}");
    }

    private int shown() {
        return device.<ViewFlipper>view("fightFlipper").getDisplayedChild();
    }

    private int players() {
        return device.<LinearLayout>view("charactersView").getChildCount();
    }

    /**
     * possible is a bit set built with |. The tests expect 1|2|8|16 to show check and hide fold, 4
     * to allow fold, and 31 with the rival as current player to hide the bet buttons. minBet 20
     * and maxBet 100 set the range the bet slider works in.
     */
    private void betTurn(String type, String player, int possible) throws IOException {
        send(type, "{\"currentPlayer\":" + player + ",\"possibleBetTypes\":" + possible
                + ",\"minBet\":20,\"maxBet\":100,\"callBet\":20,\"totalBank\":100,\"expiredOn\":30000,"
                + "\"playerVOs\":[" + ME + "," + RIVAL + "],\"backgroundId\":1}");
    }

    @Test
    public void playNowBuildsTable() throws IOException {
        play();
        assertEquals(FightActivity.class, device.top().getClass());
        assertTrue(sent("play_now"));
        assertEquals(2, players());
        assertEquals("$1000", text("moneyText"));
        assertEquals("$100", text("bankText"));
        assertEquals(View.VISIBLE, device.view("gameTimer").getVisibility());
    }

    @Test
    public void bettingTurnShowsAllowedButtonsAndSendsBets() throws IOException {
        play();
        betTurn("bet_state", ME, 1 | 2 | 8 | 16);
        assertEquals(View.VISIBLE, device.view("betButtonsView").getVisibility());
        assertEquals(View.VISIBLE, device.view("checkBtn").getVisibility());
        assertEquals(View.GONE, device.view("foldBtn").getVisibility());
        assertEquals("Call (20)", text("callBtn"));
        assertEquals("AllIn (20)", text("allInBtn"));
        device.tap("betBtn");
        // Child 3 of the flipper holds the bet slider.
        assertEquals(3, shown());
        SeekBar seek = device.view("betSeekBar");
        // The slider spans maxBet minus minBet, 100 - 20 = 80, and starts at 40. The shown bet is
        // minBet plus progress, 20 + 40 = $60, so moving it to 30 sends a bet of 20 + 30 = 50.
        assertEquals(80, seek.getMax());
        assertEquals(40, seek.getProgress());
        assertEquals("$60", text("currentBetText"));
        device.seek("betSeekBar", 30);
        device.tap("setupBetBtn");
        device.waitSeconds(0.3);
        assertTrue(server.received().toString().contains("{\"type\":\"make_bet\",\"data\":{\"bet\":50}}"));
        betTurn("current_bet_player", ME, 4);
        device.tap("foldBtn");
        device.waitSeconds(0.3);
        assertTrue(sent("make_fold"));
        betTurn("current_bet_player", RIVAL, 31);
        // When the rival is current, the bet buttons keep their place in the layout but turn
        // INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, device.view("betButtonsView").getVisibility());
    }

    @Test
    public void doubleTapOnPlayStillPlays() throws IOException {
        toMenu();
        View play = device.view("playBtn");
        // Two clicks before settle check that a repeated Play still leaves one working table of
        // two players.
        play.performClick();
        play.performClick();
        device.settle();
        send("start_game", "{" + TABLE + "}");
        assertEquals(2, players());
    }

    @Test
    public void otherPlayersMovesUpdateTable() throws IOException {
        play();
        // Each move carries the new bank total and bankText follows it. The join adds a third
        // character view, and the two folds leave two.
        send("bet_player", "{\"playerId\":2,\"bet\":50,\"bank\":150}");
        assertEquals("$150", text("bankText"));
        send("all_in_player", "{\"playerId\":2,\"bet\":750,\"bank\":900}");
        assertEquals("$900", text("bankText"));
        send("join_player", "{\"playerVO\":{\"id\":3,\"name\":\"New\",\"money\":500,\"avatarId\":2},\"bank\":900}");
        assertEquals(3, players());
        send("fold_player", "{\"playerId\":1}");
        send("fold_player", "{\"playerId\":2}");
        assertEquals(2, players());
    }

    @Test
    public void noBetOffersShop() throws IOException {
        play();
        send("no_bet", "{\"minBet\":10}");
        // Child 4 of the flipper is the no-bet view with its shop button.
        assertEquals(4, shown());
        device.tap("nobetShopButton");
        assertEquals(ShopActivity.class, device.top().getClass());
    }

    @Test
    public void revolverTurnSpinsAndShoots() throws IOException {
        play();
        send("current_shot_player", "{\"currentPlayer\":" + ME + ",\"expiredOn\":30000}");
        device.waitSeconds(1);
        // Child 1 is the revolver view; the one-second wait gives it time to show.
        assertEquals(1, shown());
        int[] loc = new int[2];
        device.view("revolverImage").getLocationInWindow(loc);
        float x = loc[0] + 100;
        // Positions come from the revolver image in window coordinates, and top is clamped at 0 so
        // the drag never starts above the window. The drag runs 90 pixels down, and a touch 30
        // pixels further down fires the shot.
        float top = Math.max(0, loc[1] - 40);
        device.drag("revolverView", x, top + 10, x, top + 100);
        System.gc(); // the spin's end is still counted
        device.waitSeconds(1);
        device.touch("revolverView", x, top + 130);
        device.waitSeconds(0.3);
        assertTrue(sent("make_shot"));
        // After make_shot the flipper is back at child 0.
        assertEquals(0, shown());
        send("survived_player", "{\"playerId\":1}");
        send("dead_player", "{\"deadPlayer\":" + RIVAL + "}");
        device.waitSeconds(1);
        // The dead rival is removed, which leaves one character view.
        assertEquals(1, players());
    }

    @Test
    public void roundTitleShowsTwoSeconds() throws IOException {
        play();
        send("start_round", "{\"roundNo\":2}");
        assertEquals(2, shown());
        assertEquals("2", text("roundNumberText"));
        // 2.5 seconds outlasts the two-second round title, so the flipper has returned to child 0.
        device.waitSeconds(2.5);
        assertEquals(0, shown());
    }

    @Test
    public void restoreRebuildsTournamentTable() throws IOException {
        play();
        // A tournament restore rebuilds the same two players and hides gameInfo.
        send("penging_state", "{" + TABLE + ",\"tournament\":true}");
        assertEquals(2, players());
        assertEquals(View.INVISIBLE, device.view("gameInfo").getVisibility());
        betTurn("bet_state", RIVAL, 31);
        // A positive width shows that the second character was laid out after the restore.
        assertTrue(device.<LinearLayout>view("charactersView").getChildAt(1).getWidth() > 0);
    }

    @Test
    public void winAndDailyAward() throws IOException {
        play();
        send("daily_award", "{\"moneyAmount\":50}");
        assertEquals(MessageActivity.class, device.top().getClass());
        assertScreen("You have got daily money award $50!");
        device.tap("okButton");
        // Dismissing the award message sends no second play_now.
        assertEquals(1, count("play_now"));
        send("win", "{\"playerId\":1,\"winMoney\":500}");
        assertEquals(WinActivity.class, device.top().getClass());
        assertScreen("+$500");
        device.tap("backWinButton");
        assertEquals(PlayerMenuActivity.class, device.top().getClass());
    }

    @Test
    public void loseAndTournamentEnd() throws IOException {
        play();
        send("lose", "{\"money\":300}");
        assertEquals(LoseActivity.class, device.top().getClass());
        assertScreen("-$300");
        device.tap("backLoseButton");
        // The tournament is opened and started from the player menu, so tournament_finished
        // reaches a tournament game; place 3 for roundNo 2 is shown in round2place.
        device.tap("tournamentBtn");
        device.tap("startButton");
        send("tournament_finished", "{\"roundNo\":2,\"place\":3,\"money\":40}");
        assertEquals(TournamentLoseActivity.class, device.top().getClass());
        assertEquals("3", text("round2place"));
    }
}
