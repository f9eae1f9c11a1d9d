package com.midevan.babybumpcore.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import org.json.JSONObject;

/**
 * Implementations own all ad display. pauseAds and resumeAds form a pair: resume brings back what
 * pause hid.
 */
public interface AdUtilsDelegate {
	/**
	 * Processes the advertising config
	 */
	public void processAdConfig(Context ctx, JSONObject returnJSON, final Handler adModHandler);

	/**
	 * Updates the ad view of the activity
	 */
	public void updateAdView(Activity activity);
	
	/**
	 * Hides any visible ads
	 */
	public void pauseAds(Activity activity);
	
	/**
	 * Resumes any hidden ads
	 */
	public void resumeAds(Activity activity);
}
