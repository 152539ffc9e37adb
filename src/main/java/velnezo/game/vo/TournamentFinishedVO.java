/*
 * All fields are primitives without setters, so an instance nobody filled reports round 0, place 0
 * and money 0.
 */
package velnezo.game.vo;

/**
 * The tournament round the player reached, the place in it and the money won.
 */
public class TournamentFinishedVO {
	public static final String TYPE = "tournament_finished";

	private int roundNo;
	private int place;
	private long money;

	public int getRoundNo() {
		return roundNo;
	}

	public int getPlace() {
		return place;
	}

	public long getMoney() {
		return money;
	}
}
