/*
 * Carries only the constant TYPE string "no_game"; instances hold no state.
 */
package velnezo.game.vo;

public class NoGameVO {
	public static final String TYPE = "no_game";
}
