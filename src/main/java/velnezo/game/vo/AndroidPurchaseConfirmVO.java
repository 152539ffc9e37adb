/*
 * Holds the four values of a purchase confirmation: notification id, order id, product id and
 * price. They are set only through the public constructor and read through getters, since the
 * class has no setters.
 */
package velnezo.game.vo;

public class AndroidPurchaseConfirmVO {
	public static final String TYPE = "android_purchase_confirm";
	private static final long serialVersionUID = -896262337738581848L;
	private String notificationId;
	private String orderId;
	private String productId;
	/**
	 * Boxed Double, so the price can be null, and unboxing a null from getPrice throws
	 * NullPointerException.
	 */
	private Double price;
	/**
	 * Leaves all four fields null.
	 */
	protected AndroidPurchaseConfirmVO()
	{
		
	}
	public AndroidPurchaseConfirmVO(String notificationId,String orderId, String productId, Double price) {
		this.notificationId=notificationId;
		this.orderId = orderId;
		this.productId = productId;
		this.price=price;
	}
	public String getOrderId() {
		return orderId;
	}

	public String getProductId() {
		return productId;
	}

	public String getNotificationId() {
		return notificationId;
	}

	public Double getPrice() {
		return price;
	}

}
