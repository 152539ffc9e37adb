/*
 * Pairs an id with one PlayerVO under TYPE "dead_player"; both are plain settable references, and
 * both are null after the no-argument constructor.
 */
package velnezo.game.vo;

public class DeadPlayerVO {
	public static final String TYPE = "dead_player";
	private String id;
	private PlayerVO deadPlayer;
	public DeadPlayerVO() {	}
	public DeadPlayerVO(String id, PlayerVO deadPlayer) {
		super();
		this.id = id;
		this.deadPlayer = deadPlayer;
	}	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public PlayerVO getDeadPlayer() {
		return deadPlayer;
	}
	public void setDeadPlayer(PlayerVO deadPlayer) {
		this.deadPlayer = deadPlayer;
	}
}
