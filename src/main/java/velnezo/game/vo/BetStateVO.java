/*
 * Adds the full collection of players and a background id to the shared betting-turn fields. The
 * eleven-argument constructor forwards nine values to AbstractBetState in that class's order and
 * keeps the other two here.
 */
package velnezo.game.vo;

import java.util.Collection;

public class BetStateVO extends AbstractBetState {
	public static final String TYPE = "bet_state";
	private Collection<PlayerVO> playerVOs;
	private int backgroundId;
	public BetStateVO() {}
	/**
	 * Argument order differs from the superclass: playerVOs comes second, ahead of
	 * currentPlayerVO, and backgroundId comes last.
	 */
	public BetStateVO(String id, Collection<PlayerVO> playerVOs,
			PlayerVO currentPlayerVO, int possibleBetTypes, long minBet,
			long maxBet, long callBet, long totalBank, long turnBank,
			long expiredOn, int backgroundId) {
		super(id, currentPlayerVO, possibleBetTypes, minBet, maxBet, callBet, totalBank, turnBank, expiredOn);
		this.playerVOs = playerVOs;
		this.backgroundId = backgroundId;
	}
	public Collection<PlayerVO> getPlayerVOs() {
		return playerVOs;
	}	
	public void setPlayerVOs(Collection<PlayerVO> playerVOs) {
		this.playerVOs = playerVOs;
	}
	public int getBackgroundId() {
		return backgroundId;
	}
	public void setBackgroundId(int backgroundId) {
		this.backgroundId = backgroundId;
	}
	
}
