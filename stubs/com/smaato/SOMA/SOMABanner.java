// Stand-in for the Smaato SDK's banner: fetching succeeds when the publisher and ad space ids are set.
package com.smaato.SOMA;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class SOMABanner extends View {
	public interface AdListener {
		void onReceiveAd(SOMABanner banner);

		void onFailedToReceiveAd(SOMABanner banner);
	}

	private static String pubID;
	private static String adID;
	private AdListener listener;

	public SOMABanner(Context context) {
		super(context);
	}

	public static void setPubID(String id) {
		pubID = id;
	}

	public static void setAdID(String id) {
		adID = id;
	}

	public void setAutoRefresh(boolean autoRefresh) {
	}

	public void setFontColor(int color) {
	}

	public void setAnimationOn(boolean animationOn) {
	}

	public void setHideWhenError(boolean hide) {
	}

	public void setListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * Fetches nothing and answers on the calling thread, unlike the Smaato SDK's network fetch.
	 */
	public void fetchDrawableOnThread() {
		if (pubID != null && pubID.length() > 0 && adID != null && adID.length() > 0) {
			setBackgroundColor(Color.rgb(0x66, 0x33, 0x99));
			listener.onReceiveAd(this);
		} else {
			listener.onFailedToReceiveAd(this);
		}
	}
}
