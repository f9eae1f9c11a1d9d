package com.midevan.babybumpcore;

import android.app.Activity;
import android.content.Context;

/**
 * Set by a wrapping app on BaseActivity.activityDelegate to take over the step after the launch screen.
 */
public interface ActivityDelegate {
	public void onFinishedWelcomeActivity(Context appCtx, Activity welcome);
}
