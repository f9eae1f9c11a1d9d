/*
 * Shows a GreyStripe ad either as a banner or as an interstitial that the SDK displays itself.
 * handleNewDataForComponent picks the mode from the ad size and initializes the shared SDK only if
 * that has not happened yet. It then creates the component. For a banner it subscribes a fresh
 * lifecycle adapter and refreshes the view. For an interstitial it asks the SDK to display right
 * away and reports the result directly. Banner results arrive through the inner listener, which
 * either records success or adds the component to the failed collector and notifies failure.
 * Interstitial mode also turns off showComponent and view swapping.
 */
package com.rentavik.lib.component.networkcomponent.greystripe;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.rentavik.lib.component.IViewComponent;
import com.rentavik.lib.component.networkcomponent.AbstractThirdPartyComponent;
import com.rentavik.lib.ui.RentavikView;
import com.rentavik.lib.util.Utils;
import com.greystripe.android.sdk.BannerListener;
import com.greystripe.android.sdk.BannerView;
import com.greystripe.android.sdk.GSSDK;

public final class GreystripeViewComponentImpl
    extends AbstractThirdPartyComponent<GreyStripeParams> 
    implements IViewComponent {

    // A reference to the GreyStripe view (Interface=ad banner) 
    // on the layout
    private BannerView grayStripe; 

    // registered BannerListener instances
    private GrayStripeLifecycleAdapter listenerAdapter;

    public GreystripeViewComponentImpl(Context context) {
        super(context, GreyStripeParams.class);
        tag = "GreyStripeComponentImpl";
        componentLabelForLog = "GreyStripe";
        needToRecreateAfterRotation = true;
        publicComponentName = "greystripe";
    }

    @Override
	protected void createLogTags() {
		tag = createLogTag("GreyStripeComponentImpl");
		componentLabelForLog = createLogTag("GreyStripe");
	}

	// Implementation of the abstract template methods for 
    // the inheritor mechanism
    // ========================================================================
	
    @Override
    protected void handleNewDataForComponent(GreyStripeParams params) {

    	// The string match is exact and case-sensitive, and a null size is treated as a banner.
    	isInterstitial = params.getAdSize() == null ? false : params.getAdSize().equals("kGSAdSizeIPhoneFullScreen");

        final boolean isLoggable = LOG.isLoggable();
        // The SDK is initialized once and kept in RentavikView. Later components reuse it, so the
        // app id from the first initialization stays in effect.
        if (!RentavikView.isGSInitialized()) {
            final String pubId = params.getAppId();
            
            if (isLoggable) {
                LOG.logInfo(tag, "pubID for GreyStripe: " + pubId);
            }
            RentavikView.setGrayStripeSdk(GSSDK.initialize(context, pubId));
        }

        // The banner branch below uses grayStripe, which is assigned only in initializeComponent.
        createComponent();
        
        if (!isInterstitial) {
            // drop the previous adapter before subscribing a new one
            unsubscribePrevListener();
            // Without the removal above, every data update would add another adapter to the same
            // banner, so a single ad result could reach the listener several times.
            listenerAdapter = new GrayStripeLifecycleAdapter(listener, getViewId());
            grayStripe.addListener(listenerAdapter);
            //Let's try to refresh the banner
            grayStripe.refresh();
        } else {
            Object sdk = RentavikView.getGrayStripeSdk();
            
            // A missing SDK object is treated the same as displayAd returning false.
            final boolean isSuccess = null == sdk ? false : ((GSSDK) sdk).displayAd(activity);
            
            if (isSuccess) {
                handleSuccessToLoad();
            } else {
            	if (isLoggable) {
            		LOG.logInfo(tag, "Failed to recieve GrayStripe interstitial... Restarting...");
            	}
                // Follows the banner listener's failure path: record the component in the failed
                // collector first, then notify.
                addComponentToFailedCollector();
                notifyFailed();
            }
        }
    }
    
    // Interstitials are displayed by the SDK itself
    @Override
    public void showComponent() {
        if(!isInterstitial) {
            super.showComponent();
        } // else do nothing
    }
    
    @Override
    protected boolean isSwapViews() {
    	// In interstitial mode there is no banner to swap into the layout.
    	return !isInterstitial;
    }
    
    /**
     * The BannerListener object.
     */
    private final BannerListener listener = new BannerListener() {

        @Override
        public void onFailedToReceiveAd(BannerView banner) {
            if(LOG.isLoggable()) {
                LOG.logInfo(tag, "Failed to recieve GreyStripe... Restarting...");
            }
            addComponentToFailedCollector();
            notifyFailed();
        }

        @Override
        public void onReceivedAd(BannerView banner) {
            handleSuccessToLoad();
        }
    };
    
    
    /**
     * On the first call listenerAdapter is still null, so nothing is removed.
     */
    private void unsubscribePrevListener() {
        if (null != listenerAdapter) {
            grayStripe.removeListener(listenerAdapter);
        }
    }
    
	@Override
	protected void initializeComponent() {
		// The banner wraps its content and is centered inside a fixed-size frame, and the frame
		// rather than the banner becomes the component.
		grayStripe = new BannerView(context);
		grayStripe.setGravity(Gravity.CENTER);
		grayStripe.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
        		RelativeLayout.LayoutParams.WRAP_CONTENT));
		FrameLayout fl = new FrameLayout(context);
		FrameLayout.LayoutParams params =
				new FrameLayout.LayoutParams( (int)(320 * Utils.getScale(context)), (int)(48 * Utils.getScale(context)), Gravity.CENTER );
		fl.addView(grayStripe, params);

		component = fl;
	}
	
    @Override
    protected boolean areParamsValid(GreyStripeParams params) {
        // Only the app id is required, since a null ad size falls back to banner mode.
        return params.getAppId() != null;
    }

    @Override
    protected void applyConfiguration() {
    	// nothing to do
    }
}
