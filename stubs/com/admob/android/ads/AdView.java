// Stand-in for the AdMob SDK's banner view: an ad request succeeds when a publisher id is set.
package com.admob.android.ads;

import android.app.Activity;
import android.graphics.Color;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout {
	private AdListener listener;

	public AdView(Activity activity) {
		super(activity);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void requestFreshAd() {
		if (AdManager.isValid(AdManager.publisherId)) {
			setBackgroundColor(Color.rgb(0x33, 0x66, 0x99));
			listener.onReceiveAd(this);
		} else {
			listener.onFailedToReceiveAd(this);
		}
	}
}
