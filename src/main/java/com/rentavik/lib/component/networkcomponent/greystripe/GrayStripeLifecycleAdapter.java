/*
 * Bridges GreyStripe banner callbacks into AbstractLifecycleAdapter. onReceivedAd and
 * onFailedToReceiveAd hand the banner to the base class's success or fail. The invokeSuccessImpl
 * and invokeFailImpl overrides then forward the banner to the wrapped listener's matching method.
 * The given tag gets a suffix so that log lines from this adapter can be told apart.
 */
package com.rentavik.lib.component.networkcomponent.greystripe;

import com.rentavik.lib.component.networkcomponent.AbstractLifecycleAdapter;
import com.greystripe.android.sdk.BannerListener;
import com.greystripe.android.sdk.BannerView;

final class GrayStripeLifecycleAdapter extends AbstractLifecycleAdapter<BannerView> implements BannerListener {

    private final BannerListener listener;
    
    GrayStripeLifecycleAdapter(BannerListener listener, String tag) {
        super(tag + " GrayStripeLifecycleAdapter");
        this.listener = listener;
    }
    
    @Override
    public void onFailedToReceiveAd(BannerView banner) {
        fail(banner);
    }

    @Override
    public void onReceivedAd(BannerView banner) {
        success(banner);
    }

    @Override
    protected void invokeFailImpl(BannerView params, Object... extraParams) {
        // extraParams are dropped, because the listener's callbacks take only the banner.
        listener.onFailedToReceiveAd(params);
    }

    @Override
    protected void invokeSuccessImpl(BannerView params, Object... extraParams) {
        listener.onReceivedAd(params);
    }
}
