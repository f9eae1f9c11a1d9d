/*
 * Builds one of four displays for a post, picked by the constructor used. The first two
 * constructors are for a post with a forum title and a post without one; they make TextViews in
 * code and put author and reply count side by side in a RelativeLayout. The third shows a single
 * title header, and the fourth shows a reply together with the post it belongs to; both inflate
 * XML layouts and attach a sub-layout. Every constructor calls adjustFontSizes before building any
 * views, so the sizes are already chosen when they are read.
 */
package com.midevan.community.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midevan.babybumpcore.R;
import com.midevan.babybumpcore.util.ViewUtils;
import com.midevan.community.model.GlobalConfig;

public class PostsDetailsView extends LinearLayout{
	
	/**
	 * These are sp sizes, passed to setTextSize with TypedValue.COMPLEX_UNIT_SP. They are read
	 * while the views are built, so adjustFontSizes must run first.
	 */
	protected int titleSize = 20;
	/**
	 * Smaller title size, used only by the constructor without a forum title.
	 */
	protected int titleSize2 = 15;
	protected int bodySize = 13;
	protected int subtextSize = 11;
	protected int forumTitleSize = 12;
	
	/**
	 * Raises the sizes only on normal-density tablets, for example body 13 to 20 sp and title 20
	 * to 30 sp; other devices keep the defaults.
	 */
	protected void adjustFontSizes (Activity context) {
		if (ViewUtils.isNormalDensityTablet(context)) {
			titleSize = 30;
			titleSize2 = 22;
			bodySize = 20;
			subtextSize = 17;
			forumTitleSize = 18;
		}					
	}
	
	private TextView tvForumTitle;
	private TextView tvTitle;
	private TextView tvBody;
	private TextView tvAuthor;
	private TextView tvCreatedAt;
	private TextView tvReplies;

	/*view for posts on post detial page */
	public PostsDetailsView(Activity context, String forumTitle, String title, String body, String author, String createdAt, String replies){
		super(context);
		
		adjustFontSizes(context);
		
		tvForumTitle = new TextView(context);
        tvForumTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, forumTitleSize);
        tvForumTitle.setPadding(10, 0, 10, 0);
        tvForumTitle.setTextColor(Color.BLACK);
        tvForumTitle.setText("Forum: " + forumTitle);
        // Single line with an end ellipsis, so a long forum name is cut short instead of wrapping;
        // the title and body below are treated the same way.
        tvForumTitle.setSingleLine(true);
		tvForumTitle.setEllipsize(TextUtils.TruncateAt.END);
        tvForumTitle.setId(9);	       
        tvForumTitle.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		
		tvTitle = new TextView(context);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
        tvTitle.setPadding(10, 0, 10, 0);
        tvTitle.setTextColor(Color.BLACK);
        tvTitle.setText(title);
        tvTitle.setSingleLine(true);
		tvTitle.setEllipsize(TextUtils.TruncateAt.END);
		tvTitle.setId(9);	        
		tvTitle.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		
		tvBody = new TextView(context);
        tvBody.setTextSize(TypedValue.COMPLEX_UNIT_SP, bodySize);
        tvBody.setPadding(10, 0, 20, 0);
        tvBody.setTextColor(Color.BLACK);
        tvBody.setText(body);
        // Only a one-line preview of the body is shown.
        tvBody.setSingleLine(true);
		tvBody.setEllipsize(TextUtils.TruncateAt.END);
		tvBody.setId(9);	        
		
	    // Styled through the theme attribute R.attr.com_text instead of an explicit color; the
	    // replies and date views are styled the same way.
	    tvAuthor = new TextView(context, null, R.attr.com_text);
        tvAuthor.setTextSize(TypedValue.COMPLEX_UNIT_SP, subtextSize);
        tvAuthor.setId(9);
        tvAuthor.setPadding(10, 0, 0, 0);
        tvAuthor.setText("Author: " + author);


		tvReplies = new TextView(context, null, R.attr.com_text);
        tvReplies.setTextSize(TypedValue.COMPLEX_UNIT_SP, subtextSize);
        tvReplies.setId(11);
        tvReplies.setPadding(0, 0, 10, 0);
        tvReplies.setGravity(Gravity.RIGHT);
        
        tvReplies.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
    	// The count is shown only when present: "5" becomes "5 replies ". When empty, the view is
    	// blank but still takes up its width.
    	if (replies != null && !replies.equals("")) {
    		tvReplies.setText(replies + " replies ");
    	}
        
		RelativeLayout relLayout = new RelativeLayout(context);
		// The integer math multiplies before it divides: with GlobalConfig.width 480, the author
		// gets 480*3/5 = 288 px and the replies get 480*2/5 = 192 px.
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(GlobalConfig.width * 3/5, LayoutParams.WRAP_CONTENT); 
		params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);		
		relLayout.addView(tvAuthor, params1);
		
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(GlobalConfig.width * 2/5, LayoutParams.WRAP_CONTENT); 
		// RIGHT_OF refers to the id set on tvAuthor above, so that id has to be set before this
		// rule is built.
		params2.addRule(RelativeLayout.RIGHT_OF, tvAuthor.getId());
		relLayout.addView(tvReplies, params2);
		
		tvCreatedAt = new TextView(context, null, R.attr.com_text);
        tvCreatedAt.setTextSize(TypedValue.COMPLEX_UNIT_SP, subtextSize);
        tvCreatedAt.setPadding(10, 0, 0, 10);
        tvCreatedAt.setText(createdAt);
        tvCreatedAt.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);		
		
		LinearLayout linLayout = new LinearLayout(context);
		linLayout.setOrientation(LinearLayout.VERTICAL);
		linLayout.setMinimumHeight(18);
		// The column is at least the full screen width, so the row fills the screen.
		linLayout.setMinimumWidth(GlobalConfig.width);
		this.addView(linLayout);
		// The order of the adds gives the order top to bottom: forum title, title, body, author
		// and replies row, date.
		linLayout.addView(tvForumTitle);
		linLayout.addView(tvTitle);
		linLayout.addView(tvBody);
		
		linLayout.addView(relLayout);
		
		linLayout.addView(tvCreatedAt);
		
	}
	
	/*view for posts on post detial page */
	public PostsDetailsView(Activity context, String title, String body, String author, String createdAt, String replies){
		super(context);
		
		adjustFontSizes(context);
		
		tvTitle = new TextView(context);
        // Same layout as the constructor above without the forum line; the title uses the smaller
        // titleSize2.
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize2);
        tvTitle.setPadding(10, 0, 10, 0);
        tvTitle.setTextColor(Color.BLACK);
        tvTitle.setText(title);
        tvTitle.setSingleLine(true);
		tvTitle.setEllipsize(TextUtils.TruncateAt.END);
        tvTitle.setId(9);	       
        tvTitle.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		
		tvBody = new TextView(context);
        tvBody.setTextSize(TypedValue.COMPLEX_UNIT_SP, bodySize);
        tvBody.setPadding(10, 0, 20, 0);
        tvBody.setTextColor(Color.BLACK);
        tvBody.setText(body);
        tvBody.setSingleLine(true);
		tvBody.setEllipsize(TextUtils.TruncateAt.END);
		tvBody.setId(9);	        
		
	    tvAuthor = new TextView(context, null, R.attr.com_text);
        tvAuthor.setTextSize(TypedValue.COMPLEX_UNIT_SP, subtextSize);
        tvAuthor.setId(9);
        tvAuthor.setPadding(10, 0, 0, 0);
        tvAuthor.setText("Author: " + author);


		tvReplies = new TextView(context, null, R.attr.com_text);
        tvReplies.setTextSize(TypedValue.COMPLEX_UNIT_SP, subtextSize);
        tvReplies.setId(11);
        tvReplies.setPadding(0, 0, 10, 0);
        tvReplies.setGravity(Gravity.RIGHT);
        
        tvReplies.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
    	if (replies != null && !replies.equals("")) {
    		tvReplies.setText(replies + " replies ");
    	}
        
		RelativeLayout relLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(GlobalConfig.width * 3/5, LayoutParams.WRAP_CONTENT); 
		params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);		
		relLayout.addView(tvAuthor, params1);
		
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(GlobalConfig.width * 2/5, LayoutParams.WRAP_CONTENT); 
		params2.addRule(RelativeLayout.RIGHT_OF, tvAuthor.getId());
		relLayout.addView(tvReplies, params2);
		
		tvCreatedAt = new TextView(context, null, R.attr.com_text);
        tvCreatedAt.setTextSize(TypedValue.COMPLEX_UNIT_SP, subtextSize);
        tvCreatedAt.setPadding(10, 0, 0, 10);
        tvCreatedAt.setText(createdAt);
        tvCreatedAt.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);		
		
		LinearLayout linLayout = new LinearLayout(context);
		linLayout.setOrientation(LinearLayout.VERTICAL);
		linLayout.setMinimumHeight(18);
		linLayout.setMinimumWidth(GlobalConfig.width);
		this.addView(linLayout);
		linLayout.addView(tvTitle);
		linLayout.addView(tvBody);
		
		linLayout.addView(relLayout);
		
		linLayout.addView(tvCreatedAt);
		
	}
	
	/**
	 * 
	 * @param context
	 * @param title
	 */
	public PostsDetailsView(Activity context, String title){
		super(context);
		
		adjustFontSizes(context);
		
		LayoutInflater mInflater = LayoutInflater.from(context);
		
		View view;
		if (ViewUtils.isNormalDensityTablet(context)) {
			// The header layout comes in a tablet version and a standard version; the title inside
			// it is then resized and colored white.
			view = mInflater.inflate(R.layout.community_title_header_xlarge, null); 
		} else {
			view = mInflater.inflate(R.layout.community_title_header, null); 
		}	
		tvTitle = (TextView) view.findViewById(R.id.title);
		tvTitle.setText(title);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
        tvTitle.setPadding(10, 10, 0, 10);
        tvTitle.setTextColor(Color.WHITE);
		tvTitle.setId(9);	        
		
        LinearLayout linLayout = (LinearLayout) view.findViewById(R.id.forum_header);
        // Only the forum_header layout from the inflated view is added to this view.
        this.addView(linLayout);
	}
	
	/*view for a reply together with the post it belongs to */
	public PostsDetailsView(Activity context, String forumTitle, String title, String postBody, 
			String author, String replyBody, String repliedBy, String repliedAt){
		super(context);
		adjustFontSizes(context);

		LayoutInflater mInflater = LayoutInflater.from(context);
	    // Every value goes into a view of the inflated layout; here tvReplies holds the reply
	    // body, not a count.
	    View rootView =  mInflater.inflate(R.layout.community_my_replies, null); 
		
		tvForumTitle = (TextView) rootView.findViewById(R.id.forumTitle);
        tvForumTitle.setText(forumTitle);
		
		tvTitle = (TextView) rootView.findViewById(R.id.postTitle);
		tvTitle.setText(title);
		
		tvBody = (TextView) rootView.findViewById(R.id.postBody);
		tvBody.setText(postBody);
	    
		tvAuthor = (TextView) rootView.findViewById(R.id.postAuthor);
        tvAuthor.setText("Author: " + author);


		tvReplies = (TextView) rootView.findViewById(R.id.replyText);
		tvReplies.setText(replyBody);
        
		TextView tvRepliedBy = (TextView) rootView.findViewById(R.id.replyAuthor);
		// Both the post author and the reply author get the "Author: " prefix, and the reply date
		// gets the "Replied " prefix.
		tvRepliedBy.setText("Author: " + repliedBy);
        
		tvCreatedAt = (TextView) rootView.findViewById(R.id.repliedAt);	
		tvCreatedAt.setText("Replied " + repliedAt);

        RelativeLayout relLayout = (RelativeLayout) rootView.findViewById(R.id.replyLayout);
		// Only replyLayout from the inflated view is added to this view.
		this.addView(relLayout);
	}

}
