package com.midevan.babybumpcore;

import android.app.TabActivity;
import android.os.Bundle;

import com.midevan.babybumpcore.util.AnalyticsUtils;
import com.midevan.community.model.GlobalConfig;

/**
 * Base of the app's tab screens; the same services as BaseActivity.
 */
public class BaseTabActivity extends TabActivity {
	/** The previous screen was the welcome, login or create-account screen. */
	protected boolean fromWelcome = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GlobalConfig.init(getApplicationContext());
	}

	@Override
	protected void onStart() {
		super.onStart();
		AnalyticsUtils.startSession(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		AnalyticsUtils.endSession(this);
	}

	protected void setContentViewWithGCRetry(int layoutId) {
		BaseActivity.setContentViewWithGCRetry(this, layoutId);
	}
}
