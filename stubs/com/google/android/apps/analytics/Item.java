package com.google.android.apps.analytics;

/**
 * Stand-in for the Google Analytics Item.
 */
public class Item {
	final String orderId;
	final String itemSku;
	final double itemPrice;
	final long itemCount;

	private Item(Builder builder) {
		orderId = builder.orderId;
		itemSku = builder.itemSku;
		itemPrice = builder.itemPrice;
		itemCount = builder.itemCount;
	}

	/**
	 * Has no setters for item name or category, which the SDK's builder offers.
	 */
	public static class Builder {
		private final String orderId;
		private final String itemSku;
		private final double itemPrice;
		private final long itemCount;

		public Builder(String orderId, String itemSku, double itemPrice, long itemCount) {
			this.orderId = orderId;
			this.itemSku = itemSku;
			this.itemPrice = itemPrice;
			this.itemCount = itemCount;
		}

		public Item build() {
			return new Item(this);
		}
	}
}
