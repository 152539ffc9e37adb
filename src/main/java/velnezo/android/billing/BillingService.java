/*
 * Binds to the market billing service, sends billing requests to it and reports the outcomes as
 * events through the global event manager. Each public method wraps its call in a BillingRequest
 * subclass. runRequest sends the request at once when the binder is held; otherwise it starts a
 * bind and queues the request, and onServiceConnected drains the queue in order. A request that
 * gets back a non-negative request id waits in mSentRequests until checkResponseCode hands it the
 * response code. Signed purchase data is checked by BillingSecurity, and each verified purchase is
 * fired as a BillingPurchaseEvent.
 */
package velnezo.android.billing;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IMarketBillingService;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import velnezo.android.billing.BillingSecurity.VerifiedPurchase;
import velnezo.android.billing.Consts.ResponseCode;
import velnezo.android.event.BillingSupportEvent;
import velnezo.android.event.BillingSupportEvent.Status;
import velnezo.android.event.GlobalEventManager;

@Singleton
public class BillingService implements ServiceConnection {
	private static final String TAG = "BillingService";
	@Inject private BillingSecurity billingSecurity;
	@Inject private Context context;
	@Inject private GlobalEventManager globalEventManager;

	/**
	 * Requests waiting for the binder, run first in, first out by runPendingRequests.
	 */
	private LinkedList<BillingRequest> mPendingRequests = new LinkedList<BillingRequest>();
	/**
	 * Requests already sent, keyed by the id the service returned, waiting for their response
	 * code.
	 */
	private HashMap<Long, BillingRequest> mSentRequests = new HashMap<Long, BillingRequest>();

	/**
	 * The binder proxy, set by onServiceConnected and cleared on disconnect or after a
	 * RemoteException; every request checks it for null before use.
	 */
	private IMarketBillingService mService;

	private boolean bindToMarketBillingService() {
		try {
			Intent intent = new Intent("com.android.vending.billing.MarketBillingService.BIND");
			// Setting the package limits the intent to the billing service inside that app.
			intent.setPackage("com.android.vending");

			// A true result only means the bind started, and mService is set later in
			// onServiceConnected.
			boolean bindResult = context.bindService(intent, this, Context.BIND_AUTO_CREATE);

			if (bindResult) {
				return true;
			} else {
			    Log.e(TAG, "Could not bind to service.");
			}
		} catch (SecurityException e) {
		    Log.e(TAG, "Security exception: " + e);
		}
		return false;
	}

	public boolean checkBillingSupported() {
		// The result tells whether the request was sent or queued, not whether billing is
		// supported; that answer comes as a BillingSupportEvent.
		return new CheckBillingSupported().runRequest();
	}

	public boolean requestPurchase(String productId, String developerPayload) {
		return new RequestPurchase(productId, developerPayload).runRequest();
	}

	public boolean requestPurchase(String productId) {
		return requestPurchase(productId, null);
	}

	public boolean confirmNotifications(String[] notifyIds) {
		return new ConfirmNotifications(notifyIds).runRequest();
	}

	public boolean getPurchaseInformation(String[] notifyIds) {
		return new GetPurchaseInformation(notifyIds).runRequest();
	}

	/**
	 * Fires one event for each purchase that verifyPurchase returns, so an empty list fires
	 * nothing.
	 */
	public void purchaseStateChanged(String signedDataJSON, String signature) {
		List<VerifiedPurchase> purchases = billingSecurity.verifyPurchase(
				signedDataJSON, signature);
		for (VerifiedPurchase vp : purchases) {
			globalEventManager.fire(new BillingPurchaseEvent(vp.purchaseState,
					vp.productId, vp.orderId, vp.purchaseTime,
					vp.developerPayload, vp.notificationId));
		}
	}

	/**
	 * Unknown ids are ignored, and because the entry is removed after the callback, each id gets
	 * at most one callback.
	 */
	public void checkResponseCode(long requestId, ResponseCode responseCode) {
		BillingRequest request = mSentRequests.get(requestId);
		if (request != null) {
			request.responseCodeReceived(responseCode);
		}
		mSentRequests.remove(requestId);
	}

	abstract class BillingRequest {
		protected long mRequestId;

		/**
		 * Returns false only when there is no binder and the bind fails, and in that case the
		 * request is dropped.
		 */
		public boolean runRequest() {
			if (runIfConnected()) {
				return true;
			} else if (bindToMarketBillingService()) {
				mPendingRequests.add(this);
				return true;
			} else {
				return false;
			}
		}

		/**
		 * Returns true once run() finishes, even if the id is negative and nothing is tracked.
		 * Returns false when there is no binder or the call threw.
		 */
		public boolean runIfConnected() {
			Log.d(TAG, getClass().getSimpleName());
			if (mService != null) {
				try {
					mRequestId = run();
					if (mRequestId >= 0) {
						mSentRequests.put(mRequestId, this);
					}
					return true;
				} catch (RemoteException e) {
					onRemoteException(e);
				}
			}
			return false;
		}

		/**
		 * Clearing mService makes the next runRequest bind again.
		 */
		protected void onRemoteException(RemoteException e) {
			Log.w(TAG, "remote billing service crashed");
			mService = null;
		}

		/**
		 * Sends one request and returns the service's request id, or the invalid-id constant when
		 * no later response code should be matched.
		 */
		protected abstract long run() throws RemoteException;

		/**
		 * The default ignores the code; of the requests here, only RequestPurchase overrides it.
		 */
		protected void responseCodeReceived(ResponseCode responseCode) {
		}

		/**
		 * Builds a bundle holding the request name (BILLING_REQUEST), the
		 * billing API version (API_VERSION) and the app's package name
		 * (PACKAGE_NAME).
		 */
		protected Bundle createRequestBundle(String request) {
			Bundle bundle = new Bundle();
			bundle.putString("BILLING_REQUEST", request);
			bundle.putInt("API_VERSION", 1);
			bundle.putString("PACKAGE_NAME", context.getPackageName());
			return bundle;
		}

		protected void logResponseCode(String method, Bundle response) {
			ResponseCode responseCode = ResponseCode
					.valueOf(response.getInt("RESPONSE_CODE"));
		}

	}

	class CheckBillingSupported extends BillingRequest {
		@Override
		protected long run() throws RemoteException {
			Bundle request = createRequestBundle("CHECK_BILLING_SUPPORTED");

			Bundle response = mService.sendBillingRequest(request);
			int responseCode = response.getInt("RESPONSE_CODE");

			// Any code other than RESULT_OK counts as unsupported; the check compares ordinals, so
			// the enum order must match the service's numbers.
			Status support = Status.NOT_SUPPORTED;

			if (responseCode == ResponseCode.RESULT_OK.ordinal()) {
				support = Status.SUPPORTED;
			}

			globalEventManager.fire(new BillingSupportEvent(support));

			// Returning the invalid id keeps this request out of mSentRequests, since its answer
			// has already been fired.
			return Consts.BILLING_RESPONSE_INVALID_REQUEST_ID;
		}
	}

	class RequestPurchase extends BillingRequest {
		public final String mProductId;
		public final String mDeveloperPayload;

		public RequestPurchase(String itemId) {
			this(itemId, null);
		}

		public RequestPurchase(String itemId, String developerPayload) {
			mProductId = itemId;
			mDeveloperPayload = developerPayload;
		}

		@Override
		protected long run() throws RemoteException {
			Bundle request = createRequestBundle("REQUEST_PURCHASE");
			request.putString("ITEM_ID", mProductId);
			if (mDeveloperPayload != null) {
				request.putString("DEVELOPER_PAYLOAD",
						mDeveloperPayload);
			}
			Bundle response = mService.sendBillingRequest(request);
			PendingIntent pendingIntent = response
					.getParcelable("PURCHASE_INTENT");
			// Without a PendingIntent nothing is fired and nothing is tracked, so no
			// BillingBuyResultEvent follows.
			if (pendingIntent == null) {
			    Log.e(TAG, "Error with requestPurchase");
				return Consts.BILLING_RESPONSE_INVALID_REQUEST_ID;
			} else {
				globalEventManager.fire(new BillingBuyEvent(pendingIntent));
				// A response without REQUEST_ID gives the invalid id, so the intent is fired but
				// no result event can follow.
				return response.getLong("REQUEST_ID",
						Consts.BILLING_RESPONSE_INVALID_REQUEST_ID);
			}
		}

		@Override
		protected void responseCodeReceived(ResponseCode responseCode) {
			globalEventManager.fire(new BillingBuyResultEvent(mProductId,
					responseCode));
		}
	}

	class ConfirmNotifications extends BillingRequest {
		final String[] mNotifyIds;

		public ConfirmNotifications(String[] notifyIds) {
			mNotifyIds = notifyIds;
		}

		@Override
		protected long run() throws RemoteException {
			Bundle request = createRequestBundle("CONFIRM_NOTIFICATIONS");
			request.putStringArray("NOTIFY_IDS", mNotifyIds);
			Bundle response = mService.sendBillingRequest(request);
			logResponseCode("confirmNotifications", response);
			return response.getLong("REQUEST_ID",
					Consts.BILLING_RESPONSE_INVALID_REQUEST_ID);
		}
	}

	class GetPurchaseInformation extends BillingRequest {
		long mNonce;
		final String[] mNotifyIds;

		public GetPurchaseInformation(String[] notifyIds) {
			mNotifyIds = notifyIds;
		}

		@Override
		protected long run() throws RemoteException {
			// A new nonce is made on each run, and onRemoteException removes it again if the call
			// throws.
			mNonce = billingSecurity.generateNonce();
			Bundle request = createRequestBundle("GET_PURCHASE_INFORMATION");
			request.putLong("NONCE", mNonce);
			request.putStringArray("NOTIFY_IDS", mNotifyIds);
			Bundle response = mService.sendBillingRequest(request);
			logResponseCode("getPurchaseInformation", response);
			return response.getLong("REQUEST_ID",
					Consts.BILLING_RESPONSE_INVALID_REQUEST_ID);
		}

		@Override
		protected void onRemoteException(RemoteException e) {
			super.onRemoteException(e);
			billingSecurity.removeNonce(mNonce);
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// Turns the raw binder into a proxy before the queued requests run.
		mService = IMarketBillingService.Stub.asInterface(service);
		runPendingRequests();
	}

	private void runPendingRequests() {
		// A request leaves the queue only after it runs. If one fails it stays at the head, a new
		// bind is requested and the rest stay queued.
		for (;;) {
			BillingRequest request = mPendingRequests.peek();
			if (request == null) {
				return;
			}

			if (request.runIfConnected()) {
				mPendingRequests.remove();
			} else {
				bindToMarketBillingService();
				return;
			}
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Queued and sent requests are kept; only the binder is dropped.
		mService = null;
	}

}
