// Stand-in for the AdMob SDK's interstitial listener.
package com.admob.android.ads;

public interface InterstitialAdListener {
	void onReceiveInterstitial(InterstitialAd interstitialAd);

	void onFailedToReceiveInterstitial(InterstitialAd interstitialAd);
}
