package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Google Analytics tracker: it logs what it is given and sends nothing.
 */
public class GoogleAnalyticsTracker {
	private static final String TAG = "GoogleAnalyticsTracker";
	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

	public static GoogleAnalyticsTracker getInstance() {
		return INSTANCE;
	}

	/**
	 * Ignores the dispatch period and context, which the real tracker uses.
	 */
	public void startNewSession(String accountId, int dispatchPeriod, Context context) {
		Log.i(TAG, "session " + accountId);
	}

	public void trackEvent(String category, String action, String label, int value) {
		Log.i(TAG, "event " + category + " / " + action + " / " + label + " / " + value);
	}

	public void addTransaction(Transaction transaction) {
		Log.i(TAG, "transaction " + transaction.orderId + " " + transaction.totalCost);
	}

	public void addItem(Item item) {
		Log.i(TAG, "item " + item.orderId + " " + item.itemSku + " " + item.itemPrice + " x" + item.itemCount);
	}

	public void trackTransactions() {
		Log.i(TAG, "track transactions");
	}
}
