package com.midevan.babybumpcore;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;

import com.midevan.babybumpcore.util.AnalyticsUtils;
import com.midevan.babybumpcore.util.ViewUtils;
import com.midevan.community.model.GlobalConfig;

/**
 * Base of the app's screens: layout loading with a retry after garbage collection, screen tests,
 * the two-segment toggle look and the analytics session.
 */
public class BaseActivity extends Activity {
	public static ActivityDelegate activityDelegate;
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
		setContentViewWithGCRetry(this, layoutId);
	}

	/**
	 * Sets the layout; if that throws (e.g. out of memory), collects garbage and tries once more.
	 */
	static void setContentViewWithGCRetry(Activity activity, int layoutId) {
		try {
			activity.setContentView(layoutId);
		} catch (Throwable e) {
			System.gc();
			System.runFinalization();
			System.gc();
			try {
				activity.setContentView(layoutId);
			} catch (Throwable e2) {
				ViewUtils.showOutOfMemoryWhileLoadingActivity(activity);
			}
		}
	}

	public boolean isNormalDensityTablet() {
		return ViewUtils.isNormalDensityTablet(this);
	}

	public boolean isQVGA() {
		return ViewUtils.isQVGA(this);
	}

	public boolean isMini() {
		return ViewUtils.isQVGA(this);
	}

	/**
	 * Gives the two buttons the tab look, the clicked one selected. The callers set the start state
	 * and their own click listeners; the look follows each click.
	 */
	public static void handleToggle(final Button left, final Button right) {
		left.setAccessibilityDelegate(new ToggleDelegate(left, right, true));
		right.setAccessibilityDelegate(new ToggleDelegate(left, right, false));
	}

	private static class ToggleDelegate extends View.AccessibilityDelegate {
		private final Button left, right;
		private final boolean selectsLeft;

		ToggleDelegate(Button left, Button right, boolean selectsLeft) {
			this.left = left;
			this.right = right;
			this.selectsLeft = selectsLeft;
		}

		@Override
		public void sendAccessibilityEvent(View host, int eventType) {
			if (eventType == AccessibilityEvent.TYPE_VIEW_CLICKED) {
				left.setBackgroundResource(selectsLeft ? R.drawable.tableftselected : R.drawable.tableftdefault);
				right.setBackgroundResource(selectsLeft ? R.drawable.tabrightdefault : R.drawable.tabrightselected);
			}
			super.sendAccessibilityEvent(host, eventType);
		}
	}
}
