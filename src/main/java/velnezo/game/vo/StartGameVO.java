/*
 * Gathers an id, a bank amount, an expiry value, a collection of players, a background id, a
 * tournament flag and a tournament round number, which is the same set of values as
 * PendingStateVO. They can be set in one constructor call or through setters, and the players
 * collection is kept by reference.
 */
package velnezo.game.vo;

import java.util.Collection;

public class StartGameVO {
	public static final String TYPE = "start_game";		
	private String id;
	private long bank;
	private long expiredOn;
	private Collection<PlayerVO> players;
	private int backgroundId;
	private boolean tournament;
	/**
	 * Independent of the tournament flag; any int is accepted whatever that flag holds.
	 */
	private int tournamentRoundNo;

	public StartGameVO() {}
	/**
	 * Here bank comes before expiredOn, the reverse of PendingStateVO's constructor; both are
	 * long, so passing them in the other class's order compiles but swaps the values.
	 */
	public StartGameVO(String id,
			long bank,
			long expiredOn,
			Collection<PlayerVO> playerVOs,
			int backgroundId,
			boolean tournament,
			int tournamentRoundNo)
	{
		this.id = id;
		this.bank = bank;
		this.expiredOn = expiredOn;
		this.players = playerVOs;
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

	public long getBank() {
		return bank;
	}

	public void setBank(long bank) {
		this.bank = bank;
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

	public void setPlayers(Collection<PlayerVO> players) {
		this.players = players;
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
