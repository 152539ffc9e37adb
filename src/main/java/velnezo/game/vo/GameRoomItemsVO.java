/*
 * Wraps a list of GameRoomItemVO under TYPE "game_room_items"; the list is null until setItems
 * runs.
 */
package velnezo.game.vo;

import java.util.List;

public class GameRoomItemsVO {
	public static final String TYPE = "game_room_items";
	private List<GameRoomItemVO> items;

	public List<GameRoomItemVO> getItems() {
		return items;
	}
	public void setItems(List<GameRoomItemVO> items) {
		this.items = items;
	}

}
