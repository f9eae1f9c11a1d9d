/*
 * Wraps a Mobclix ad-view listener so that successful and failed loads pass through the base
 * lifecycle's success and fail calls. The wrapped listener receives them only through
 * invokeSuccessImpl and invokeFailImpl. Clicks, touch-throughs, open-allocation loads, keywords
 * and query are forwarded directly, and their return values are passed back unchanged.
 */
package com.rentavik.lib.component.networkcomponent.mobclix;

import com.rentavik.lib.component.networkcomponent.AbstractLifecycleAdapter;
import com.mobclix.android.sdk.MobclixAdView;
import com.mobclix.android.sdk.MobclixAdViewListener;

/**
 * Decorator for {@link MobclixAdViewListener} that routes load success and
 * failure through the {@link AbstractLifecycleAdapter} lifecycle.
 */
final class MobclixLifecycleAdapter extends AbstractLifecycleAdapter<MobclixAdView> implements MobclixAdViewListener {

    private final MobclixAdViewListener listener;

    MobclixLifecycleAdapter(MobclixAdViewListener listener, String tag) {
        super(tag + " MobclixLifecycleAdapter");
        this.listener = listener;
    }

    @Override
    public String keywords() {
        return listener.keywords();
    }

    @Override
    public void onAdClick(MobclixAdView adView) {
        listener.onAdClick(adView);
        
    }

    @Override
    public void onCustomAdTouchThrough(MobclixAdView adView, String string) {
        listener.onCustomAdTouchThrough(adView, string);
    }

    @Override
    public void onFailedLoad(MobclixAdView adView, int errorCode) {
        // The error code travels as the single vararg so that invokeFailImpl can hand it back to
        // the wrapped listener.
        fail(adView, errorCode);
    }

    @Override
    public boolean onOpenAllocationLoad(MobclixAdView adView, int openAllocationCode) {
        return listener.onOpenAllocationLoad(adView, openAllocationCode);
    }

    @Override
    public void onSuccessfulLoad(MobclixAdView adView) {
        success(adView);
    }

    @Override
    public String query() {
        return listener.query();
    }

    @Override
    protected void invokeFailImpl(MobclixAdView object, Object... args) {
        // Recovers the code passed to fail. For example, fail(view, 7) arrives as args [7] and
        // gives 7, while a call with no extra args gives -1.
        final int resultCode = (args == null || args.length == 0) ? -1 : (Integer)args[0];
        listener.onFailedLoad(object, resultCode);
    }

    @Override
    protected void invokeSuccessImpl(MobclixAdView object, Object... args) {
        listener.onSuccessfulLoad(object);
    }
    
    /**
     * Every instance has hash 1 and, through equals, is equal to every other instance.
     * Equality-based collections therefore treat any two adapters as the same listener, including
     * when one is removed.
     */
    @Override
    public int hashCode() {
        return 1;
    }
    
    @Override
    public boolean equals(final Object o) {
        return o instanceof MobclixLifecycleAdapter;
    }
}
