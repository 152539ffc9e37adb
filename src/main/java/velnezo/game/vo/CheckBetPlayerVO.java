/*
 * Holds only a player id, which stays null unless set reflectively, as no setter exists.
 */
package velnezo.game.vo;

public class CheckBetPlayerVO {
	public static final String TYPE = "check_bet_player";

	private Long playerId;

	public Long getPlayerId() {
		return playerId;
	}
}
