/*
 * Holds only a player id, which nothing in the class assigns, so it starts null.
 */
package velnezo.game.vo;

public class SurvivedPlayerVO {
	public static final String TYPE = "survived_player";

	private Long playerId;

	public Long getPlayerId() {
		return playerId;
	}
}
