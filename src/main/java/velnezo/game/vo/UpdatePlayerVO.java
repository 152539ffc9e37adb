/*
 * Wraps one profile; the getter returns null when no profile was set.
 */
package velnezo.game.vo;

public class UpdatePlayerVO {
	public static final String TYPE = "update_player";

	private PlayerProfileOverviewVO playerProfileOverview;

	public PlayerProfileOverviewVO getPlayerProfileOverview() {
		return playerProfileOverview;
	}
}
