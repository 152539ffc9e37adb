/*
 * Pairs an id with an int round number under TYPE "start_round"; the no-argument constructor
 * leaves id null and roundNo zero.
 */
package velnezo.game.vo;

public class StartRoundVO {
	public static final String TYPE = "start_round";
	private String id;
	private int roundNo;
	public StartRoundVO()
	{
	}
	public StartRoundVO(String id, int roundNo) {
		this.id = id;
		this.roundNo = roundNo;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public int getRoundNo() {
		return roundNo;
	}
	public void setRoundNo(int roundNo) {
		this.roundNo = roundNo;
	}
}
