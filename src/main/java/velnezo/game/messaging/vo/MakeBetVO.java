/*
 * Holds one long bet amount beside a TYPE constant; the no-argument constructor leaves bet at
 * zero.
 */
package velnezo.game.messaging.vo;

public class MakeBetVO {
	public static final String TYPE = "make_bet";
	private long bet;
	public MakeBetVO() {
	}
	public MakeBetVO(long bet) {
		this.bet = bet ;
	}
	public long getBet() {
		return bet;
	}
	public void setBet(long bet) {
		this.bet = bet;
	}

}
