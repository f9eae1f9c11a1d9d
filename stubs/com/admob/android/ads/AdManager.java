// Stand-in for the AdMob SDK's AdManager: holds the publisher ids the ad requests use.
package com.admob.android.ads;

public class AdManager {
	static String publisherId;
	static String interstitialPublisherId;

	public static void setPublisherId(String id) {
		publisherId = id;
	}

	public static void setInterstitialPublisherId(String id) {
		interstitialPublisherId = id;
	}

	static boolean isValid(String id) {
		return id != null && id.trim().length() > 0;
	}
}
