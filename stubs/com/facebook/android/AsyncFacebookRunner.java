package com.facebook.android;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK's AsyncFacebookRunner: logout on a background thread, then the
 * listener's onComplete on that thread.
 */
public class AsyncFacebookRunner {

	private final Facebook facebook;

	/**
	 * Has only onComplete; the SDK's listener also has callbacks for its errors.
	 */
	public interface RequestListener {
		void onComplete(String response, Object state);
	}

	public AsyncFacebookRunner(Facebook facebook) {
		this.facebook = facebook;
	}

	public void logout(final Context context, final RequestListener listener) {
		new Thread() {
			@Override
			public void run() {
				listener.onComplete(facebook.logout(context), null);
			}
		}.start();
	}
}
