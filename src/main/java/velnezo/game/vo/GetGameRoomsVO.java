/*
 * Carries only the constant TYPE string "get_game_room_items"; instances hold no state.
 */
package velnezo.game.vo;

public class GetGameRoomsVO {
	public static final String TYPE = "get_game_room_items";
}
