// Stand-in for the Mobclix SDK's ad view: getting an ad succeeds when Mobclix has an application id.
package com.mobclix.android.sdk;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class MobclixAdView extends View {
	/** Failure code: no application id */
	public static final int APP_NOT_FOUND = -503;
	private final List<MobclixAdViewListener> listeners = new ArrayList<MobclixAdViewListener>();

	protected MobclixAdView(Context context) {
		super(context);
	}

	public void setRefreshTime(long refreshTime) {
	}

	public void setShouldRotate(boolean shouldRotate) {
	}

	public void addMobclixAdViewListener(MobclixAdViewListener listener) {
		listeners.add(listener);
	}

	public void removeMobclixAdViewListener(MobclixAdViewListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Answers every listener at once from the application id; the Mobclix SDK loads ads over the
	 * network.
	 */
	public void getAd() {
		boolean valid = Mobclix.getInstance().hasApplicationId();
		if (valid) {
			setBackgroundColor(Color.rgb(0x99, 0x66, 0x33));
		}
		for (MobclixAdViewListener listener : new ArrayList<MobclixAdViewListener>(listeners)) {
			if (valid) {
				listener.onSuccessfulLoad(this);
			} else {
				listener.onFailedLoad(this, APP_NOT_FOUND);
			}
		}
	}

	public void cancelAd() {
	}
}
