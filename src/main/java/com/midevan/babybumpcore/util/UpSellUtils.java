package com.midevan.babybumpcore.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import com.midevan.babybumpcore.R;
import com.midevan.babybumpcore.UpSellGalleryActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Leads free users to the pro app: the upsell pages, then the app market's page of the pro app.
 */
public class UpSellUtils {

	public static final String PRO_APP_MARKET_URI = "market://details?id=com.midevan.babybump";

	/**
	 * Opens the upsell pages unless they are already showing.
	 */
	public static void showUpSellScreens(Activity activity, String source) {
		if (!UpSellGalleryActivity.isShowingUpsellScreen) {
			UpSellGalleryActivity.isShowingUpsellScreen = true;
			activity.startActivity(new Intent(activity, UpSellGalleryActivity.class));
		}
	}

	/**
	 * Opens the pro app's market page; says so in a dialog when no market app can open it.
	 */
	public static void upSell(Activity activity, String source) {
		Map<String, String> values = new HashMap<String, String>();
		values.put("Source", source);
		AnalyticsUtils.logEvent(AnalyticsUtils.EVENT_UPSELL_PRESSED, values);
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(PRO_APP_MARKET_URI)));
		} catch (Exception e) {
			new AlertDialog.Builder(activity)
					.setTitle(R.string.unable_to_launch_market_title)
					.setMessage(R.string.unable_to_launch_market_description)
					.setPositiveButton(R.string.ok, null)
					.show();
		}
	}
}
