/*
 * Stand-in for the ad SDK's banner view: it loads and shows no ads. It is an empty View so that
 * the app's screens can place it as they would the real banner.
 */
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {
	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
	}

	public void loadAd(AdRequest request) {
	}
}
