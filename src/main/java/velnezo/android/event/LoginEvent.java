package velnezo.android.event;

/**
 * Event that tells us whether authentication was successful.
 * 
 */
public class LoginEvent {

	/**
	 * Outcome of authentication; the event carries no further detail on failure.
	 */
	public enum Status { AUTH_SUCCESS, AUTH_FAIL };
	
	private Status status;

	public LoginEvent(Status status) {
		this.status = status;
	}

	public Status getStatus() {
		return status;
	}
	
}
