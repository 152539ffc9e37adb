/*
 * Carries only the constant TYPE string "make_call"; instances hold no state.
 */
package velnezo.game.messaging.vo;

public class MakeCallVO {
	public static final String TYPE = "make_call";
}
