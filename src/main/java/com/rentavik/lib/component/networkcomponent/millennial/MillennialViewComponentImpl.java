/*
 * Shows a Millennial banner as a view component. handleNewDataForComponent copies the app id and
 * goal from params, then runs createComponent. On first creation initializeComponent builds the
 * SDK view from that id; on later passes the existing view is reused and its id is rewritten. Next
 * it optionally starts conversion tracking, attaches a lifecycle adapter around the inner listener
 * and requests an ad. The inner listener sends failures to the failed collector and successes to
 * handleSuccessToLoad. The SDK view, the app id and the interstitial flag are shared across these
 * steps.
 */
package com.rentavik.lib.component.networkcomponent.millennial;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.rentavik.lib.component.IViewComponent;
import com.rentavik.lib.component.animation.BaseViewAnimation;
import com.rentavik.lib.component.networkcomponent.AbstractThirdPartyComponent;
import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMAdView.MMAdListener;

import java.lang.reflect.Field;

public final class MillennialViewComponentImpl extends AbstractThirdPartyComponent<MillennialParams> implements IViewComponent {
    
    private String appID;
    private String goalId;
    /**
     * Created once by initializeComponent and reused; every later method assumes it is non-null.
     */
    private MMAdView millennial;
    
    // Constructors
    public MillennialViewComponentImpl(Context context, AttributeSet attrs) {
        super(context, MillennialParams.class);
        this.attributes = attrs;
        this.componentLabelForLog = "Millenial";
        this.tag = "MillenialComponentImpl";
        this.publicComponentName = "millenial";
    }
    
    public MillennialViewComponentImpl(Context context) {
        this(context, null);
    }

    @Override
    protected void createLogTags() {
        tag = createLogTag("MillenialComponentImpl");
        componentLabelForLog = createLogTag("Millenial");
    }

    // Methods
    @Override
    protected void createComponent() {
        // A view that already exists keeps its old id, so the new appID is written into it before
        // the base creation runs. appID must therefore be set before this call.
        if(isCreated) {
            setNewId();
        }
        super.createComponent();
    }
    
    /**
     * Writes appID into the SDK view's private apid field by reflection. Any failure, such as a
     * missing field, is caught and logged as an error even when logging is otherwise off.
     */
    private void setNewId() {
        final Class<?> adViewClass = millennial.getClass();
        String errMsg = null;
        try {
            final Field field = adViewClass.getDeclaredField("apid");
            field.setAccessible(true);
            field.set(millennial, appID);
        } catch(Exception e) {
            errMsg = e.getMessage();
        }
        if(errMsg != null) {
            LOG.logError(tag, "Fatal Error! Millenial Advertise could not be updated!");
            LOG.logError(tag, errMsg);
        }
    }
    
    @Override
    protected void handleNewDataForComponent(final MillennialParams params) {
        // Reset on every new load; only an overlay launch in the inner listener sets it back to
        // true.
        isInterstitial = false;
        appID = params.getApID();
        goalId = params.getGoalId();
        
        if(LOG.isLoggable()) {
            LOG.logInfo(tag, "apID for Millenial: " + appID);
        }
        
        createComponent();
        if(goalId != null) {
            millennial.startConversionTrackerWithGoalId(goalId);
        }
        // A fresh adapter is attached for each load, tagged with the view id, so results go
        // through the base lifecycle before reaching the inner listener.
        millennial.setListener(new MillenialLifecycleAdapter(listener, getViewId()));
        millennial.callForAd();
    }
    
    @Override
    protected void initializeComponent() {
        // appID is read here, which is why handleNewDataForComponent sets it before
        // createComponent. The banner-top type set here is a default that applyConfiguration may
        // replace.
        millennial = new MMAdView((Activity)context, appID, "MMBannerAdTop", -1, false);
        this.animation = new BaseViewAnimation(millennial);
        this.component = millennial;
    }

    @Override
    protected void applyConfiguration() {
        // With no ad type the default stays. Otherwise the text is parsed with Integer.valueOf,
        // which throws on non-numeric input. For example, "3" matches MMBannerAdRectangle, and
        // that constant's name becomes the view's ad type.
        if(params.getAdType() != null) {
            for(MillennialAdTypes iterType : MillennialAdTypes.values()) {
                if(iterType.getValue() == Integer.valueOf(params.getAdType())) {
                    millennial.adType = iterType.toString();
                }
            }
        }
    }

    @Override
    protected ViewGroup.LayoutParams getLayoutParams() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
    
    private final MMAdListener listener = new MMAdListener() {
        @Override
        public void MMAdClickedToNewBrowser(MMAdView adView) {
            if(LOG.isLoggable()) {
                LOG.logDebug(tag, "MMAdClickedToNewBrowser");
            }
        }

        @Override
        public void MMAdClickedToOverlay(MMAdView adView) {
            if(LOG.isLoggable()) {
                LOG.logDebug(tag, "MMAdClickedToOverlay");
            }
        }

        @Override
        public void MMAdFailed(MMAdView adView) {
            if(LOG.isLoggable()) {
                LOG.logInfo(tag, "Failed to recieve Millenial... Restarting...");
            }
            // The component is marked as failed before listeners are notified.
            addComponentToFailedCollector();
            notifyFailed();
        }

        @Override
        public void MMAdOverlayLaunched(MMAdView adView) {
            isInterstitial = true;
        }

        @Override
        public void MMAdReturned(MMAdView adView) {
            handleSuccessToLoad();
        }
    };

    /**
     * Only the id is required; goal and ad type are optional.
     */
    @Override
    protected boolean areParamsValid(MillennialParams params) {
        return params.getApID() != null;
    }
    
    /**
     * The codes match the numeric ad type in the params, and each constant's name is the ad-type
     * string handed to the SDK.
     */
    enum MillennialAdTypes {
        MMBannerAdTop(1), MMBannerAdBottom(2), MMBannerAdRectangle(3), MMFullScreenAdLaunch(4), MMFullScreenAdTransition(5);
        
        private Integer value;
        
        MillennialAdTypes(Integer value) {
            this.value = value;
        }
        
        public Integer getValue() {
            return value;
        }
    }
}
