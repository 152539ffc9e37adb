/*
 * Checks the screens reached after login: avatar choice, the player menu filled from the PLAYER
 * profile, the sound toggle, the ads banner, the Market billing check, tournament, top players and
 * instructions. Each test logs in through GameTestBase, taps views by id, pushes server events
 * with send, and checks both the screen and the JSON the client sent. Robolectric shadows read the
 * drawable resource and loaded URL that plain views do not expose.
 */
package velnezo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.vending.billing.MarketStandIn;

import java.io.IOException;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import velnezo.android.activity.FightActivity;
import velnezo.android.activity.PlayerMenuActivity;
import velnezo.android.activity.TopPlayersActivity;
import velnezo.android.activity.TournamentActivity;
import velnezo.android.service.SoundService;

/** Avatar choice, player menu, billing check, banner, tournament, top players, instructions. */
public class MenuTest extends GameTestBase {
    @Test
    public void chosenAvatarIsSentAndMenuShowsPlayer() throws IOException {
        login(AVATAR);
        // The first avatar is selected on entry, and choosing another clears it.
        assertTrue(device.view("character1").isSelected());
        device.tap("character5");
        assertTrue(device.view("character5").isSelected());
        assertFalse(device.view("character1").isSelected());
        // The large face follows the tapped avatar's drawable.
        assertEquals(R.drawable.woman2_face_01,
                shadowOf(device.<ImageView>view("currentCharacter").getDrawable()).getCreatedFromResId());
        device.tap("selectCharacterButton");
        assertTrue(server.received().toString().contains("{\"type\":\"choose_avatar\",\"data\":{\"avatarId\":5}}"));
        assertEquals(PlayerMenuActivity.class, device.top().getClass());
        // Level, experience and chips come from PLAYER: level 3, 120 of 200, and $1000.
        assertEquals("3", text("levelText"));
        assertEquals("120 / 200", text("expText"));
        assertEquals("$1000", text("chipsText"));
        assertTrue(device.view("shopBtn").isEnabled());
        assertEquals(null, device.dialog());
        LinearLayout banner = device.view("bannerLayout");
        assertEquals(View.VISIBLE, banner.getVisibility());
        // With wasPayments false the banner shows with one child.
        assertEquals(1, banner.getChildCount());
    }

    @Test
    public void soundToggleIsKept() throws IOException {
        toMenu();
        // The label holds a line break between the word and its state.
        assertEquals("Sound\nON", text("soundText"));
        device.tap("soundBtn");
        assertEquals("Sound\nOFF", text("soundText"));
        SoundService sound = injector().getInstance(SoundService.class);
        assertTrue(sound.isMuteMode());
        // A new start reads the kept choice.
        assertTrue(android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getBoolean("muteMode", false));
        device.tap("soundBtn");
        assertEquals("Sound\nON", text("soundText"));
    }

    @Test
    public void payingPlayerGetsNoBanner() throws IOException {
        // The script is LOGIN, then the avatar reply with its type renamed, then a second LOGIN
        // with its type renamed and false turned to true, and then the real avatar state.
        // Replacing false changes only wasPayments, the one false in LOGIN, so the menu then sees
        // a paying player.
        login(AVATAR.replace("choose_avatar_state", "x") + LOGIN.replace("false", "true").replace("auth_success", "y")
                + AVATAR);
        device.tap("selectCharacterButton");
        assertEquals(View.GONE, device.view("bannerLayout").getVisibility());
    }

    @Test
    public void unbindableMarketShowsCannotConnect() throws IOException {
        // Binding to the Market action fails, so the menu shows the cannot-connect dialog.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(MarketStandIn.BIND_ACTION);
        toMenu();
        assertScreen("Cannot connect to the Market");
        device.cancel();
        // Cancelling opens an external intent whose URL carries hl=en&gl=us.
        assertTrue(device.external().get(0).getData().toString().contains("hl=en&gl=us"));
        // Events still reach the screens after the dialog.
        device.tap("topPlayersBtn");
        send("top_players", "{\"topRichest\":[],\"topWinners\":[],\"games\":10,\"wins\":4,\"loses\":6}");
        assertEquals("10", text("profileGames"));
    }

    @Test
    public void backOnMenuRatesThenEnds() throws IOException {
        toMenu();
        device.back();
        assertScreen("Rate the game");
        assertTrue(exits(device::cancel));
    }

    @Test
    public void tournamentStartsTournamentGame() throws IOException {
        toMenu();
        device.tap("tournamentBtn");
        assertEquals(TournamentActivity.class, device.top().getClass());
        device.tap("startButton");
        assertEquals(FightActivity.class, device.top().getClass());
        device.waitSeconds(0.5);
        assertTrue(sent("start_tournament"));
    }

    @Test
    public void topPlayersFillTables() throws IOException {
        toMenu();
        device.tap("topPlayersBtn");
        assertEquals(TopPlayersActivity.class, device.top().getClass());
        device.waitSeconds(0.5);
        assertTrue(sent("load_top_players"));
        send("top_players", "{\"topRichest\":[{\"name\":\"Ann\",\"money\":900}],\"topWinners\":"
                + "[{\"name\":\"Bob\",\"wins\":4},{\"name\":\"Cy\",\"wins\":2}],\"games\":10,\"wins\":4,\"loses\":6}");
        TableLayout richest = device.view("topRichestTable");
        // Both tables hold 11 children even with only one or two entries. Rows without data have
        // empty cells, which cells joins into a single space.
        assertEquals(11, richest.getChildCount());
        assertEquals(11, device.<TableLayout>view("topWinnersTable").getChildCount());
        // Data starts at row 1, so Ann's entry reads "1. Ann" followed by "$ 900".
        assertEquals("1. Ann $ 900", cells(richest, 1));
        assertEquals(" ", cells(richest, 2));
        // Winners are numbered in the order given, so Cy at row 2 is number 2.
        assertEquals("2. Cy 2 win(s)", cells(device.view("topWinnersTable"), 2));
        assertEquals("10", text("profileGames"));
        assertEquals("6", text("profileLoses"));
        device.tap("backShopButton");
        assertEquals(PlayerMenuActivity.class, device.top().getClass());
    }

    /**
     * Joins the first two cells with one space, so a row of empty cells gives " ".
     */
    private static String cells(TableLayout table, int row) {
        TableRow r = (TableRow) table.getChildAt(row);
        return ((TextView) r.getChildAt(0)).getText() + " " + ((TextView) r.getChildAt(1)).getText();
    }

    @Test
    public void instructionsLoadThePage() throws IOException {
        toMenu();
        device.tap("instructionsBtn");
        // The instructions come from a page bundled in the assets.
        assertEquals("file:///android_asset/instruction.html",
                shadowOf(device.<WebView>view("instructionsText")).getLastLoadedUrl());
    }
}
