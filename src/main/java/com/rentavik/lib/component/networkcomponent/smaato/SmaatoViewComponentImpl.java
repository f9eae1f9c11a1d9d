/*
 * Shows a Smaato banner inside a FrameLayout wrapper that reports presses as clicks. New params
 * set the static publisher and ad space ids, then create the component, attach a lifecycle adapter
 * around the inner listener, and start a fetch on a background thread. A received banner calls
 * handleSuccessToLoad. A failed one adds this component to the failed collector and calls
 * notifyFailed. Layout size comes from the full response, scaled to the screen.
 */
package com.rentavik.lib.component.networkcomponent.smaato;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.rentavik.lib.component.IViewComponent;
import com.rentavik.lib.component.networkcomponent.AbstractThirdPartyComponent;
import com.rentavik.lib.util.Utils;
import com.smaato.SOMA.SOMABanner;

public final class SmaatoViewComponentImpl extends AbstractThirdPartyComponent<SmaatoParams> implements IViewComponent {

	private SOMABanner smaato;

	public SmaatoViewComponentImpl(Context context) {

		super(context, SmaatoParams.class);

		tag = "SmaatoViewComponentImpl";
		componentLabelForLog = "Smaato";

		publicComponentName = "smaato";

	}

	@Override
	protected void createLogTags() {
		tag = createLogTag("SmaatoViewComponentImpl");
		componentLabelForLog = createLogTag("Smaato");
	}

	@Override
	protected void initializeComponent() {
		smaato = new SOMABanner(context);
		// The wrapper, not the banner, is the component, so this class sees touches on the ad.
		component = new Wrapper(context, smaato);
		// Auto-refresh is turned off in the SDK.
		smaato.setAutoRefresh(false);
		smaato.setFontColor(TEXT_ONLY_FONT_COLOR);
		smaato.setAnimationOn(false);
		smaato.setHideWhenError(false);
	}
	
	@Override
	public void click() {
		// A manual click only plays the animation, if one is set.
		if (animation != null){
			animation.startAnimation();
		}
	}

	@Override
	protected void applyConfiguration() {
	}
	
	@Override
	protected void handleNewDataForComponent(SmaatoParams params) {
		String pubID = params.getPubID();
		if (LOG.isLoggable()){
			LOG.logInfo(tag, "pubID for smaato: " + pubID);
		}
		String adSpaceId = params.getAdSpaceID();
		if (LOG.isLoggable()){
			LOG.logInfo(tag, "adSpaceId for smaato: " + adSpaceId);
		}
		// Only a missing pubID is rejected here. A null adSpaceId is still passed to setAdID.
		if (pubID == null){
			addComponentToFailedCollector();
			notifyFailed();
		} else{
			SOMABanner.setPubID(pubID);
			SOMABanner.setAdID(adSpaceId);
			createComponent();
			// The view id is used as the adapter's log prefix.
			smaato.setListener(new SmaatoLifecycleAdapter(adListener, getViewId()));
			smaato.fetchDrawableOnThread();
		}
	}

	private final SOMABanner.AdListener adListener = new SOMABanner.AdListener() {

		@Override
		public void onReceiveAd(SOMABanner banner) {
		    if (LOG.isLoggable()){
		        LOG.logInfo(tag, "Smaato banner recieved...");
		    }
			handleSuccessToLoad();
		}

		@Override
		public void onFailedToReceiveAd(SOMABanner banner) {
		    if (LOG.isLoggable()){
		        LOG.logInfo(tag, "Failed to recieve smaato... Restarting...");
		    }
            addComponentToFailedCollector();
			notifyFailed();
		}
	};

	@Override
	protected ViewGroup.LayoutParams getLayoutParams() {
		// Converts the response size with the screen scale, and the cast truncates. For example, a
		// width of 320 at scale 1.5 gives 480 pixels, and 50 at 1.5 gives 75.
		return new LinearLayout.LayoutParams(
				(int) (fullResponse.getWidth()*Utils.getScale(context)),
				(int) (fullResponse.getHeight()*Utils.getScale(context)));
	}
	
	@Override
	protected boolean areParamsValid(SmaatoParams params) {
		// Valid only when both pubID and ad space id are present.
		return !(params.getPubID() == null || params.getAdSpaceID() == null);
	}

	private static final int TEXT_ONLY_FONT_COLOR = Color.RED;
	
	/**
	 * Hosts the banner and reports clicks on it.
	 */
	private class Wrapper extends FrameLayout {
	    
        private Wrapper(Context context, SOMABanner banner) {
            super(context);
            addView(banner, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
        }
        
        /**
         * Returning false lets every touch go down to the banner. By standard Android dispatch,
         * this frame's onTouchEvent runs only when no child consumes the event.
         */
        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return false;
        }
        
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Only ACTION_DOWN counts, so one press sends at most one tracking request and
            // listener call, however many move or up events follow.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                sendTrackClickRequest();
                if (rentavikListener != null) {
                    rentavikListener.adNetworkWasClicked(publicComponentName);
                }
            }
            return super.onTouchEvent(event);
        }
    }

}
