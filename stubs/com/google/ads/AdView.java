package com.google.ads;

import android.app.Activity;
import android.util.Log;
import android.widget.LinearLayout;

/**
 * Stand-in for AdMob's banner view (an ad service): an empty view that loads nothing.
 */
public class AdView extends LinearLayout {

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		// The size and ad unit id are ignored.
		super(activity);
	}

	public void loadAd(AdRequest request) {
		Log.i("AdView", "ad requested, none loaded");
	}

	public void destroy() {
	}
}
