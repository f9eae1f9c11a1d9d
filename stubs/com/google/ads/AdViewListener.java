// Stand-in for the AdSense SDK's view listener.
package com.google.ads;

public interface AdViewListener {
	void onAdFetchFailure();

	void onClickAd();

	void onFinishFetchAd();

	void onStartFetchAd();
}
