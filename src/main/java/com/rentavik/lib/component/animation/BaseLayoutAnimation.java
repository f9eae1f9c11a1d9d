package com.rentavik.lib.component.animation;

import android.view.View;

/**
 * Click feedback for a network's ad layout.
 */
public class BaseLayoutAnimation extends BaseViewAnimation {

	public BaseLayoutAnimation(View layout) {
		super(layout);
	}
}
