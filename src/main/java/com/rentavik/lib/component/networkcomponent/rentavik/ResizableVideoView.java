package com.rentavik.lib.component.networkcomponent.rentavik;

import android.content.Context;
import android.widget.VideoView;

/**
 * Video view of the player, measured to the size the player fits to the display. It starts
 * playing as soon as its video is prepared.
 */
public class ResizableVideoView extends VideoView {
	private int width;
	private int height;

	public ResizableVideoView(Context context, VideoPlayerParams params) {
		super(context);
		start();
	}

	public void setDimensions(int width, int height) {
		this.width = width;
		this.height = height;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (width > 0 && height > 0) {
			setMeasuredDimension(width, height);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
