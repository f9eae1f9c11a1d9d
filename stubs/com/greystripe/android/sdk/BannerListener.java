// Stand-in for the Greystripe SDK's banner listener.
package com.greystripe.android.sdk;

public interface BannerListener {
	void onReceivedAd(BannerView bannerView);

	void onFailedToReceiveAd(BannerView bannerView);
}
