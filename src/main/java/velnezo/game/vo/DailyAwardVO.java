/*
 * moneyAmount has no setter or constructor, so it reads 0 unless set reflectively.
 */
package velnezo.game.vo;

public class DailyAwardVO {
	public static final String TYPE = "daily_award";

	private long moneyAmount;

	public long getMoneyAmount() {
		return moneyAmount;
	}
}
