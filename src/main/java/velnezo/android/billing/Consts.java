/*
 * Maps the numbers the billing service sends onto enums by position, so each enum's declared order
 * is part of the protocol and must not change.
 */
package velnezo.android.billing;

/**
 * Constants of the Market billing protocol (version 1).
 */
public class Consts {

	/**
	 * In the Market's numeric order: the ordinal is the number the service sends.
	 */
	public enum ResponseCode {
		RESULT_OK, RESULT_USER_CANCELED, RESULT_SERVICE_UNAVAILABLE, RESULT_BILLING_UNAVAILABLE,
		RESULT_ITEM_UNAVAILABLE, RESULT_DEVELOPER_ERROR, RESULT_ERROR;

		/**
		 * An unknown number counts as RESULT_ERROR.
		 */
		public static ResponseCode valueOf(int index) {
			// For example 3 gives RESULT_BILLING_UNAVAILABLE, while 7 or -1 fall outside the seven
			// values and give RESULT_ERROR.
			ResponseCode[] values = values();
			if (index < 0 || index >= values.length) {
				return RESULT_ERROR;
			}
			return values[index];
		}
	}

	public enum PurchaseState {
		PURCHASED, CANCELED, REFUNDED;

		/**
		 * An unknown number counts as CANCELED.
		 */
		public static PurchaseState valueOf(int index) {
			PurchaseState[] values = values();
			if (index < 0 || index >= values.length) {
				return CANCELED;
			}
			return values[index];
		}
	}

	/**
	 * Same value as the -1 BillingReceiver uses when a broadcast carries no request_id.
	 */
	public static final long BILLING_RESPONSE_INVALID_REQUEST_ID = -1;
}
