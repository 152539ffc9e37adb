/*
 * Leaderboard screen: onStart asks the server for top players and registers for the TopPlayersVO
 * reply. The reply fills two tables, one ranked by money and one by wins, and sets the player's
 * own games, wins and losses. Each table keeps its header row at index 0. A refill removes the
 * other rows, adds numbered rows with a value column from the table's renderer, and pads with
 * blank rows up to ten.
 */
package velnezo.android.activity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.inject.Inject;

import java.util.List;

import velnezo.android.R;
import velnezo.android.event.ActivityEventListener;
import velnezo.android.event.GlobalEventManager;
import velnezo.android.service.CommunicationService;
import velnezo.android.service.FontService;
import velnezo.game.vo.LoadTopPlayersVO;
import velnezo.game.vo.TopPlayerVO;
import velnezo.game.vo.TopPlayersVO;

import roboguice.activity.RoboActivity;
import roboguice.event.EventListener;
import roboguice.inject.InjectView;

public class TopPlayersActivity extends RoboActivity {

	@InjectView(R.id.topRichestTable)
	private TableLayout topRichestTable;
	@InjectView(R.id.topWinnersTable)
	private TableLayout topWinnersTable;
	@InjectView(R.id.backShopButton)
	private Button backShopButton;
	@InjectView(R.id.topTitleText)
	private TextView topTitleText;
	@InjectView(R.id.topRichestText)
	private TextView topRichestText;
	@InjectView(R.id.topWinnersText)
	private TextView topWinnersText;
	@InjectView(R.id.profileGames)
	private TextView profileGames;
	@InjectView(R.id.profileWins)
	private TextView profileWins;
	@InjectView(R.id.profileLoses)
	private TextView profileLoses;

	@Inject
	private CommunicationService communicationService;
	@Inject
	private GlobalEventManager globalEventManager;
	@Inject
	private FontService fontService;

	private final EventListener<TopPlayersVO> topPlayersListener = new ActivityEventListener<TopPlayersVO>(this) {
		@Override
		protected void executeEventInUI(TopPlayersVO event) {
			loadPlayers(topRichestTable, event.getTopRichest(), new StringRenderer() {
				@Override
				public String render(TopPlayerVO player) {
					return "$ " + player.getMoney();
				}
			});
			loadPlayers(topWinnersTable, event.getTopWinners(), new StringRenderer() {
				@Override
				public String render(TopPlayerVO player) {
					return player.getWins() + " win(s)";
				}
			});
			profileGames.setText(event.getGames().toString());
			profileWins.setText(event.getWins().toString());
			profileLoses.setText(event.getLoses().toString());
		}
	};

	/**
	 * Supplies the value-column text per table, so one loadPlayers method serves both the money
	 * and the wins table.
	 */
	private interface StringRenderer {
		String render(TopPlayerVO player);
	}

	/**
	 * Rows are removed from the last index down so that the remaining indices stay valid; index 0,
	 * the header, is never removed. For example, with 3 players the rows "1. name" to "3. name"
	 * are added, then j runs from 3 to 9 and adds 7 blank rows. With more than ten players, all
	 * are shown and none are padded.
	 */
	private void loadPlayers(TableLayout table, List<TopPlayerVO> players, StringRenderer renderer) {
		int i;
		// Remove all rows except the header, from the last one down
		for (i = table.getChildCount() - 1; i >= 1; i--) {
			table.removeViewAt(i);
		}
		i = 0;
		for (TopPlayerVO player : players) {
			i++;
			// Ranks start at 1 because i is incremented before use.
			addRow(table, i + ". " + player.getName(), renderer.render(player));
		}
		for (int j = i; j < 10; j++) {
			addRow(table, "", "");
		}
	}

	/**
	 * The name cell fills the remaining width and is cut with an ellipsis on one line. The value
	 * cell is bold and right-aligned and keeps at least 90 dp: at density 2.0 that is 180 pixels.
	 */
	private void addRow(TableLayout table, String nameCell, String valueCell) {
		TableRow tr = new TableRow(this);

		TextView nameView = new TextView(this);
		nameView.setText(nameCell);
		nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		nameView.setTextColor(Color.WHITE);
		nameView.setGravity(Gravity.LEFT);
		nameView.setSingleLine(true);
		nameView.setEllipsize(TextUtils.TruncateAt.END);
		TableRow.LayoutParams lp = new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lp.weight = 1;
		nameView.setLayoutParams(lp);
		tr.addView(nameView);
		TextView valueView = new TextView(this);
		valueView.setTextColor(0xffffcc00);
		valueView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		valueView.setText(valueCell);
		valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		valueView.setGravity(Gravity.RIGHT);
		// The minimum width is given in density-independent units and converted here, since
		// setMinWidth takes pixels.
		float density = getResources().getDisplayMetrics().density;
		valueView.setMinWidth((int) (90 * density));
		valueView.setSingleLine(true);
		TableRow.LayoutParams lp1 = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp1.weight = 1;
		valueView.setLayoutParams(lp1);
		tr.addView(valueView);
		table.addView(tr);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topplayers);

		backShopButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		loadGameFont();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The request is sent on every start, so the tables and counts are refreshed each time the
		// screen becomes visible.
		communicationService.sendMessage(LoadTopPlayersVO.TYPE, new LoadTopPlayersVO());
		globalEventManager.registerObserver(this, TopPlayersVO.class, topPlayersListener);
	}

	/**
	 * The three headings share the title typeface from the font service.
	 */
	private void loadGameFont() {
		Typeface tf = fontService.getCommunistTypeface();
		topTitleText.setTypeface(tf);
		topRichestText.setTypeface(tf);
		topWinnersText.setTypeface(tf);
	}

	@Override
	protected void onStop() {
		super.onStop();
		/*
		 * Remove all activity registrations so no events are handled while
		 * the activity is stopped.
		 */
		globalEventManager.unregisterObservers(this);
	}
}
