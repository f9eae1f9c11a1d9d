package com.rentavik.lib.ui;

/**
 * What a Rentavik view tells its host about its ads. The network is the component's public name,
 * e.g. "admob" or "rentavikImage".
 */
public interface IRentavikAdListener {
	void attemptingToLoad(String network);

	void adNetworkWasClicked(String network);

	void failedToLoad(String network);

	void didLoad(String network, boolean isInterstitial);

	void didPrecacheAd(String network);
}
