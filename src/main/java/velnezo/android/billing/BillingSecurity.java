/*
 * Issues random nonces for purchase information requests and checks signed purchase data against
 * them and against the configured RSA key. generateNonce must run before the matching
 * verifyPurchase, which consumes the nonce, so each signed payload is accepted once. verify does
 * the SHA1withRSA check that decides whether PURCHASED orders are kept.
 */
package velnezo.android.billing;

import android.util.Base64;
import android.util.Log;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.google.inject.name.Named;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import velnezo.android.billing.Consts.PurchaseState;

/**
 * Nonces of the purchase information requests and the check of the Market's signed purchase data
 * against the app's public key (the setting billing.key, Base64 of an X.509 RSA key).
 */
@Singleton
public class BillingSecurity {
	private static final String TAG = "BillingSecurity";

	private final SecureRandom random = new SecureRandom();

	/**
	 * The synchronized wrapper makes each add and remove atomic; as the class is a singleton, one
	 * set serves the whole injector.
	 */
	private final Set<Long> knownNonces = Collections.synchronizedSet(new HashSet<Long>());

	/**
	 * Filled by field injection after construction, so it is null until the injector has run;
	 * verifyPurchase treats null or empty as no key.
	 */
	@Inject
	@Named("billing.key")
	private String publicKey;

	/**
	 * One order of the signed data.
	 */
	public static class VerifiedPurchase {
		public PurchaseState purchaseState;
		public String notificationId;
		public String productId;
		public String orderId;
		public long purchaseTime;
		public String developerPayload;
	}

	public long generateNonce() {
		long nonce = random.nextLong();
		knownNonces.add(nonce);
		return nonce;
	}

	public void removeNonce(long nonce) {
		knownNonces.remove(nonce);
	}

	/**
	 * Returns the orders of signedData. Nothing at all when the nonce is unknown, the data cannot
	 * be read or a given signature does not verify. PURCHASED orders are kept only when the
	 * signature verified.
	 */
	public List<VerifiedPurchase> verifyPurchase(String signedData, String signature) {
		List<VerifiedPurchase> purchases = new ArrayList<VerifiedPurchase>();
		if (signedData == null) {
			return purchases;
		}
		// Without both a signature and a key no check runs and verified stays false, so data with
		// one PURCHASED and one REFUNDED order yields only the REFUNDED one.
		boolean verified = false;
		if (signature != null && signature.length() > 0 && publicKey != null && publicKey.length() > 0) {
			verified = verify(signedData, signature);
			if (!verified) {
				Log.w(TAG, "signature does not match data");
				return purchases;
			}
		}
		try {
			JSONObject json = new JSONObject(signedData);
			long nonce = json.optLong("nonce");
			// remove both tests and consumes the nonce, and a nonce absent from the JSON reads as
			// 0. A second delivery of the same data then returns an empty list, even if the first
			// delivery failed to parse later.
			if (!knownNonces.remove(nonce)) {
				Log.w(TAG, "nonce not found: " + nonce);
				return purchases;
			}
			JSONArray orders = json.optJSONArray("orders");
			for (int i = 0; orders != null && i < orders.length(); i++) {
				JSONObject order = orders.getJSONObject(i);
				VerifiedPurchase purchase = new VerifiedPurchase();
				purchase.purchaseState = PurchaseState.valueOf(order.getInt("purchaseState"));
				if (purchase.purchaseState == PurchaseState.PURCHASED && !verified) {
					continue;
				}
				purchase.productId = order.getString("productId");
				purchase.orderId = order.optString("orderId", "");
				purchase.purchaseTime = order.getLong("purchaseTime");
				purchase.developerPayload = order.optString("developerPayload", null);
				purchase.notificationId = order.optString("notificationId", null);
				purchases.add(purchase);
			}
		} catch (JSONException e) {
			Log.e(TAG, "bad signed data", e);
			return new ArrayList<VerifiedPurchase>();
		}
		return purchases;
	}

	/**
	 * Any failure, such as a key that is not valid Base64 or X.509, counts as a failed check and
	 * makes verifyPurchase return nothing.
	 */
	private boolean verify(String signedData, String signature) {
		try {
			byte[] key = Base64.decode(publicKey, Base64.DEFAULT);
			PublicKey pk = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(key));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(pk);
			sig.update(signedData.getBytes("UTF-8"));
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			Log.e(TAG, "signature check failed", e);
			return false;
		}
	}
}
