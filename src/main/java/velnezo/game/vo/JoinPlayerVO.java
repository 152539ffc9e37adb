/*
 * Holds an id, one PlayerVO and a long bank amount under TYPE "join_player". The three-argument
 * constructor stores each value as given, and the no-argument one leaves the references null and
 * bank at zero.
 */
package velnezo.game.vo;

public class JoinPlayerVO {
	public static final String TYPE = "join_player";
	private String id;
	private PlayerVO playerVO;
	private long bank;
	public JoinPlayerVO() {
	}
	public JoinPlayerVO(String id, PlayerVO playerVO, long bank) {
		this.id = id;
		this.playerVO = playerVO;
		this.bank = bank;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public PlayerVO getPlayerVO() {
		return playerVO;
	}
	public void setPlayerVO(PlayerVO playerVO) {
		this.playerVO = playerVO;
	}
	public long getBank() {
		return bank;
	}
	public void setBank(long bank) {
		this.bank = bank;
	}
}
