/*
 * Abstract base holding the betting-turn fields that subclasses share: an id, the current player,
 * a bit set of allowed bet types, minimum, maximum and call amounts, two bank totals and an expiry
 * value. Subclasses either pass all nine values through the full constructor or start from the
 * empty one and fill fields through setters. The constructor and setters store every value as
 * given, with no checks between them.
 */
package velnezo.game.vo;

public abstract class AbstractBetState {
	/**
	 * Each constant is a distinct single bit, so several fit in one int at once: CHECK_TYPE |
	 * FOLD_TYPE gives 0b0101, which is 5.
	 */
	public final static int CHECK_TYPE 	= 0b0001;
	public final static int BET_TYPE 	= 0b0010;
	public final static int FOLD_TYPE 	= 0b0100;
	public final static int CALL_TYPE 	= 0b1000;
	/**
	 * Bit four, value 16, one step above CALL_TYPE's 8, so all five flags stay apart.
	 */
	public final static int ALL_IN_TYPE = 0b10000;
	
	private String id;
	private PlayerVO currentPlayer;
	/**
	 * A bit set built from the *_TYPE constants; test one type with (possibleBetTypes & BET_TYPE)
	 * != 0, because an equality test fails as soon as another bit is also set.
	 */
	private int possibleBetTypes;
	private long minBet;
	private long maxBet;
	private long callBet;	
	private long totalBank;	
	private long turnBank;
	private long expiredOn;
	/**
	 * Leaves the id and player null and every numeric field zero until setters fill them.
	 */
	public AbstractBetState() {	}
	
	public AbstractBetState(String id, PlayerVO currentPlayerVO,
			int possibleBetTypes, long minBet, long maxBet, long callBet,
			long totalBank, long turnBank, long expiredOn) {
		
		this.id = id;
		this.currentPlayer = currentPlayerVO;
		this.possibleBetTypes = possibleBetTypes;
		this.minBet = minBet;
		this.maxBet = maxBet;
		this.callBet = callBet;
		this.totalBank = totalBank;
		this.turnBank = turnBank;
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

	public int getPossibleBetTypes() {
		return possibleBetTypes;
	}

	public void setPossibleBetTypes(int possibleBetTypes) {
		this.possibleBetTypes = possibleBetTypes;
	}

	public long getExpiredOn() {
		return expiredOn;
	}

	public void setExpiredOn(long expiredOn) {
		this.expiredOn = expiredOn;
	}

	public long getMinBet() {
		return minBet;
	}
	public void setMinBet(long minBet) {
		this.minBet = minBet;
	}
	public long getMaxBet() {
		return maxBet;
	}
	public void setMaxBet(long maxBet) {
		this.maxBet = maxBet;
	}
	public long getCallBet() {
		return callBet;
	}
	public void setCallBet(long callBet) {
		this.callBet = callBet;
	}
	public long getTotalBank() {
		return totalBank;
	}
	public void setTotalBank(long totalBank) {
		this.totalBank = totalBank;
	}
	public long getTurnBank() {
		return turnBank;
	}
	public void setTurnBank(long turnBank) {
		this.turnBank = turnBank;
	}
}
