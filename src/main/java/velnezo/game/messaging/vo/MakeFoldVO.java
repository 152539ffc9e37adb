/*
 * Carries only the constant TYPE string "make_fold"; instances hold no state.
 */
package velnezo.game.messaging.vo;

public class MakeFoldVO {
	public static final String TYPE = "make_fold";
}
