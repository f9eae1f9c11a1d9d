/*
 * Shows a Mobclix ad, using either a 300x250 rectangle view or a banner view; each is built once
 * and kept for reuse. handleNewDataForComponent sets the app id and size choice, then runs
 * createComponent. It then replaces the lifecycle adapter on the chosen view, writes the app id
 * into the Mobclix singleton and requests an ad. Results come back through the adapter to the
 * inner listener. On success it cancels the view's ad activity and runs handleSuccessToLoad; on
 * failure it reports to the failed collector. When a different view is shown,
 * notifySuccessfullyShowed hides the previous one.
 */
package com.rentavik.lib.component.networkcomponent.mobclix;

import android.content.Context;
import android.view.View;

import com.rentavik.lib.component.IViewComponent;
import com.rentavik.lib.component.networkcomponent.AbstractThirdPartyComponent;
import com.mobclix.android.sdk.Mobclix;
import com.mobclix.android.sdk.MobclixAdView;
import com.mobclix.android.sdk.MobclixAdViewListener;
import com.mobclix.android.sdk.MobclixIABRectangleMAdView;
import com.mobclix.android.sdk.MobclixMMABannerXLAdView;

import java.lang.reflect.Field;

public final class MobclixViewComponentImpl extends AbstractThirdPartyComponent<MobclixParams> implements IViewComponent {

    String appID;
    private boolean isBigBanner;
    private MobclixAdView rectangleView;
    private MobclixAdView bannerView;
    /**
     * The last view shown by a non-prefetch load; it is hidden when a different view replaces it.
     */
    private MobclixAdView prevComponent;

    /**
     * The adapter currently registered, kept so it can be removed before the next one is added.
     */
    private MobclixLifecycleAdapter adapter;

    public MobclixViewComponentImpl(Context context) {
        super(context, MobclixParams.class);
        this.tag = "MobclixViewComponentImpl";
        this.componentLabelForLog = "Mobclix";
        this.publicComponentName = "mobclix";
    }

    @Override
    protected void createLogTags() {
        tag = createLogTag("MobclixViewComponentImpl");
        componentLabelForLog = createLogTag("Mobclix");
    }

    @Override
    protected void createComponent() {
        // Creation state depends on the view for the current size. For example, after banner
        // loads, a switch to 300x250 with no rectangle yet gives false, so the base creation
        // builds the rectangle.
        isCreated = (isBigBanner && rectangleView != null) || ((!isBigBanner) && bannerView != null);
        super.createComponent();
    }

    /**
     * Relies on isBigBanner, which handleNewDataForComponent sets before any caller reaches this.
     */
    MobclixAdView getImplementation() {
        return this.isBigBanner ? rectangleView : bannerView;
    }

    @Override
    public void notifySuccessfullyShowed() {
        // Prefetch loads leave visibility and prevComponent alone, so only a real display swaps
        // which view is visible.
        if (!isPrefetchRequest) {
            if (prevComponent != null && component != prevComponent) {
                prevComponent.setVisibility(View.GONE);
            }

            prevComponent = (MobclixAdView) component;
        }
        super.notifySuccessfullyShowed();
    }

    @Override
    public void click() {
        // empty
    }

    @Override
    protected void handleNewDataForComponent(MobclixParams params) {
        this.appID = params.getMCApplicationId();
        // Only exactly 300 wide and 250 high selects the rectangle; every other size, or none, uses
        // the banner view.
        isBigBanner = "250".equals(params.getAdHeight()) && "300".equals(params.getAdWidth());

        if (LOG.isLoggable()) {
            LOG.logInfo(tag, "pubID for Mobclix: " + this.appID);
        }

        // Must follow the isBigBanner assignment, because creation and getImplementation both
        // choose the view from it.
        createComponent();
        final MobclixAdView instance = getImplementation();
        // unsubscribe from old listener
        unsubscribe(instance);
        // create unique adapter for current instance
        adapter = new MobclixLifecycleAdapter(listener, getViewId());
        instance.addMobclixAdViewListener(adapter);
        // The id goes into the singleton before getAd, so the request uses the id from these
        // params.
        setNewId();
        instance.getAd();
    }

    private void unsubscribe(MobclixAdView instance) {
        if (adapter != null) {
            instance.removeMobclixAdViewListener(adapter);
        }
    }

    /**
     * Sets the Mobclix singleton's private applicationId field by reflection. Unlike the
     * Millennial component, the failure is logged only when logging is enabled.
     */
    private void setNewId() {
        try {
            final Mobclix mobclix = Mobclix.getInstance();
            final Field field = mobclix.getClass().getDeclaredField("applicationId");
            field.setAccessible(true);
            field.set(mobclix, this.appID);
        } catch (Exception e) {
            if (LOG.isLoggable()) {
                LOG.logError(tag, "Fatal Error! Mobclix Advertise could not be updated!");
                LOG.logError(tag, e.getMessage());
            }
        }
    }

    @Override
    protected void initializeComponent() {
        final boolean loggable = LOG.isLoggable();
        MobclixAdView implementation = null;
        // Builds only the view that is still missing for the chosen size and passes it to init,
        // which makes it the displayed component.
        if (isBigBanner && rectangleView == null) {
            rectangleView = new MobclixIABRectangleMAdView(context);
            if (loggable) {
                LOG.logInfo(tag, "Rectangular Mobclix implementation instantiated.");
            }
            implementation = rectangleView;
        } else if (bannerView == null) {
            bannerView = new MobclixMMABannerXLAdView(context);
            if (loggable) {
                LOG.logInfo(tag, "Banner Mobclix implementation instantiated.");
            }
            implementation = bannerView;
        }
        this.init(implementation);
    }

    private void init(MobclixAdView instance) {
        // Sets a refresh time of -1 and disables rotation on the SDK view before it becomes the
        // base component.
        instance.setRefreshTime(-1);
        instance.setShouldRotate(false);
        this.component = instance;
    }

    @Override
    protected void applyConfiguration() {
        // nothing to do
    }

    private final MobclixAdViewListener listener = new MobclixAdViewListener() {

        @Override
        public String keywords() {
            return null;
        }

        @Override
        public void onAdClick(MobclixAdView adView) {
            // The click is tracked first, then the Rentavik listener, if set, is told using the
            // public component name.
            sendTrackClickRequest();
            if (rentavikListener != null) {
                rentavikListener.adNetworkWasClicked(publicComponentName);
            }
        }

        @Override
        public void onCustomAdTouchThrough(MobclixAdView adView, String string) {

        }

        @Override
        public void onFailedLoad(MobclixAdView adView, int errorCode) {
            // Logged without the loggable check, unlike the other log calls here.
            LOG.logInfo(tag, "Failed to recieve Mobclix... Restarting...");
            addComponentToFailedCollector();
            notifyFailed();
        }

        @Override
        public boolean onOpenAllocationLoad(MobclixAdView adView, int openAllocationCode) {
            // Returning false is passed back through the adapter to the SDK unchanged.
            return false;
        }

        @Override
        public void onSuccessfulLoad(MobclixAdView adView) {
            // The cancel goes to the view for the current size, not necessarily adView, and
            // happens before the base success handling.
            getImplementation().cancelAd();
            handleSuccessToLoad();
        }

        @Override
        public String query() {
            return null;
        }

    };

    /**
     * Only the publisher id is required; missing sizes fall back to the banner view.
     */
    @Override
    protected boolean areParamsValid(MobclixParams params) {
        return params.getMCApplicationId() != null;
    }
}
