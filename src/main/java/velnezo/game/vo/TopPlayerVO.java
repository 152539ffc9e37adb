/*
 * One ranking row; all three fields are boxed, so each of them may be null.
 */
package velnezo.game.vo;

public class TopPlayerVO {
	private String name;
	private Long money;
	private Integer wins;

	public String getName() {
		return name;
	}

	public Long getMoney() {
		return money;
	}

	public Integer getWins() {
		return wins;
	}
}
