/*
 * Bundles a player profile overview, a time value in milliseconds, a minimum bet, tournament
 * shootout info and a payments flag. All five can be set together through the constructor or one
 * by one through setters. Nothing here links the values to each other or checks them.
 */
package velnezo.game.vo;

public class GameInitVO {
	public static final String TYPE = "game_init";
	private PlayerProfileOverviewVO playerProfileOverview;
	/**
	 * Holds whatever millisecond value the caller passes; nothing here reads the clock, so the
	 * value stays zero after the no-argument constructor.
	 */
	private long currentTimeMillis;
	private long minBet;
	/**
	 * Can hold null; neither the constructor nor the setter rejects a null reference.
	 */
	private TournamentShootoutInfoVO tournamentShootoutInfo;
	/**
	 * Its getter is named isWasPayments, so bean-style tools derive the property name wasPayments
	 * from it.
	 */
	private boolean wasPayments;
	
	public GameInitVO() {

	}

	public GameInitVO(PlayerProfileOverviewVO playerProfileOverview, long currentTimeMillis, long minBet, TournamentShootoutInfoVO tournamentShootoutInfo, boolean wasPayments) {
		this.playerProfileOverview = playerProfileOverview;
		this.currentTimeMillis = currentTimeMillis;
		this.minBet = minBet;
		this.tournamentShootoutInfo = tournamentShootoutInfo;
		this.wasPayments = wasPayments;
	}
	public long getCurrentTimeMillis() {
		return currentTimeMillis;
	}
	public void setCurrentTimeMillis(long currentTimeMillis) {
		this.currentTimeMillis = currentTimeMillis;
	}
	public long getMinBet() {
		return minBet;
	}
	public void setMinBet(long minBet) {
		this.minBet = minBet;
	}
	public PlayerProfileOverviewVO getPlayerProfileOverview() {
		return playerProfileOverview;
	}
	public void setPlayerProfileOverview(PlayerProfileOverviewVO playerProfileOverview) {
		this.playerProfileOverview = playerProfileOverview;
	}

	public TournamentShootoutInfoVO getTournamentShootoutInfo()
	{
		return tournamentShootoutInfo;
	}

	public void setTournamentShootoutInfo(TournamentShootoutInfoVO tournamentShootoutInfo)
	{
		this.tournamentShootoutInfo = tournamentShootoutInfo;
	}

	public boolean isWasPayments()
	{
		return wasPayments;
	}

	public void setWasPayments(boolean wasPayments)
	{
		this.wasPayments = wasPayments;
	}
}
