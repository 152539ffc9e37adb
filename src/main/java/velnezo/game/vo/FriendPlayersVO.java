/*
 * Wraps a list of FriendPlayerVO under TYPE "friend_players"; the list is null until setFriends is
 * called.
 */
package velnezo.game.vo;

import java.util.List;

public class FriendPlayersVO {
	public static final String TYPE = "friend_players";
	private List<FriendPlayerVO> friends;

	public List<FriendPlayerVO> getFriends() {
		return friends;
	}

	public void setFriends(List<FriendPlayerVO> friends) {
		this.friends = friends;
	}
}
