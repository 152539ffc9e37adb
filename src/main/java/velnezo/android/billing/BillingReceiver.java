/*
 * Routes the three billing broadcast actions to the BillingService taken from the application's
 * RoboGuice injector, unpacking each action's extras into that service's arguments; any other
 * action is ignored.
 */
package velnezo.android.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import velnezo.android.billing.Consts.ResponseCode;

import roboguice.application.RoboApplication;

/**
 * Receives the Market's billing broadcasts and hands each to the app's BillingService.
 */
public class BillingReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The application context must be a RoboApplication, otherwise this cast throws
		// ClassCastException.
		BillingService billingService = ((RoboApplication) context.getApplicationContext()).getInjector()
				.getInstance(BillingService.class);
		String action = intent.getAction();
		if ("com.android.vending.billing.RESPONSE_CODE".equals(action)) {
			// Missing extras fall back to request id -1 and response number 6, which is the
			// ordinal of RESULT_ERROR.
			billingService.checkResponseCode(intent.getLongExtra("request_id", -1),
					ResponseCode.valueOf(intent.getIntExtra("response_code", ResponseCode.RESULT_ERROR.ordinal())));
		} else if ("com.android.vending.billing.IN_APP_NOTIFY".equals(action)) {
			billingService.getPurchaseInformation(new String[] { intent.getStringExtra("notification_id") });
		} else if ("com.android.vending.billing.PURCHASE_STATE_CHANGED".equals(action)) {
			billingService.purchaseStateChanged(intent.getStringExtra("inapp_signed_data"),
					intent.getStringExtra("inapp_signature"));
		}
	}
}
