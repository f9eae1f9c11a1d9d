/*
 * Shows the disclaimer layout with no title bar. It has no state or handlers of its own.
 */
package com.midevan.babybumpcore.activity.settings;

import android.os.Bundle;
import android.view.Window;

import com.midevan.babybumpcore.BaseActivity;
import com.midevan.babybumpcore.R;

public class Disclaimer extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.disclaimer);

	}
}
