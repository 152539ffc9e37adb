/*
 * Carries only the constant TYPE string "load_top_players"; instances hold no state.
 */
package velnezo.game.vo;

public class LoadTopPlayersVO {
	public static final String TYPE = "load_top_players";
}
