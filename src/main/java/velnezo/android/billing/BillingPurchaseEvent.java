/*
 * Holds one verified purchase taken from a signed purchase-state update. BillingService fires one
 * of these for each VerifiedPurchase and copies its fields unchanged.
 */
package velnezo.android.billing;

import velnezo.android.billing.Consts.PurchaseState;

public class BillingPurchaseEvent {

	private String notificationId;
	private PurchaseState purchaseState;
	private String productId;
	private String orderId;
	private long purchaseTime;
	private String developerPayload;

	/**
	 * The notification id comes last here but first in the fields, so callers must follow this
	 * parameter order because four of the arguments are Strings.
	 */
	public BillingPurchaseEvent(PurchaseState purchaseState, String productId,
			String orderId, long purchaseTime, String developerPayload,
			String notificationId) {
		this.purchaseState = purchaseState;
		this.productId = productId;
		this.orderId = orderId;
		this.purchaseTime = purchaseTime;
		this.developerPayload = developerPayload;
		this.notificationId = notificationId;
	}

	public String getNotificationId() {
		return notificationId;
	}

	public PurchaseState getPurchaseState() {
		return purchaseState;
	}

	public String getProductId() {
		return productId;
	}

	public String getOrderId() {
		return orderId;
	}

	public long getPurchaseTime() {
		return purchaseTime;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}
}
