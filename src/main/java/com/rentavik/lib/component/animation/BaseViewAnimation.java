/*
 * Plays a brief nudge on the view it was built with, as click feedback for an ad.
 */
package com.rentavik.lib.component.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.rentavik.lib.component.IViewAnimator;

/**
 * Shifts the clicked view by one pixel for 300 ms.
 */
public class BaseViewAnimation implements IViewAnimator {
	private final View view;

	public BaseViewAnimation(View view) {
		this.view = view;
	}

	@Override
	public void startAnimation() {
		// Moves from the view's own place to one pixel right and down; with no fill-after set, the
		// view snaps back when the 300 ms end.
		Animation animation = new TranslateAnimation(0f, 1f, 0f, 1f);
		animation.setDuration(300);
		view.startAnimation(animation);
	}
}
