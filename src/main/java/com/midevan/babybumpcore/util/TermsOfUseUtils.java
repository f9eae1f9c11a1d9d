package com.midevan.babybumpcore.util;

import android.app.Activity;

import com.midevan.babybumpcore.view.CustomPopupDialog;

/**
 * The terms-of-use popup. CustomPopupDialog records the agreement when its OK button is pressed on
 * a dialog titled exactly "Terms of Use".
 */
public class TermsOfUseUtils {

	private static final String AGREED_PREF = "agreedToTermsOfUse";

	public static void showTermsOfUseIfNeverViewed(Activity activity) {
		if (!"true".equals(Preferences.get(activity, AGREED_PREF))) {
			showTermsOfUse(activity);
		}
	}

	public static void showTermsOfUse(Activity activity) {
		new CustomPopupDialog(activity, "Terms of Use", "I Agree", null, "terms_of_use.html").show();
	}

	public static void agreedToTermsOfUse(Activity activity) {
		Preferences.put(activity, AGREED_PREF, "true");
	}
}
