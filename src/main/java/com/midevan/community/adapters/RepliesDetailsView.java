/*
 * Builds one row of the replies list in code: either a header bar with a single caption, inflated
 * from a layout that has a larger variant for normal-density tablets, or a reply entry stacking
 * title, body, author and time in a vertical LinearLayout. Font sizes start at phone values, and
 * adjustFontSizes raises them for tablets before any text view is sized.
 */
package com.midevan.community.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midevan.babybumpcore.R;
import com.midevan.babybumpcore.util.ViewUtils;
import com.midevan.community.model.GlobalConfig;

public class RepliesDetailsView extends LinearLayout {

	private TextView tvTitle;
	private TextView tvBody;
	private TextView tvAuthor;
	private TextView tvTime;

	
	/**
	 * Sizes are in sp. These initializers run right after super(context) returns, so the tablet
	 * values that adjustFontSizes sets later in the constructor body replace them.
	 */
	protected int titleSize  = 20;
	protected int titleSize2 = 15;
	protected int bodySize   = 13;
	protected int subtextSize = 11;
	

	public RepliesDetailsView(Activity context, String name) {
		super(context);
		adjustFontSizes(context);
		LinearLayout linLayout;
		LayoutInflater mInflater = LayoutInflater.from(context);
		
		View view;
		if (ViewUtils.isNormalDensityTablet(context)) {
			view = mInflater.inflate(R.layout.community_title_header_xlarge, null);
		} else {
			view = mInflater.inflate(R.layout.community_title_header, null);
		}

		tvTitle = (TextView) view.findViewById(R.id.title);
		tvTitle.setText(name);
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,titleSize);
		tvTitle.setPadding(10, 10, 0, 10);
		tvTitle.setTextColor(Color.WHITE);
		tvTitle.setText(name);
		tvTitle.setId(9);
		
		linLayout = (LinearLayout) view.findViewById(R.id.forum_header);
		// Only the forum_header child of the inflated tree is attached to this row.
		addView(linLayout);

	}
	
	/**
	 * position decides the layout: 0 marks the opening post, which gets the bold title and a
	 * "Created" prefix; any other position gets no title and a "Replied" prefix.
	 */
	public RepliesDetailsView(Activity context, String name, String body, String author, String createdAt, int position) {
		super(context);
		adjustFontSizes(context);
		
		tvTitle = new TextView(context);
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,titleSize2);
		tvTitle.setPadding(10, 0, 10, 0);
		tvTitle.setTextColor(Color.BLACK);
		tvTitle.setText(name);
		tvTitle.setTypeface(Typeface.DEFAULT, Typeface.BOLD);

		// Details
		tvBody = new TextView(context);
		tvBody.setTextSize(TypedValue.COMPLEX_UNIT_SP,bodySize);
		tvBody.setPadding(10, 0, 10, 10);
		tvBody.setTextColor(Color.BLACK);
		tvBody.setText(body);
		tvBody.setId(9);
		
		tvAuthor = new TextView(context, null, R.attr.com_text);
		tvAuthor.setTextSize(TypedValue.COMPLEX_UNIT_SP,subtextSize);
		tvAuthor.setId(9);
		String authorText = "Author: "+author;
		tvAuthor.setPadding(10, 0, 0, 0);
		tvAuthor.setText(authorText);

		// Time Ago
		tvTime = new TextView(context, null, R.attr.com_text);
		tvTime.setText(createdAt);
		tvTime.setTextSize(TypedValue.COMPLEX_UNIT_SP,subtextSize);
		tvTime.setId(11);
		if(position == 0)
			tvTime.setText("Created "+createdAt);
		else
			tvTime.setText("Replied "+createdAt);
		tvTime.setPadding(10, 0, 0, 5);
		tvTime.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);

		// Layout to hold Time Ago and Body
		LinearLayout linLayout = new LinearLayout(context);
		linLayout.setOrientation(LinearLayout.VERTICAL);
		linLayout.setMinimumHeight(18);
		// The row is at least GlobalConfig.width wide, whatever the text length.
		linLayout.setMinimumWidth(GlobalConfig.width);

		// Add to this.
		addView(linLayout);

		// Title in bold, only on the first entry
		if(position==0)
			linLayout.addView(tvTitle);
		linLayout.addView(tvBody);
		linLayout.addView(tvAuthor);
		linLayout.addView(tvTime);
	}
	
	protected void adjustFontSizes(Activity context){
		// Only normal-density tablets change anything; on other devices the sizes 20, 15, 13 and
		// 11 stay.
		if (ViewUtils.isNormalDensityTablet(context)) {			
			titleSize = 30;
			titleSize2 = 22;
			bodySize   = 20;
			subtextSize = 17;
		}
	}
}
