/*
 * Carries only the constant TYPE string "restore_state"; instances hold no state.
 */
package velnezo.game.vo;

public class RestoreStateVO {
	public static final String TYPE = "restore_state";
}
