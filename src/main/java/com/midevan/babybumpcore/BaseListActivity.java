package com.midevan.babybumpcore;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.Button;

import com.midevan.babybumpcore.util.AnalyticsUtils;
import com.midevan.babybumpcore.util.ViewUtils;
import com.midevan.community.model.GlobalConfig;

/**
 * Base of the app's list screens; the same services as BaseActivity.
 */
public class BaseListActivity extends ListActivity {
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
	protected void onResume() {
		super.onResume();
		ViewUtils.updateAdView(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		AnalyticsUtils.endSession(this);
	}

	protected void setContentViewWithGCRetry(int layoutId) {
		BaseActivity.setContentViewWithGCRetry(this, layoutId);
	}

	public boolean isNormalDensityTablet() {
		return ViewUtils.isNormalDensityTablet(this);
	}

	public void handleToggle(Button left, Button right) {
		BaseActivity.handleToggle(left, right);
	}
}
