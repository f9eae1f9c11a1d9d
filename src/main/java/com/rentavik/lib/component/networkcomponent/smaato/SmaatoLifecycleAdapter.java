/*
 * Routes Smaato banner callbacks through the shared lifecycle adapter. Receive and fail events
 * call success or fail with the banner. The invoke overrides pass that banner on to the wrapped
 * listener. The caller's log tag is prefixed to the adapter name.
 */
package com.rentavik.lib.component.networkcomponent.smaato;

import com.rentavik.lib.component.networkcomponent.AbstractLifecycleAdapter;
import com.smaato.SOMA.SOMABanner;

final class SmaatoLifecycleAdapter extends AbstractLifecycleAdapter<SOMABanner> implements SOMABanner.AdListener {

    private final SOMABanner.AdListener listener;

    SmaatoLifecycleAdapter(SOMABanner.AdListener listener, String logTag) {
        super(logTag + " SmaatoLifecycleAdapter");
        this.listener = listener;
    }

    @Override
    public void onFailedToReceiveAd(SOMABanner banner) {
        fail(banner);
    }

    @Override
    public void onReceiveAd(SOMABanner banner) {
        success(banner);
    }

    @Override
    protected void invokeFailImpl(SOMABanner params, Object... extraParams) {
        listener.onFailedToReceiveAd(params);
    }

    @Override
    protected void invokeSuccessImpl(SOMABanner params, Object... extraParams) {
        listener.onReceiveAd(params);
    }

}
