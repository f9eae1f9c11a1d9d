/*
 * Loads and shows a Transpera video interstitial. New params build the ad URL, initialize the SDK
 * and start a download through a lifecycle adapter around the inner listener. That listener reads
 * the result code: 1 shows the ad, 500 retries at most twice, and 204 fails. Failure adds this
 * component to the failed collector, then moves to the next advert or notifies the failure.
 * retryCount is shared state across these callbacks.
 */
package com.rentavik.lib.component.networkcomponent.transpera;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.rentavik.lib.component.IViewComponent;
import com.rentavik.lib.component.networkcomponent.AbstractThirdPartyComponent;
import com.transpera.sdk.android.videoad.TransperaAd;

public class TransperaViewComponentImpl extends AbstractThirdPartyComponent<TransperaParams> implements IViewComponent {

    private final static int TRANSPERA_REQUEST_CODE = 0xBEEF;
    
    /**
     * Counts network-error retries. It is reset to zero after handleSuccessToLoad runs and when the
     * retries give up.
     */
    private Integer retryCount = 0;
    
    public TransperaViewComponentImpl(Context context) {
        super(context, TransperaParams.class);

        tag = "TransperaViewComponentImpl";
        componentLabelForLog =  "Transpera";

        publicComponentName = "transpera";
    }
    
    @Override
    protected void createLogTags() {
        tag = createLogTag("TransperaViewComponentImpl");
        componentLabelForLog = createLogTag("Transpera");
    }

    @Override
    protected void initializeComponent() {
    }

    @Override
    protected void applyConfiguration() {
    }
    
    @Override
    protected boolean areParamsValid(TransperaParams params) {
        return true;
    }

    @Override
    protected void handleNewDataForComponent(TransperaParams params) {
        // Values are appended without URL encoding. A null value becomes the text null in the URL.
        final StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("http://android-sdk.transpera.com/tap/ad/Ad?adtype=");
        stringBuilder.append(params.getAdtype());
        stringBuilder.append("&mode=");
        stringBuilder.append(params.getMode());
        stringBuilder.append("&cch=");
        stringBuilder.append(params.getCch());
        stringBuilder.append("&pid=");
        stringBuilder.append(params.getPid());
        // The SDK is initialized with the URL before any DownloadAd call, including the retries in
        // the listener.
        TransperaAd.Initialize(context, stringBuilder.toString());
        // If DownloadAd throws, the exception is logged and this load is marked failed.
        final TransperaLifecycleAdapter adapter = new TransperaLifecycleAdapter(adaptedListener);
        try {
            TransperaAd.DownloadAd(adapter);
        } catch (Exception ex) {
            if (LOG.isLoggable()) {
                LOG.logInfo(tag, "Error occured while downloading Transpera ad.");
            }
            adapter.failed();
        }
    }
    
    interface ITransperaInterfaceAdapter extends TransperaAd.Listener {
        void failed();
    }

    private final ITransperaInterfaceAdapter adaptedListener = new ITransperaInterfaceAdapter() {
        public void onAdDownloaded(int adResultCode) {
            // Codes other than 1, 500 and 204 take no action, so nothing is reported for them.
            if (adResultCode == 1) {
                success();
            } else {
                final boolean isLoggable = LOG.isLoggable();
                // network error: retry a limited number of times
                if (adResultCode == 500) {
                    // Trace: the first 500 makes the count 1 and the second makes it 2, and both
                    // retry. The third makes it 3, which logs, resets to 0 and fails. A 204 does
                    // not reset the count.
                    retryCount++;
                    if (retryCount.intValue() <= 2) {
                        if (isLoggable) {
                            LOG.logInfo(tag, "Network error. One more try...");
                        }
                        // Each retry gets a new adapter wrapping the same listener, so the next
                        // result comes back into this method.
                        final TransperaLifecycleAdapter adapter = new TransperaLifecycleAdapter(adaptedListener);
                        try {
                            TransperaAd.DownloadAd(adapter);
                        } catch (Exception ex) {
                            if(isLoggable) {
                                LOG.logError(tag, Log.getStackTraceString(ex));
                            }
                            adapter.failed();
                        }
                    } else {
                        if (isLoggable) {
                            LOG.logInfo(tag, "Network error. Try again later.");
                        }
                        retryCount = 0;
                        failed();
                    }
                } else if (adResultCode == 204) {
                    if (isLoggable) {
                        LOG.logInfo(tag, "No ads available. Try again later.");
                    }
                    failed();
                }
            }
        }
        
        private void success() {
            final boolean isLoggable = LOG.isLoggable();
            try {
                // A success is always treated as an interstitial.
                isInterstitial = true;
                if (isLoggable) {
                    LOG.logInfo(tag, "Transpera interstitial received...");
                }
                handleSuccessToLoad();
                retryCount = 0;
                // If context is not an Activity, the cast throws. The catch then reports failure
                // after handleSuccessToLoad has already run.
                TransperaAd.ShowAd((Activity) context, TRANSPERA_REQUEST_CODE);
            } catch (Exception ex) {
                if(isLoggable) {
                    LOG.logInfo(tag, "Error while displaying Transpera interstitial ad.");
                }
                failed();
            }
        }

        // Records the failure, then tries the next ad, or reports the failure when none is left.
        public void failed() {
            addComponentToFailedCollector();
            if (adverts.isEmpty()) notifyFailed(); else start();
        }
    };
    
}
