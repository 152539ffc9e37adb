/*
 * Gathers an id, an expiry value, a collection of players, a bank amount, a background id, a
 * tournament flag and a tournament round number. The seven-argument constructor sets all of them
 * in one call, and setters change them one at a time afterwards. The players collection is kept by
 * reference, so changes made to that collection elsewhere also show through getPlayers.
 */
package velnezo.game.vo;

import java.util.Collection;

public class PendingStateVO {
	public static final String TYPE = "penging_state";
		
	private String id;
	private long expiredOn;
	private Collection<PlayerVO> players;
	private long bank;
	private int backgroundId;
	private boolean tournament;
	/**
	 * Nothing ties this value to the tournament flag: the constructor and the setter accept any
	 * round number whether tournament is true or false.
	 */
	private int tournamentRoundNo;

	public PendingStateVO() {
	}
	/**
	 * Argument order is id, expiredOn, players, bank, backgroundId, tournament, tournamentRoundNo.
	 * StartGameVO puts bank before expiredOn, and because both are long, mixing up the two orders
	 * compiles but swaps the values.
	 */
	public PendingStateVO(String id, long expiredOn,
			Collection<PlayerVO> players, long bank, int backgroundId, boolean tournament, int tournamentRoundNo) {
		this.id = id;
		this.expiredOn = expiredOn;
		this.players = players;
		this.bank = bank;
		this.backgroundId = backgroundId;
		this.tournament = tournament;
		this.tournamentRoundNo = tournamentRoundNo;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public long getExpiredOn() {
		return expiredOn;
	}

	public void setExpiredOn(long expiredOn) {
		this.expiredOn = expiredOn;
	}

	public Collection<PlayerVO> getPlayers() {
		return players;
	}

	public void setPlayers(Collection<PlayerVO> playerVOs) {
		this.players = playerVOs;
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

	public boolean isTournament()
	{
		return tournament;
	}

	public void setTournament(boolean tournament)
	{
		this.tournament = tournament;
	}

	public int getTournamentRoundNo()
	{
		return tournamentRoundNo;
	}

	public void setTournamentRoundNo(int tournamentRoundNo)
	{
		this.tournamentRoundNo = tournamentRoundNo;
	}
}
