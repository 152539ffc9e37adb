package velnezo.android.service;

import android.content.Context;
import android.os.Handler;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.apps.analytics.Item;
import com.google.android.apps.analytics.Transaction;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.google.inject.name.Named;

/**
 * Sending to Google Analytics statistic about:
 * <ul>
 * <li> running the game;
 * <li> buying!
 * </ul>
 * 
 */
@Singleton
public class AnalyticsServiceImpl implements AnalyticsService {

	/**
	 * Set only inside the posted init task. Later tasks run after it because the handler runs its
	 * posts in order.
	 */
	private GoogleAnalyticsTracker tracker; 
	
	// All tracker calls are posted to the thread of this handler
	private final Handler handler = new Handler();
	
	/**
	 * Guice calls this after construction. The handler belongs to the thread that created this
	 * singleton, and that thread needs a Looper.
	 */
	@Inject
	public void init(final Context context, @Named("uaCode") final String uaCode) {
		// Do initialization itself asynchronously
		handler.post(new Runnable() {
			public void run() {		
				tracker = GoogleAnalyticsTracker.getInstance();

				// the dispatch period is in seconds
				tracker.startNewSession(uaCode, 20, context.getApplicationContext());
			}
		});
	}
	
	public void trackVisit(final Long userId) {
		handler.post(new Runnable() {
			public void run() {
				// A null userId appears as "User with id: null".
				tracker.trackEvent(
						"Visiting application", // category
						"Android", // action
						"User with id: " + String.valueOf(userId), // label
						0); // value	
			}
		});
	}

	public void trackVisitRatePage() {
		handler.post(new Runnable() {
			public void run() {
				tracker.trackEvent(
						"Visiting application", // category
						"Android rate page", // action
						"Some user", // label
						0); // value	
			}
		});
	}

	public void trackInstall(final Long userId) {
		handler.post(new Runnable() {
			public void run() {
				tracker.trackEvent(
						"Installing application", // category
						"Android", // action
						"User with id: " + String.valueOf(userId), // label
						0); // value
			}
		});
	}

	public void trackBuy(final Long userId, final String orderId, final String itemId, final double cost) {
		handler.post(new Runnable() {
			public void run() {		
				// TODO check other methods if we want some other information
				tracker.addTransaction(new Transaction.Builder(orderId, cost).build());
				// Quantity is 1, so the item price equals the transaction total.
				tracker.addItem(
						new Item.Builder(orderId, itemId, cost, 1L)
						.build());

				// Sends the transaction and item added above.
				tracker.trackTransactions();
			}
		});
	}

}
