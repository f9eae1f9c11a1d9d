// Stand-in for the Mobclix SDK's ad view listener.
package com.mobclix.android.sdk;

public interface MobclixAdViewListener {
	String keywords();

	void onAdClick(MobclixAdView adView);

	void onCustomAdTouchThrough(MobclixAdView adView, String string);

	void onFailedLoad(MobclixAdView adView, int errorCode);

	boolean onOpenAllocationLoad(MobclixAdView adView, int openAllocationCode);

	void onSuccessfulLoad(MobclixAdView adView);

	String query();
}
