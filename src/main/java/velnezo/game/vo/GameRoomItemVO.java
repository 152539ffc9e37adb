/*
 * Describes one room with a boxed id and a boxed minimum bet, either of which can be null, and a
 * primitive player count that defaults to zero.
 */
package velnezo.game.vo;

public class GameRoomItemVO {
	private Integer id;
	private Long minBet;
	private int  playerSize;

	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}

	public int getPlayerSize() {
		return playerSize;
	}
	public void setPlayerSize(int playerSize) {
		this.playerSize = playerSize;
	}

	public Long getMinBet() {
		return minBet;
	}
	public void setMinBet(Long minBet) {
		this.minBet = minBet;
	}
}
