// Stand-in for the AdSense SDK's view: showing ads succeeds when the spec has a client id.
package com.google.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class GoogleAdView extends View {
	private AdViewListener listener;

	public GoogleAdView(Context context) {
		super(context);
	}

	public void setAdViewListener(AdViewListener listener) {
		this.listener = listener;
	}

	public void setAutoRefreshSeconds(int seconds) {
	}

	public void showAds(AdSenseSpec spec) {
		listener.onStartFetchAd();
		if (spec.clientId != null && spec.clientId.length() > 0) {
			setBackgroundColor(Color.rgb(0x44, 0x88, 0x44));
			listener.onFinishFetchAd();
		} else {
			listener.onAdFetchFailure();
		}
	}
}
