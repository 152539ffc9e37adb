/*
 * Carries a list of Long social ids under its TYPE; the list stays null until it is set.
 */
package velnezo.game.vo;

import java.util.List;

public class GetFriendPlayersVO {
	public static final String TYPE = "get_friend_players";
	private List<Long> socialIds;

	public List<Long> getSocialIds() {
		return socialIds;
	}

	public void setSocialIds(List<Long> socialIds) {
		this.socialIds = socialIds;
	}
}
