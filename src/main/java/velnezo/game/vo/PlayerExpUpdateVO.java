/*
 * Defines only its TYPE constant and holds no data.
 */
package velnezo.game.vo;

public class PlayerExpUpdateVO {
	public static final String TYPE = "player_exp_update";
}
