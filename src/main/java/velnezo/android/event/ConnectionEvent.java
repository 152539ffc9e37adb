package velnezo.android.event;

/**
 * Simple event that provides the information about 
 * current connection state.
 * 
 */
public class ConnectionEvent {

	/**
	 * Connection states carried by this event; a connected state is not among them.
	 */
	public enum Status {CONNECT_IN_PROGRESS, DISCONNECTED, NOT_CONNECTED}
	
	private Status status;

	public ConnectionEvent(Status status) {
		this.status = status;
	}

	public Status getStatus() {
		return status;
	}
	
	
}
