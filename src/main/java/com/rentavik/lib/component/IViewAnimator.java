package com.rentavik.lib.component;

/**
 * Feedback animation played when an ad is clicked.
 */
public interface IViewAnimator {
	void startAnimation();
}
