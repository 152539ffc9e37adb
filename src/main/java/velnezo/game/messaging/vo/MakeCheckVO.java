/*
 * Carries only the constant TYPE string "make_check"; instances hold no state.
 */
package velnezo.game.messaging.vo;

public class MakeCheckVO {
	public static final String TYPE = "make_check";
}
