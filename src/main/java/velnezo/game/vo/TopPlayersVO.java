/*
 * Two ranking lists plus game, win and loss counts, all nullable since nothing here assigns them;
 * callers must check the lists before iterating over them.
 */
package velnezo.game.vo;

import java.util.List;
public class TopPlayersVO {
	public static final String TYPE = "top_players";

	private List<TopPlayerVO> topRichest;
	private List<TopPlayerVO> topWinners;
	private Integer games;
	private Integer wins;
	private Integer loses;

	public List<TopPlayerVO> getTopRichest() {
		return topRichest;
	}

	public List<TopPlayerVO> getTopWinners() {
		return topWinners;
	}

	public Integer getGames() {
		return games;
	}

	public Integer getWins() {
		return wins;
	}

	public Integer getLoses() {
		return loses;
	}
}
