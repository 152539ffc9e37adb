/*
 * Has no fields or methods besides the TYPE constant; an instance holds no data.
 */
package velnezo.game.vo;

public class KickOffVO {
	public static final String TYPE = "kickoff";
}
