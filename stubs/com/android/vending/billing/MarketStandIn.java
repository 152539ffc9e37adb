package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the device's Market billing service (a billing service, not rebuilt). It answers
 * unpaid: every checkout ends with RESULT_USER_CANCELED, and it holds no orders unless a test's own
 * call records one. It signs nothing.
 */
public class MarketStandIn extends IMarketBillingService.Stub {
	public static final String BIND_ACTION = "com.android.vending.billing.MarketBillingService.BIND";
	public static final String PACKAGE = "com.android.vending";
	private static final int RESULT_OK = 0;
	private static final int RESULT_USER_CANCELED = 1;
	private static final int RESULT_DEVELOPER_ERROR = 5;

	private final Context context;
	private final Map<String, JSONObject> orders = new HashMap<String, JSONObject>();
	private final List<Bundle> requests = new ArrayList<Bundle>();
	private long nextRequestId = 1;

	public MarketStandIn(Context context) {
		this.context = context;
	}

	/** Only a test calls this: the Market then holds an order under the notification id. */
	public synchronized void recordOrder(String notificationId, int purchaseState, String productId, String orderId)
			throws JSONException {
		JSONObject order = new JSONObject();
		order.put("notificationId", notificationId);
		order.put("purchaseState", purchaseState);
		order.put("productId", productId);
		order.put("orderId", orderId);
		order.put("purchaseTime", System.currentTimeMillis());
		orders.put(notificationId, order);
	}

	/** The requests the app has sent, in order. */
	public synchronized List<Bundle> getRequests() {
		return new ArrayList<Bundle>(requests);
	}

	@Override
	public synchronized Bundle sendBillingRequest(Bundle request) {
		requests.add(request);
		Bundle response = new Bundle();
		String type = request.getString("BILLING_REQUEST");
		String packageName = request.getString("PACKAGE_NAME");
		// Billing is always reported as supported, whatever API_VERSION the request carries, where
		// the Market can answer that it is unavailable.
		if ("CHECK_BILLING_SUPPORTED".equals(type)) {
			response.putInt("RESPONSE_CODE", RESULT_OK);
			return response;
		}
		long requestId = nextRequestId++;
		response.putLong("REQUEST_ID", requestId);
		response.putInt("RESPONSE_CODE", RESULT_OK);
		if ("REQUEST_PURCHASE".equals(type)) {
			Intent checkout = new Intent("com.android.vending.billing.RESPONSE_CODE").setPackage(packageName);
			checkout.putExtra("request_id", requestId);
			checkout.putExtra("response_code", RESULT_USER_CANCELED);
			// The Market's PURCHASE_INTENT opens its checkout screen; this one only broadcasts a
			// cancel back to the app.
			response.putParcelable("PURCHASE_INTENT", PendingIntent.getBroadcast(context, (int) requestId, checkout,
					PendingIntent.FLAG_IMMUTABLE));
		} else if ("GET_PURCHASE_INFORMATION".equals(type)) {
			JSONArray held = new JSONArray();
			for (String id : request.getStringArray("NOTIFY_IDS")) {
				if (orders.containsKey(id)) {
					held.put(orders.get(id));
				}
			}
			Intent changed = new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED").setPackage(packageName);
			try {
				changed.putExtra("inapp_signed_data",
						new JSONObject().put("nonce", request.getLong("NONCE")).put("orders", held).toString());
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
			changed.putExtra("inapp_signature", "");
			// Sent before this call returns, whereas the Market sends it later, on its own.
			context.sendBroadcast(changed);
		} else if ("CONFIRM_NOTIFICATIONS".equals(type)) {
			for (String id : request.getStringArray("NOTIFY_IDS")) {
				orders.remove(id);
			}
		} else {
			response.putInt("RESPONSE_CODE", RESULT_DEVELOPER_ERROR);
		}
		return response;
	}
}
