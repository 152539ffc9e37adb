/*
 * Pairs a version string with a clientPassed flag under TYPE "server_version"; the no-argument
 * constructor leaves version null and clientPassed false.
 */
package velnezo.game.vo;

public class ServerVersionVO {
	public static final String TYPE = "server_version";
	private String version;
	private boolean clientPassed;
	public ServerVersionVO()
	{}
	public ServerVersionVO(String version, boolean clientPassed) {
		this.version = version;
		this.clientPassed = clientPassed;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public boolean isClientPassed() {
		return clientPassed;
	}
	public void setClientPassed(boolean clientPassed) {
		this.clientPassed = clientPassed;
	}



}
