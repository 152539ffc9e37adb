package com.google.android.apps.analytics;

/**
 * Stand-in for the Google Analytics Transaction.
 */
public class Transaction {
	final String orderId;
	final double totalCost;

	private Transaction(Builder builder) {
		orderId = builder.orderId;
		totalCost = builder.totalCost;
	}

	/**
	 * Lacks the SDK builder's store name, tax and shipping setters.
	 */
	public static class Builder {
		private final String orderId;
		private final double totalCost;

		public Builder(String orderId, double totalCost) {
			this.orderId = orderId;
			this.totalCost = totalCost;
		}

		public Transaction build() {
			return new Transaction(this);
		}
	}
}
