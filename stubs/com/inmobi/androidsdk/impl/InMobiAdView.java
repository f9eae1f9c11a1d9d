// Stand-in for the InMobi SDK's ad view: loading an ad succeeds when the delegate names a site id.
package com.inmobi.androidsdk.impl;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.inmobi.androidsdk.InMobiAdDelegate;

public class InMobiAdView extends View {
	private InMobiAdDelegate delegate;

	private InMobiAdView(Context context) {
		super(context);
	}

	public static InMobiAdView requestAdUnitWithDelegate(Context context, InMobiAdDelegate delegate, Activity activity, int adUnit) {
		InMobiAdView view = new InMobiAdView(context);
		view.initialize(context, delegate, activity, adUnit);
		return view;
	}

	public void initialize(Context context, InMobiAdDelegate delegate, Activity activity, int adUnit) {
		this.delegate = delegate;
	}

	/**
	 * Decides at once from the site id alone; the SDK requests an ad over the network.
	 */
	public void loadNewAd() {
		String siteId = delegate.siteId();
		if (siteId != null && siteId.length() > 0) {
			setBackgroundColor(Color.rgb(0x99, 0x33, 0x33));
			delegate.adRequestCompleted(this);
		} else {
			delegate.adRequestFailed(this);
		}
	}
}
