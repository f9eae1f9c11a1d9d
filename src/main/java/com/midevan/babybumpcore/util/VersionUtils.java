package com.midevan.babybumpcore.util;

import android.app.Activity;

import com.midevan.babybumpcore.view.CustomPopupDialog;

/**
 * The "what's new" popup with the version history of the pro or the free app.
 */
public class VersionUtils {

	public static void showProVersionInfo(Activity activity) {
		new CustomPopupDialog(activity, "Version History", "version_history_pro.html").show();
	}

	public static void showFreeVersionInfo(Activity activity) {
		new CustomPopupDialog(activity, "Version History", "version_history_free.html").show();
	}
}
