// Stand-in for the Rhythm NewMedia SDK's AdManager: the application id and the status listener.
package com.rhythmnewmedia.android.ad;

public class AdManager {
	static String appId;

	public interface AdStatusListener {
		void onAdClick(AdView adView);

		void onAdReady(AdView adView);

		void onAdReceived(AdView adView);

		void onLoadError(AdView adView, int errorCode);

		void onNoAdAvailable(AdView adView);
	}

	public static void setAppId(String id) {
		appId = id;
	}
}
