/*
 * Pairs a requested product id with the response code the billing service later reports for that
 * purchase request.
 */
package velnezo.android.billing;

import velnezo.android.billing.Consts.ResponseCode;

public class BillingBuyResultEvent {

	private String productId;

	private ResponseCode responseCode;

	public BillingBuyResultEvent(String productId, ResponseCode responseCode) {
		this.productId = productId;
		this.responseCode = responseCode;
	}

	public String getProductId() {
		return productId;
	}

	public ResponseCode getResponseCode() {
		return responseCode;
	}

}
