// Stand-in for the Millennial Media SDK's ad view: a call for an ad succeeds when it has an apid.
package com.millennialmedia.android;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

public class MMAdView extends View {
	public interface MMAdListener {
		void MMAdReturned(MMAdView adView);

		void MMAdFailed(MMAdView adView);

		void MMAdClickedToNewBrowser(MMAdView adView);

		void MMAdClickedToOverlay(MMAdView adView);

		void MMAdOverlayLaunched(MMAdView adView);
	}

	public String adType;
	private String apid;
	private MMAdListener listener;

	public MMAdView(Activity activity, String apid, String adType, int refresh, boolean test) {
		super(activity);
		this.apid = apid;
		this.adType = adType;
	}

	public void startConversionTrackerWithGoalId(String goalId) {
	}

	public void setListener(MMAdListener listener) {
		this.listener = listener;
	}

	/**
	 * Answers at once from the apid alone; the Millennial Media SDK fetches ads over the network.
	 */
	public void callForAd() {
		if (apid != null && apid.length() > 0) {
			setBackgroundColor(Color.rgb(0x33, 0x99, 0x99));
			listener.MMAdReturned(this);
		} else {
			listener.MMAdFailed(this);
		}
	}
}
