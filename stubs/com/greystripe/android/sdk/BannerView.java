// Stand-in for the Greystripe SDK's banner: a refresh succeeds once the SDK has an application id.
package com.greystripe.android.sdk;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class BannerView extends RelativeLayout {
	private final List<BannerListener> listeners = new ArrayList<BannerListener>();

	public BannerView(Context context) {
		super(context);
	}

	public void addListener(BannerListener listener) {
		listeners.add(listener);
	}

	public void removeListener(BannerListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Answers at once, judged only by the app id; the SDK fetches over the network.
	 */
	public void refresh() {
		boolean valid = GSSDK.sdk != null && GSSDK.sdk.isValid();
		if (valid) {
			setBackgroundColor(Color.rgb(0x66, 0x66, 0x66));
		}
		for (BannerListener listener : new ArrayList<BannerListener>(listeners)) {
			if (valid) {
				listener.onReceivedAd(this);
			} else {
				listener.onFailedToReceiveAd(this);
			}
		}
	}
}
