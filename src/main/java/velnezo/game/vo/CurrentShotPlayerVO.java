/*
 * Holds an id, the current player, a total bank and an expiry value. It does not extend
 * AbstractBetState, although several field names match. The four-argument constructor stores each
 * argument as given, and the no-argument one leaves the references null and the numbers zero.
 */
package velnezo.game.vo;

public class CurrentShotPlayerVO {
	public static final String TYPE = "current_shot_player";
	private String id;
	private PlayerVO currentPlayer;
	private long totalBank;	
	private long expiredOn;
	public CurrentShotPlayerVO() {}
	/**
	 * The totalBenk parameter fills the totalBank field, which getTotalBank returns.
	 */
	public CurrentShotPlayerVO(String id, PlayerVO currentPlayer, long totalBenk, long expiredOn) {
		super();
		this.id = id;
		this.currentPlayer = currentPlayer;
		this.totalBank = totalBenk;
		this.expiredOn = expiredOn;
	}		
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public PlayerVO getCurrentPlayer() {
		return currentPlayer;
	}
	public void setCurrentPlayer(PlayerVO currentPlayer) {
		this.currentPlayer = currentPlayer;
	}
	public long getExpiredOn() {
		return expiredOn;
	}
	public void setExpiredOn(long expiredOn) {
		this.expiredOn = expiredOn;
	}
	public long getTotalBank() {
		return totalBank;
	}
	public void setTotalBank(long totalBank) {
		this.totalBank = totalBank;
	}
}
