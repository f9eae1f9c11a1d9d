/*
 * Hosts a Rhythm AdView as a third-party ad component. When new params arrive, it sets the app id,
 * sets the interstitial flag from the params, creates the view, attaches a lifecycle adapter that
 * wraps the inner listener, and asks for an ad. The inner listener turns a ready ad into
 * handleSuccessToLoad. A load error or no-ad event adds this component to the failed collector and
 * then calls notifyFailed. Clicks and receipts are only logged.
 */
package com.rentavik.lib.component.networkcomponent.rhythm;

import android.content.Context;

import com.rentavik.lib.component.IViewComponent;
import com.rentavik.lib.component.networkcomponent.AbstractThirdPartyComponent;
import com.rhythmnewmedia.android.ad.AdManager;
import com.rhythmnewmedia.android.ad.AdView;

public class RhythmViewComponentImpl extends AbstractThirdPartyComponent<RhythmParams> implements IViewComponent {

    private AdView rhythmView;

    public RhythmViewComponentImpl(Context context) {
        super(context, RhythmParams.class);

        tag = "RhythmViewComponentImpl";
        componentLabelForLog = "Rhythm";

        publicComponentName = "rhythm";

    }

    @Override
    protected void createLogTags() {
        // Replaces the plain tags set in the constructor with the values returned by createLogTag.
        tag = createLogTag("RhythmViewComponentImpl");
        componentLabelForLog = createLogTag("Rhythm");
    }

    @Override
    protected void initializeComponent() {
        rhythmView = new AdView(context);
        // The AdView itself is the component, with no wrapping layout around it.
        component = rhythmView;
        rhythmView.setTestMode(true);
        rhythmView.setAdType(2);
        rhythmView.setGoneWithoutAd(false);
    }

    @Override
    protected void applyConfiguration() {
    }

    @Override
    protected void handleNewDataForComponent(RhythmParams params) {
        AdManager.setAppId("appid");
        // Only the exact, case-sensitive string YES makes this interstitial, and any other value
        // gives a banner.
        isInterstitial = params.getIsInterstitial().equals("YES");
        createComponent();
        // rhythmView is assigned only in initializeComponent. That is why the listener is attached
        // and refreshAd is called after createComponent.
        rhythmView.setAdStatusListener(new RhythmLifecycleAdapter(listener));
        rhythmView.refreshAd();
    }

    /**
     * Reached through RhythmLifecycleAdapter. For each result, it records the outcome on this
     * component: success, or failure followed by notifyFailed.
     */
    private final AdManager.AdStatusListener listener = new AdManager.AdStatusListener() {
        public void onAdReady(AdView adView) {
            if (LOG.isLoggable()) {
                LOG.logInfo(tag, "Rhythm ad ready to display");
            }
            handleSuccessToLoad();
        }

        public void onLoadError(AdView adView, int errorCode) {
            if (LOG.isLoggable()) {
                LOG.logInfo(tag, "Rhythm ad load error");
            }
            addComponentToFailedCollector();
            notifyFailed();
        }

        public void onNoAdAvailable(AdView adView) {
            if (LOG.isLoggable()) {
                LOG.logInfo(tag, "Failed to receive Rhythm... Restarting...");
            }
            addComponentToFailedCollector();
            notifyFailed();
        }

        public void onAdClick(AdView adView) {
            if (LOG.isLoggable()) {
                LOG.logInfo(tag, "Rhythm ad clicked");
            }
        }

        public void onAdReceived(AdView adView) {
            if (LOG.isLoggable()) {
                LOG.logInfo(tag, "Rhythm banner received...");
            }
        }
    };
    
    @Override
    protected boolean areParamsValid(RhythmParams params) {
        return false;
    }

}
