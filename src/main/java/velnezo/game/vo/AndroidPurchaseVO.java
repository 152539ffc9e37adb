/*
 * Immutable record of one purchase plus the player id, set wholly by the constructor and without
 * getters, so its fields can only be read reflectively.
 */
package velnezo.game.vo;

public class AndroidPurchaseVO {
	public static final String TYPE = "android_purchase";

	/**
	 * The same constant names as the billing PurchaseState; ShopActivity converts by name.
	 */
	public enum PurchaseState { PURCHASED, CANCELED, REFUNDED }

	/**
	 * If Consts.PurchaseState gains a constant this enum lacks, converting that constant by name
	 * with Enum.valueOf throws IllegalArgumentException.
	 */
	private PurchaseState purchaseState;
	private String productId;
	private String orderId;
	private long purchaseTime;
	private String developerPayload;
	private String notificationId;
	private Long playerId;

	public AndroidPurchaseVO(PurchaseState purchaseState, String productId, String orderId,
			long purchaseTime, String developerPayload, String notificationId, Long playerId) {
		this.purchaseState = purchaseState;
		this.productId = productId;
		this.orderId = orderId;
		this.purchaseTime = purchaseTime;
		this.developerPayload = developerPayload;
		this.notificationId = notificationId;
		this.playerId = playerId;
	}
}
