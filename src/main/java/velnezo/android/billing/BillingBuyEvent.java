/*
 * Carries the PendingIntent that BillingService gets back from a purchase request.
 */
package velnezo.android.billing;

import android.app.PendingIntent;

public class BillingBuyEvent {

	private PendingIntent pendingIntent;

	public BillingBuyEvent(PendingIntent pendingIntent) {
		this.pendingIntent = pendingIntent;
	}

	public PendingIntent getPendingIntent() {
		return pendingIntent;
	}
}
