// Stand-in for the AdMob SDK's interstitial: a request succeeds when an interstitial publisher id is set.
package com.admob.android.ads;

import android.app.Activity;
import android.content.Context;

public class InterstitialAd {
	public enum Event {
		APP_START, SCREEN_CHANGE, PRE_ROLL, POST_ROLL, OTHER
	}

	private final InterstitialAdListener listener;
	private boolean received;

	public InterstitialAd(Event event, InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void requestAd(Context context) {
		received = AdManager.isValid(AdManager.interstitialPublisherId);
		if (received) {
			listener.onReceiveInterstitial(this);
		} else {
			listener.onFailedToReceiveInterstitial(this);
		}
	}

	public void show(Activity activity) {
		if (!received) {
			throw new IllegalStateException("No interstitial received");
		}
	}
}
