// Stand-in for the Greystripe SDK: initialised with the application id that its ads need.
package com.greystripe.android.sdk;

import android.app.Activity;
import android.content.Context;

public class GSSDK {
	static GSSDK sdk;
	final String appId;

	private GSSDK(String appId) {
		this.appId = appId;
	}

	public static GSSDK initialize(Context context, String appId) {
		sdk = new GSSDK(appId);
		return sdk;
	}

	boolean isValid() {
		return appId != null && appId.length() > 0;
	}

	/** @return true when a full screen ad could be shown */
	public boolean displayAd(Activity activity) {
		return isValid();
	}
}
