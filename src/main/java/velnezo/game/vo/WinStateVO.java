/*
 * A nullable winner id and winnings that default to 0; neither field has a setter.
 */
package velnezo.game.vo;

public class WinStateVO {
	public static final String TYPE = "win";

	private Long playerId;
	private long winMoney;

	public Long getPlayerId() {
		return playerId;
	}

	public long getWinMoney() {
		return winMoney;
	}
}
