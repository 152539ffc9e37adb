/*
 * Carries only the constant TYPE string "make_allin"; instances hold no state.
 */
package velnezo.game.messaging.vo;

public class MakeAllInVO {
	public static final String TYPE = "make_allin";
}
