/*
 * Adds only a TYPE string to the betting-turn fields; both constructors forward straight to
 * AbstractBetState with the same nine arguments in the same order.
 */
package velnezo.game.vo;

public class CurrentBetPlayerVO extends AbstractBetState {
	public static final String TYPE = "current_bet_player";
	
	public CurrentBetPlayerVO()
	{}
	public CurrentBetPlayerVO(String id, PlayerVO currentPlayerVO,
			int possibleBetTypes, long minBet, long maxBet, long callBet,
			long totalBank, long turnBank, long expiredOn) {
		super(id, currentPlayerVO, possibleBetTypes, minBet, maxBet, callBet,
				totalBank, turnBank, expiredOn);
	}

}
