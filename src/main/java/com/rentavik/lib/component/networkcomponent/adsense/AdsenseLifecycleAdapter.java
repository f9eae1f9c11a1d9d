/*
 * Adapts an AdViewListener so that fetch-finished and fetch-failed events pass through the
 * inherited success and fail calls of AbstractLifecycleAdapter, whose invokeSuccessImpl and
 * invokeFailImpl overrides here forward them to the wrapped listener. Click and start-fetch events
 * skip the base class and go straight to the wrapped listener.
 */
package com.rentavik.lib.component.networkcomponent.adsense;

import com.rentavik.lib.component.networkcomponent.AbstractLifecycleAdapter;
import com.google.ads.AdViewListener;

final class AdsenseLifecycleAdapter extends AbstractLifecycleAdapter<Object>
                                    implements AdViewListener {
    private final AdViewListener listener;
    
    AdsenseLifecycleAdapter(AdViewListener listener
                            , String logPrefix) {
        // The caller's prefix is joined with this adapter's own label to form the log prefix.
        super(logPrefix + " AdsenseLifecycleAdapter");
        this.listener = listener;
    }

    @Override
    protected void invokeFailImpl(Object data, Object... additionalInfo) {
        listener.onAdFetchFailure();
    }

    @Override
    protected void invokeSuccessImpl(Object data, Object... additionalInfo) {
        listener.onFinishFetchAd();
    }

    @Override
    public void onAdFetchFailure() {
        // A fetch failure carries no data, so null is passed on.
        fail(null);
    }

    @Override
    public void onClickAd() {
        listener.onClickAd();
    }

    @Override
    public void onFinishFetchAd() {
        success(null);
    }

    @Override
    public void onStartFetchAd() {
        listener.onStartFetchAd();
    }

}
