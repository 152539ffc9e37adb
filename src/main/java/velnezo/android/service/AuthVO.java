/*
 * Write-only holder of the auth message data: setters fill it and no getter reads it back, and
 * userId stays null until set.
 */
package velnezo.android.service;

/**
 * The data of the auth message: the user, the social network's token and which network gave it.
 */
public class AuthVO {

	public enum Type { FACEBOOK }

	private Long userId;
	private String authkey;
	private Type type;

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public void setAuthkey(String authkey) {
		this.authkey = authkey;
	}

	public void setType(Type type) {
		this.type = type;
	}
}
