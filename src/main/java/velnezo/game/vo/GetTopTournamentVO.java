/*
 * Carries only the constant TYPE string "get_top_tournament"; instances hold no state.
 */
package velnezo.game.vo;

public class GetTopTournamentVO {
	public static final String TYPE = "get_top_tournament";
}
