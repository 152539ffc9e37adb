package velnezo.android.event;

/**
 * Event about support for in-application billing.
 * 
 */
public class BillingSupportEvent {

	/**
	 * Only two states; the event carries no reason for the lack of support.
	 */
	public enum Status {SUPPORTED, NOT_SUPPORTED};
	
	private Status status;

	public BillingSupportEvent(Status status) {
		this.status = status;
	}

	public Status getStatus() {
		return status;
	}
	
}
