/*
 * Immutable outgoing value whose constructor sets the version; nothing in the class reads it back.
 */
package velnezo.game.vo;

public class CheckVersionVO {
	public static final String TYPE = "check_version";

	private String version;

	public CheckVersionVO(String version) {
		this.version = version;
	}
}
