/*
 * Adapts Rhythm ad callbacks to the shared lifecycle adapter. Ready events go to success, and load
 * errors and no-ad events go to fail. The invokeSuccessImpl and invokeFailImpl overrides then call
 * the wrapped listener's onAdReady or onLoadError. Click and receipt events skip the adapter and
 * go straight to the wrapped listener.
 */
package com.rentavik.lib.component.networkcomponent.rhythm;

import com.rentavik.lib.component.networkcomponent.AbstractLifecycleAdapter;
import com.rhythmnewmedia.android.ad.AdManager;
import com.rhythmnewmedia.android.ad.AdView;

final class RhythmLifecycleAdapter extends AbstractLifecycleAdapter<AdView> implements AdManager.AdStatusListener {

    private final AdManager.AdStatusListener listener;

    RhythmLifecycleAdapter(AdManager.AdStatusListener listener) {
        super("RhythmLifecycleAdapter");
        this.listener = listener;
    }

    public void onAdClick(AdView adView) {
        listener.onAdClick(adView);
    }

    public void onAdReady(AdView adView) {
        success(adView);
    }

    public void onAdReceived(AdView adView) {
        listener.onAdReceived(adView);
    }

    public void onLoadError(AdView adView, int errorCode) {
        fail(adView);
    }

    public void onNoAdAvailable(AdView adView) {
        fail(adView);
    }

    @Override
    protected void invokeFailImpl(AdView params, Object... extraParams) {
        // Load errors and no-ad events both end here. The SDK's errorCode was never passed to
        // fail, so -1 is reported for both.
        listener.onLoadError(params, -1);
    }

    @Override
    protected void invokeSuccessImpl(AdView params, Object... extraParams) {
        listener.onAdReady(params);
    }

}
