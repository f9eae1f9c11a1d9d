/*
 * Wraps a Millennial ad listener so that ad-returned and ad-failed events pass through the base
 * lifecycle's success and fail calls instead of reaching the wrapped listener directly. The
 * wrapped listener hears about results only through invokeSuccessImpl and invokeFailImpl. Click
 * and overlay events are forwarded to it unchanged.
 */
package com.rentavik.lib.component.networkcomponent.millennial;

import com.rentavik.lib.component.networkcomponent.AbstractLifecycleAdapter;
import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMAdView.MMAdListener;

/**
 * Decorator for {@link MMAdListener} that routes load success and failure
 * through the {@link AbstractLifecycleAdapter} lifecycle.
 */
final class MillenialLifecycleAdapter extends AbstractLifecycleAdapter<MMAdView> implements MMAdListener {

    private final MMAdListener listener;

    MillenialLifecycleAdapter(MMAdListener listener, String tag) {
        // The given tag is suffixed with the adapter name so that log lines from different
        // components can be told apart.
        super(tag + " MillenialLifecycleAdapter");
        this.listener = listener;
    }

    @Override
    protected void invokeFailImpl(MMAdView object, Object... args) {
        listener.MMAdFailed(object);
    }

    @Override
    protected void invokeSuccessImpl(MMAdView object, Object... args) {
        listener.MMAdReturned(object);
    }
    
    @Override
    public void MMAdClickedToNewBrowser(MMAdView adView) {
        listener.MMAdClickedToNewBrowser(adView);
    }

    @Override
    public void MMAdClickedToOverlay(MMAdView adView) {
        listener.MMAdClickedToOverlay(adView);
    }

    @Override
    public void MMAdFailed(MMAdView adView) {
        // The view itself is the only argument, so the base fail call carries no extra values to
        // invokeFailImpl.
        fail(adView);
    }

    @Override
    public void MMAdOverlayLaunched(MMAdView adView) {
        listener.MMAdOverlayLaunched(adView);
    }

    @Override
    public void MMAdReturned(MMAdView adView) {
        success(adView);
    }
}
