/*
 * Adapts the SDK banner listener onto the lifecycle base class. First-load and refresh callbacks
 * alike go to fail() or success(), so the base sees no difference between them; the log tag is the
 * caller's tag plus the adapter name.
 */
package com.rentavik.lib.component.networkcomponent.admob;

import com.admob.android.ads.AdListener;
import com.admob.android.ads.AdView;
import com.rentavik.lib.component.networkcomponent.AbstractLifecycleAdapter;

final class AdMobLifecycleAdapter extends AbstractLifecycleAdapter<AdView> implements AdListener {

    private final AdListener listener;

    AdMobLifecycleAdapter(final AdListener listener, final String logTag) {
        super(logTag + " " + "AdMobLifecycleAdapter");
        this.listener = listener;
    }

    @Override
    public void onFailedToReceiveAd(final AdView adview) {
        fail(adview);
    }

    @Override
    public void onFailedToReceiveRefreshedAd(final AdView adview) {
        fail(adview);
    }

    @Override
    public void onReceiveAd(final AdView adview) {
        success(adview);
    }

    @Override
    public void onReceiveRefreshedAd(final AdView adview) {
        success(adview);
    }

    @Override
    protected void invokeFailImpl(final AdView params, final Object... extraParams) {
        listener.onFailedToReceiveAd(params);
    }

    /**
     * Both hooks forward only through onReceiveAd and onFailedToReceiveAd, so a refreshed banner
     * reaches the wrapped listener as if it were a first load.
     */
    @Override
    protected void invokeSuccessImpl(final AdView params, final Object... extraParams) {
        listener.onReceiveAd(params);
    }
}
