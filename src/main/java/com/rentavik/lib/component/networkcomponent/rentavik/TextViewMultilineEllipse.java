package com.rentavik.lib.component.networkcomponent.rentavik;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The text of a text ad: up to three lines, light on the ad's dark background, cut with an
 * ellipsis.
 */
public class TextViewMultilineEllipse extends TextView {
	private static final int MAX_LINES = 3;

	public TextViewMultilineEllipse(Context context) {
		super(context);
		setMaxLines(MAX_LINES);
		setEllipsize(TextUtils.TruncateAt.END);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER_VERTICAL);
	}
}
