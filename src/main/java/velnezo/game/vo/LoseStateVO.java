/*
 * money has no setter or constructor, so it reads 0 unless set reflectively.
 */
package velnezo.game.vo;

public class LoseStateVO {
	public static final String TYPE = "lose";

	private long money;

	public long getMoney() {
		return money;
	}
}
