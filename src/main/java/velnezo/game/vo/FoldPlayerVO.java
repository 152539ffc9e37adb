/*
 * Holds only a player id, which is null unless set reflectively, since nothing in the class
 * assigns it.
 */
package velnezo.game.vo;

public class FoldPlayerVO {
	public static final String TYPE = "fold_player";

	private Long playerId;

	public Long getPlayerId() {
		return playerId;
	}
}
