/*
 * Holds an id and a boxed Long minimum bet, either of which may be null; anyone unboxing getMinBet
 * must handle the null case.
 */
package velnezo.game.vo;

public class NoBetVO {
	public static final String TYPE = "no_bet";
	private String id;
	private Long minBet;
	public NoBetVO()
	{}
	public NoBetVO(String id, Long minBet)
	{
		this.id = id;
		this.minBet = minBet;
	}
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Long getMinBet() {
		return minBet;
	}

	public void setMinBet(Long minBet) {
		this.minBet = minBet;
	}
}
