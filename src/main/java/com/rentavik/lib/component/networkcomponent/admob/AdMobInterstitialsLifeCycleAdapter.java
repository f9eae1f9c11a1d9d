/*
 * Receives the SDK's interstitial callbacks and hands each one to fail() or success() of the
 * lifecycle base class. The invokeFailImpl and invokeSuccessImpl hooks forward the same
 * interstitial to the wrapped listener. The base gets the caller's log tag with the adapter name
 * appended.
 */
package com.rentavik.lib.component.networkcomponent.admob;

import com.admob.android.ads.InterstitialAd;
import com.admob.android.ads.InterstitialAdListener;
import com.rentavik.lib.component.networkcomponent.AbstractLifecycleAdapter;

final class AdMobInterstitialsLifeCycleAdapter extends AbstractLifecycleAdapter<InterstitialAd> implements InterstitialAdListener{

    private final InterstitialAdListener listener;
    
    AdMobInterstitialsLifeCycleAdapter(final InterstitialAdListener listener, final String logTag) {
        super(logTag + " " + "InterstitialsAdMobLifecycleAdapter");
        this.listener = listener;
    }
    
    /**
     * extraParams are ignored here; only the interstitial object is passed on to the listener.
     */
    @Override
    protected void invokeFailImpl(final InterstitialAd params, final Object... extraParams) {
       listener.onFailedToReceiveInterstitial(params);
    }

    @Override
    protected void invokeSuccessImpl(final InterstitialAd params, final Object... extraParams) {
        listener.onReceiveInterstitial(params);
    }

    @Override
    public void onFailedToReceiveInterstitial(final InterstitialAd interstitial) {
        fail(interstitial);
    }

    @Override
    public void onReceiveInterstitial(final InterstitialAd interstitial) {
        success(interstitial);
    }

}
