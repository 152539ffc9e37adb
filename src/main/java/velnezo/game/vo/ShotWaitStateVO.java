/*
 * Gathers an id, the current player's id, an expiry value, a collection of players, a bank amount,
 * a background id and a tournament flag. Unlike CurrentShotPlayerVO, it names the current player
 * only by a Long id rather than a PlayerVO. Unlike PendingStateVO and StartGameVO, it has no
 * tournament round number. Every field is set by the seven-argument constructor or by its setter.
 */
package velnezo.game.vo;

import java.util.Collection;

public class ShotWaitStateVO {
	public static final String TYPE = "shot_wait_state";
		
	private String id;
	/**
	 * Boxed Long, so it can be null, and nothing here checks that it matches the id of any entry
	 * in playerVOs.
	 */
	private Long currentPlayerId;
	private long expiredOn;
	private Collection<PlayerVO> playerVOs;
	private long bank;
	private int backgroundId;
	private boolean tournament;

	public ShotWaitStateVO() {
	}
	/**
	 * Argument order is id, currentPlayerId, expiredOn, playerVOs, bank, backgroundId, tournament;
	 * expiredOn and bank are both long, so swapping them compiles without complaint.
	 */
	public ShotWaitStateVO(String id, Long currentPlayerId,
		long expiredOn, Collection<PlayerVO> playerVOs, long bank, int backgroundId, boolean tournament) {
		this.id = id;
		this.currentPlayerId = currentPlayerId;
		this.expiredOn = expiredOn;
		this.playerVOs = playerVOs;
		this.bank = bank;
		this.backgroundId = backgroundId;
		this.tournament = tournament;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Long getCurrentPlayerId() {
		return currentPlayerId;
	}

	public void setCurrentPlayerId(Long currentPlayerId) {
		this.currentPlayerId = currentPlayerId;
	}

	public long getExpiredOn() {
		return expiredOn;
	}

	public void setExpiredOn(long expiredOn) {
		this.expiredOn = expiredOn;
	}

	public Collection<PlayerVO> getPlayerVOs() {
		return playerVOs;
	}

	public void setPlayerVOs(Collection<PlayerVO> playerVOs) {
		this.playerVOs = playerVOs;
	}

	public long getBank() {
		return bank;
	}
	public void setBank(long bank) {
		this.bank = bank;
	}
	public int getBackgroundId() {
		return backgroundId;
	}
	public void setBackgroundId(int backgroundId) {
		this.backgroundId = backgroundId;
	}
	public boolean isTournament() {
		return tournament;
	}
	public void setTournament(boolean tournament) {
		this.tournament = tournament;
	}
}
