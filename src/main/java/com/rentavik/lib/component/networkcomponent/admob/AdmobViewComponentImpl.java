/*
 * Shows either a banner or an interstitial, chosen by the parsed isInterstitial flag. For a
 * banner, handleNewDataForComponent rebuilds the view if the requested size changed, sets the
 * publisher id, creates the view and requests a fresh ad through a lifecycle adapter. For an
 * interstitial it requests a new InterstitialAd instead. Results arrive in the two listener
 * fields, which report success or failure to the base. An interstitial is shown at once, or, for a
 * prefetch, kept in cachedInterstitialAd for showPrecachedAd.
 */
package com.rentavik.lib.component.networkcomponent.admob;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.admob.android.ads.AdListener;
import com.admob.android.ads.AdManager;
import com.admob.android.ads.AdView;
import com.admob.android.ads.InterstitialAd;
import com.admob.android.ads.InterstitialAdListener;
import com.rentavik.lib.component.IViewComponent;
import com.rentavik.lib.component.animation.BaseLayoutAnimation;
import com.rentavik.lib.component.networkcomponent.AbstractThirdPartyComponent;
import com.rentavik.lib.util.Utils;

public final class AdmobViewComponentImpl extends AbstractThirdPartyComponent<AdMobParams> implements IViewComponent {
	private String adPubId;

	/**
	 * Assigned in initializeComponent, so it stays null until createComponent has run at least
	 * once.
	 */
	private AdView adView;

	private static final String YES = "YES";

	/** Intermediate AdListener implementation. */
	private final AdListener listener = new AdListener() {

		@Override
		public void onReceiveRefreshedAd(final AdView adview) {
			if (LOG.isLoggable())
				LOG.logInfo(tag, "Refreshed AdMob banner recieved...");
		}

		@Override
		public void onReceiveAd(final AdView adView) {
			if (LOG.isLoggable())
				LOG.logInfo(tag, "AdMob banner recieved...");

			handleSuccessToLoad();
		}

		@Override
		public void onFailedToReceiveRefreshedAd(final AdView adview) {
			if (LOG.isLoggable())
				LOG.logInfo(tag, "Failed to recieve adMob... Restarting...");

			addComponentToFailedCollector();
			notifyFailed();
		}

		@Override
		public void onFailedToReceiveAd(final AdView adview) {
			if (LOG.isLoggable())
				LOG.logInfo(tag, "Failed to recieve adMob... Restarting...");

			addComponentToFailedCollector();
			notifyFailed();
		}
	};

	private final InterstitialAdListener interstitialListener = new InterstitialAdListener() {

		@Override
		public void onReceiveInterstitial(final InterstitialAd interstitialAd) {
			if (LOG.isLoggable())
				LOG.logInfo(tag, "AdMob interstitials recieved...");

			handleSuccessToLoad();
			// handleSuccessToLoad runs first in both cases; only a non-prefetch request shows the
			// ad on the activity right away.
			if (!isPrefetchRequest)

				interstitialAd.show(activity);
			else
				cachedInterstitialAd = interstitialAd;

		}

		@Override
		public void onFailedToReceiveInterstitial(final InterstitialAd interstitialAd) {
			if (LOG.isLoggable())
				LOG.logInfo(tag, "Failed to recieve adMob interstitials... Restarting...");

			addComponentToFailedCollector();
			notifyFailed();
		}

	};
	/**
	 * Both sizes start as WRAP_CONTENT; recreateComponentIfSizesNotFit compares each newly parsed
	 * size against these stored values.
	 */
	private Integer height = ViewGroup.LayoutParams.WRAP_CONTENT;
	private Integer width = ViewGroup.LayoutParams.WRAP_CONTENT;
	InterstitialAd cachedInterstitialAd;

	public AdmobViewComponentImpl(final Context context) {
		super(context, AdMobParams.class);
		tag = "AdMobViewComponentImpl";
		componentLabelForLog = "AdMob";
		publicComponentName = "admob";
	}

	

	/**
	 * Any parse failure, including null text, falls back to WRAP_CONTENT; for example "50" gives
	 * 50 and "abc" gives WRAP_CONTENT.
	 */
	private Integer getInteger(final String val) {
		Integer result;
		try {
			result = Integer.parseInt(val);
		} catch (final Exception e) {
			if (LOG.isLoggable())
				LOG.logWarning(tag, "Can not convert " + val
						+ " from AdMobParams to integer dimention. Returning LayoutParams.WRAP_CONTENT instead.");
			result = ViewGroup.LayoutParams.WRAP_CONTENT;
		}

		return result;
	}

	@Override
	public void showPrecachedAd() {
		// Does nothing while no interstitial is cached. The field is not cleared after showing, so
		// a second call shows the same interstitial again.
		if (cachedInterstitialAd != null) {
			cachedInterstitialAd.show(activity);
			sendTrackShowRequest();
			notifySuccessfullyShowed();
		}

	}

	@Override
	protected void handleNewDataForComponent(final AdMobParams params) {
		// getPubID is non-null here, because isContinueProcessing has already run areParamsValid
		// on these params.
		adPubId = params.getPubID().trim();
		isInterstitial = params.getIsInterstitial() != null && params.getIsInterstitial().equalsIgnoreCase(YES);
		if (!isInterstitial) {
			// This must run before createComponent so that a size change clears isCreated and the
			// view is rebuilt with the new layout params.
			recreateComponentIfSizesNotFit(getInteger(params.getAdWidth()), getInteger(params.getAdHeight()));

			AdManager.setPublisherId(adPubId);

			if (LOG.isLoggable())
				LOG.logInfo(tag, "pubID for admob: " + adPubId);

			createComponent();

			// A new adapter wraps the listener on each call, tagged with this view's id.
			adView.setAdListener(new AdMobLifecycleAdapter(listener, getViewId()));

			adView.requestFreshAd();
		} else {
			AdManager.setInterstitialPublisherId(adPubId);
			final InterstitialAd interstitialAd = new InterstitialAd(InterstitialAd.Event.OTHER,
					new AdMobInterstitialsLifeCycleAdapter(interstitialListener, getViewId()));
			interstitialAd.requestAd(context);
		}

	}

	@Override
	protected boolean areParamsValid(final AdMobParams params) {
		final String adPubId = params.getPubID() != null ? params.getPubID().trim() : null;
		// Accepts only a publisher id of exactly 15 characters after trimming; a null id, or one
		// of any other length, rejects the params.
		return adPubId != null && (adPubId.length() == 15);
	}

	private void recreateComponentIfSizesNotFit(final Integer width, final Integer height) {
		// Integer.equals compares values. If either dimension differs, for example a stored
		// WRAP_CONTENT against a new 320, an attached view is removed and isCreated is cleared so
		// createComponent builds a fresh one.
		if ((!this.height.equals(height)) || (!this.width.equals(width))) {
			if (isCreated) {
				parent.removeView(component);
			}

			isCreated = false;
			this.height = height;
			this.width = width;
		}
	}

	@Override
	protected ViewGroup.LayoutParams getLayoutParams() {
		// For example, a width of 320 at a scale of 1.5 becomes 480 pixels.
		final float scale = Utils.getScale(context);
		// Negative values are WRAP_CONTENT/MATCH_PARENT constants and must not be scaled
		return new ViewGroup.LayoutParams(width.intValue() < 0 ? width.intValue() : (int) (width.intValue() * scale),
				height.intValue() < 0 ? height.intValue() : (int) (height.intValue() * scale));
	}

	@Override
	protected void initializeComponent() {
		// The cast requires the context to be an Activity; any other context throws
		// ClassCastException.
		adView = new AdView((Activity) context);
		adView.setGravity(Gravity.CENTER);
		adView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// The frame, not the AdView, becomes component, so the base hides and attaches the frame
		// while the animation acts on the AdView itself.
		final FrameLayout fl = new FrameLayout(context);
		final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		fl.addView(adView, params);

		animation = new BaseLayoutAnimation(adView);
		component = fl;
	}

	@Override
	protected void applyConfiguration() {
	}


	@Override
	protected void createLogTags() {
				// Replaces the plain tag and label set in the constructor with values built by
				// createLogTag.
				tag = createLogTag("AdMobViewComponentImpl");
				componentLabelForLog = createLogTag("AdMob");
	}
}
