/*
 * Has no fields or methods; the TYPE constant is all it provides.
 */
package velnezo.game.vo;

public class ChooseAvatarStateVO {
	public static final String TYPE = "choose_avatar_state";
}
