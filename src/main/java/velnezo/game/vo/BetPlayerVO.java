/*
 * Same shape as AllInPlayerVO; nothing but reflection sets its fields, which otherwise stay null
 * or 0.
 */
package velnezo.game.vo;

public class BetPlayerVO {
	public static final String TYPE = "bet_player";

	private Long playerId;
	private long bet;
	private long bank;

	public Long getPlayerId() {
		return playerId;
	}

	public long getBet() {
		return bet;
	}

	public long getBank() {
		return bank;
	}
}
