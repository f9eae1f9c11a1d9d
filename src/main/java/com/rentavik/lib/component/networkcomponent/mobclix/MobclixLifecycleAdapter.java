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

    /**
     * The tag is suffixed with this class name, so lifecycle log lines identify the Mobclix
     * adapter.
     */
    MobclixLifecycleAdapter(MobclixAdViewListener listener, String tag) {
        super(tag + " MobclixLifecycleAdapter");
        this.listener = listener;
    }

    /**
     * Query-style callbacks pass straight to the wrapped listener; only load results go through
     * the lifecycle.
     */
    @Override
    public String keywords() {
        return listener.keywords();
    }

    @Override
    public void onAdClick(MobclixAdView arg0) {
        listener.onAdClick(arg0);
        
    }

    @Override
    public void onCustomAdTouchThrough(MobclixAdView arg0, String arg1) {
        listener.onCustomAdTouchThrough(arg0, arg1);
    }

    @Override
    public void onFailedLoad(MobclixAdView arg0, int arg1) {
        // The error code travels as a boxed extra argument, so invokeFailImpl can recover it
        // later.
        fail(arg0, arg1);
    }

    @Override
    public boolean onOpenAllocationLoad(MobclixAdView arg0, int arg1) {
        return listener.onOpenAllocationLoad(arg0, arg1);
    }

    @Override
    public void onSuccessfulLoad(MobclixAdView arg0) {
        success(arg0);
    }

    @Override
    public String query() {
        return listener.query();
    }

    @Override
    protected void invokeFailImpl(MobclixAdView object, Object... args) {
        // If no extra argument is present, the listener receives -1 as the error code.
        final int resultCode = (args == null || args.length == 0) ? -1 : (Integer)args[0];
        listener.onFailedLoad(object, resultCode);
    }

    @Override
    protected void invokeSuccessImpl(MobclixAdView object, Object... args) {
        listener.onSuccessfulLoad(object);
    }
    
    /**
     * Every adapter hashes to 1 and equals any other MobclixLifecycleAdapter, so equality-based
     * lookups, such as removing a listener, match whichever adapter instance is passed.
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
