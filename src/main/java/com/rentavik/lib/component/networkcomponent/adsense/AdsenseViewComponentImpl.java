/*
 * Shows an Adsense ad through GoogleAdView. handleNewDataForComponent turns an AdsenseParams into
 * an AdSenseSpec. It then creates the view, attaches a lifecycle adapter and asks the view to show
 * ads. The inner listener maps the resulting callbacks onto the base component. A failed fetch
 * marks the component failed and notifies. A finished fetch reports a successful load. A click
 * starts the layout animation, tells the app's listener and sends a click-tracking request.
 */
package com.rentavik.lib.component.networkcomponent.adsense;

import android.content.Context;

import com.rentavik.lib.component.IViewComponent;
import com.rentavik.lib.component.animation.BaseLayoutAnimation;
import com.rentavik.lib.component.networkcomponent.AbstractThirdPartyComponent;
import com.google.ads.AdSenseSpec;
import com.google.ads.AdViewListener;
import com.google.ads.GoogleAdView;

public final class AdsenseViewComponentImpl extends AbstractThirdPartyComponent<AdsenseParams>
                                            implements IViewComponent {
    /**
     * Substring matched against the adSize setting by getSize.
     */
    private static final String SIZE_300X250 = "300x250";

    private static final String TYPE_IMAGE = "Image";
    private static final String TYPE_TEXT_IMAGE = "TextImage";
    
    /**
     * Compared ignoring case with debugMode to switch on test ads.
     */
    private static final String YES = "YES";
    
    private GoogleAdView adView;
    
    /**
     * Callbacks reach this listener through the AdsenseLifecycleAdapter built in
     * handleNewDataForComponent.
     */
    private final AdViewListener listener = new AdViewListener() {
        
        @Override
        public void onAdFetchFailure() {
            if (LOG.isLoggable()) {
                LOG.logInfo(tag, "Failed to recieve Adsense... Restarting...");
            }
            // The component is recorded in the failed collector before the failure is announced.
            addComponentToFailedCollector();
            notifyFailed();
        }

        @Override
        public void onClickAd() {
            if (animation != null) {
                animation.startAnimation();
            }
            // The app's ad listener is optional, so the click is still tracked when it is null.
            if (rentavikListener != null) {
                rentavikListener.adNetworkWasClicked(publicComponentName);
            }
            sendTrackClickRequest();
        }

        @Override
        public void onStartFetchAd() {
        }

        @Override
        public void onFinishFetchAd() {
            handleSuccessToLoad();
        }
    };

    /**
     * These plain labels serve until createLogTags replaces tag and componentLabelForLog with
     * values built by createLogTag.
     */
    public AdsenseViewComponentImpl(Context context) {
        super(context, AdsenseParams.class);
        
        tag = "AdsenseViewComponentImpl";
        componentLabelForLog = "Adsense";
        publicComponentName = "adsense";
    }

    @Override
    protected void createLogTags() {
        tag = createLogTag("AdsenseViewComponentImpl");
        componentLabelForLog = createLogTag("Adsense");
    }

    @Override
    protected void handleNewDataForComponent(AdsenseParams data) {
        // A null ad type falls back to TEXT, and a null or unmatched size falls back to 320x50.
        // Test mode is on only when debugMode equals "YES", ignoring case. A null or empty channel
        // array, or a null first channel, gives a null channel.
        AdSenseSpec adSenseSpec = new AdSenseSpec(data.getPubID())
                .setCompanyName(data.getCompanyName())
                .setAppName(data.getAppName())
                .setKeywords(data.getKeywords())
                .setChannel(data.getChannels() != null && data.getChannels().length > 0 && data.getChannels()[0] != null
                        ? data.getChannels()[0].getId() : null)
                .setAdType(getType(data.getAdType()))
                .setAdTestEnabled(data.getDebugMode() != null ? data.getDebugMode().equalsIgnoreCase(YES) : false)
                .setAdFormat(getSize(data.getAdSize()));
        
        // adView is assigned in initializeComponent and stays null until then; it is used on the
        // next two lines.
        createComponent();
        // The adapter is attached before showAds is called, so callbacks from this fetch reach the
        // inner listener, with the view id as log prefix.
        adView.setAdViewListener(new AdsenseLifecycleAdapter(listener, getViewId()));
        adView.showAds(adSenseSpec);
    }

    /**
     * A substring test, so a size such as "300x250_as" still gives 300x250, while "728x90" or null
     * gives 320x50.
     */
    private static AdSenseSpec.AdFormat getSize(String adSize) {
        return adSize != null && adSize.contains(SIZE_300X250)
                    ? AdSenseSpec.AdFormat.FORMAT_300x250
                    : AdSenseSpec.AdFormat.FORMAT_320x50;                   
    }

    private static AdSenseSpec.AdType getType(String type) {
        if (type != null) {
            // "TextImage" is tested before "Image" because it also contains "Image"; otherwise
            // "TextImage" would map to IMAGE.
            if (type.contains(TYPE_TEXT_IMAGE)) {
                return AdSenseSpec.AdType.TEXT_IMAGE;
            } else if (type.contains(TYPE_IMAGE)) {
                return AdSenseSpec.AdType.IMAGE;
            }
        }
        return AdSenseSpec.AdType.TEXT;
    }

    /**
     * Clicks are reported by the ad view through onClickAd in the listener, not through this
     * method.
     */
    @Override
    public void click() {
        // do nothing
    }

    @Override
    protected void initializeComponent() {
        adView = new GoogleAdView(context);
        animation = new BaseLayoutAnimation(adView);
        // The GoogleAdView itself is the component's view, and the layout animation is bound to
        // it.
        component = adView;
        adView.setAutoRefreshSeconds(-1);
    }

    /**
     * Accepts any params, so every AdsenseParams reaches handleNewDataForComponent without checks.
     */
    @Override
    protected boolean areParamsValid(AdsenseParams data) {
        return true;
    }

    @Override
    protected void applyConfiguration() {
    }

}
