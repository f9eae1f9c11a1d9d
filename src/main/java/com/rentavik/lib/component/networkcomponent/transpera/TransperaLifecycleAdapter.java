/*
 * Routes Transpera download results through the shared lifecycle adapter. failed calls fail with
 * no value, and onAdDownloaded calls success with the boxed result code. The invoke overrides then
 * call the wrapped listener's failed or onAdDownloaded.
 */
package com.rentavik.lib.component.networkcomponent.transpera;

import com.rentavik.lib.component.networkcomponent.AbstractLifecycleAdapter;

final class TransperaLifecycleAdapter extends AbstractLifecycleAdapter<Integer>
        implements TransperaViewComponentImpl.ITransperaInterfaceAdapter {

    private final TransperaViewComponentImpl.ITransperaInterfaceAdapter listener;

    TransperaLifecycleAdapter(TransperaViewComponentImpl.ITransperaInterfaceAdapter listener) {
        super("TransperaLifecycleAdapter");
        this.listener = listener;
    }

    public void failed() {
        fail(null);
    }

    public void onAdDownloaded(int adResultCode) {
        success(adResultCode);
    }

    @Override
    protected void invokeFailImpl(Integer params, Object... extraParams) {
        listener.failed();
    }

    @Override
    protected void invokeSuccessImpl(Integer params, Object... extraParams) {
        // params was boxed from the int passed to onAdDownloaded, so unboxing restores that result
        // code.
        listener.onAdDownloaded(params);
    }

}
