// Stand-in for the Mobclix SDK's MobclixIABRectangleMAdView.
package com.mobclix.android.sdk;

import android.content.Context;

public class MobclixIABRectangleMAdView extends MobclixAdView {
	public MobclixIABRectangleMAdView(Context context) {
		super(context);
	}
}
