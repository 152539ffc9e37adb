/*
 * Carries only the constant TYPE string "play_now"; instances hold no state.
 */
package velnezo.game.messaging.vo;

public class PlayNowVO {
	public static final String TYPE = "play_now";
}
