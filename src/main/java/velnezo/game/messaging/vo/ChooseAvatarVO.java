/*
 * Immutable outgoing value: the constructor sets avatarId and no getter exposes it.
 */
package velnezo.game.messaging.vo;

public class ChooseAvatarVO {
	public static final String TYPE = "choose_avatar";

	private int avatarId;

	public ChooseAvatarVO(int avatarId) {
		this.avatarId = avatarId;
	}
}
