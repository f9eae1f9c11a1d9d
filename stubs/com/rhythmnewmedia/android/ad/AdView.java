// Stand-in for the Rhythm NewMedia SDK's ad view: a refresh succeeds when an application id is set.
package com.rhythmnewmedia.android.ad;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	private AdManager.AdStatusListener listener;

	public AdView(Context context) {
		super(context);
	}

	public void setTestMode(boolean testMode) {
	}

	public void setAdType(int adType) {
	}

	public void setGoneWithoutAd(boolean gone) {
	}

	public void setAdStatusListener(AdManager.AdStatusListener listener) {
		this.listener = listener;
	}

	public void refreshAd() {
		if (AdManager.appId != null && AdManager.appId.length() > 0) {
			listener.onAdReceived(this);
			listener.onAdReady(this);
		} else {
			listener.onNoAdAvailable(this);
		}
	}
}
