/*
 * Shows pregnancy details for one day or one week. A mode, stored in preferences under
 * lastSelectedDayWeekMode, picks which of the two is shown. onCreate reads the starting week and
 * day from the intent, falls back to preferences, and clamps both values. setupScreenForDayWeek
 * then rebuilds the toggle and arrows, the image listeners, the size text, the images, the title
 * and the WebView description from the shared week, day and dayWeekMode fields. The arrow handlers
 * change week and day together and rerun that rebuild, while the toggle handlers only switch mode
 * and redraw title and description. Tapping any of the three images, or the matching menu item,
 * opens PhotoGalleryActivity with a gallery type and the current week.
 */
package com.midevan.babybumpcore;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.midevan.babybumpcore.util.G;
import com.midevan.babybumpcore.util.Preferences;
import com.midevan.babybumpcore.util.WeeklyInfoUtils;

public class DayWeekInfoActivity extends BaseActivity {
	/**
	 * Menu item ids; each one opens the gallery with the type of the image at the same position,
	 * so 0 is body, 1 embryo and 2 personal.
	 */
	protected final int BODY_PHOTOS_MENU_ITEM = 0;
	protected final int EMBRYO_PHOTOS_MENU_ITEM = 1;
	protected final int PERSONAL_BODY_PHOTOS_MENU_ITEM = 2;
	
 	/**
 	 * Values of dayWeekMode; WEEK_MODE matches the preference value "1" and DAY_MODE the value
 	 * "0".
 	 */
 	private static final int DAY_MODE = 0;
 	private static final int WEEK_MODE = 1;
 	
 	protected ImageView weekImage1;
 	protected ImageView weekImage2;
 	protected ImageView weekImage3;
 	/**
 	 * Gallery types sent when each image is tapped; onCreate fixes them at 0, 1 and 2, the same
 	 * numbers as the menu ids.
 	 */
 	protected int weekImage1Type;
 	protected int weekImage2Type;
 	protected int weekImage3Type;

	protected Button dayViewButton;
	protected Button weekViewButton;
	
	/**
	 * week stays in 3..41 and day in 15..287. In week mode the arrows set day to week*7, and in
	 * day mode they set week to ceil(day/7), so day 22 gives week 4.
	 */
	int week = 0;
	int day = 0;
	
	int dayWeekMode = 0; //by default show day mode
	
    @Override
    protected void onDestroy() {

    	// Clears each image drawable's callback before teardown so the drawable no longer refers
    	// back to the destroyed view.
    	if (weekImage1 != null && weekImage1.getDrawable() != null)
    	{
    		weekImage1.getDrawable().setCallback(null);
    	}
    	if (weekImage2 != null && weekImage2.getDrawable() != null)
    	{
    		weekImage2.getDrawable().setCallback(null);
    	}
    	if (weekImage3 != null && weekImage3.getDrawable() != null)
    	{
    		weekImage3.getDrawable().setCallback(null);
    	}

        super.onDestroy();
    }

    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		if (isNormalDensityTablet()){
			setContentViewWithGCRetry(R.layout.day_week_info_xlarge);
		}
		else{
			setContentViewWithGCRetry(R.layout.day_week_info);
		}
	
		// Check to see which week we're interested in
		Intent intent = getIntent();
		// The intent extra wins; if it is missing, the stored preference is used, and if that is
		// missing, "3". The day default is seven times the chosen week, so week 5 gives day 35.
		// parseInt throws if a stored value is not a number.
		int passedWeek = intent.getIntExtra("week", Integer.parseInt(Preferences.get(this, "week", "3")));
		int passedDay = intent.getIntExtra("day", Integer.parseInt(Preferences.get(this, "day", String.valueOf(passedWeek * 7))));
		
		//boundary checks
		//minimum 3 weeks, maximum 41w
		week = (passedWeek < 3) ? 3 : passedWeek;
		// Week and day are clamped each on its own; neither is derived from the other here.
		week = (week > 41) ? 41 : week;
		
		//minimum 15 days, maximum 287d
		day = (passedDay < 15) ? 15 : passedDay;
		day = (day > 287) ? 287 : day;
		
		//read these from preferences
		dayWeekMode = DAY_MODE;
		// Any stored value other than "1", including the default "0", keeps day mode.
		String dayOrWeek = Preferences.get(this, "lastSelectedDayWeekMode", "0");
		if ( dayOrWeek.equals("1")){
			dayWeekMode = WEEK_MODE;
		}
	
		weekImage1Type = 0;
		weekImage2Type = 1;
		weekImage3Type = 2;
		
		// Both buttons must be found before setupScreenForDayWeek, because the toggle setup uses
		// them right away.
		dayViewButton = (Button)findViewById(R.id.weekly_info_daily_button);
		weekViewButton = (Button)findViewById(R.id.weekly_info_weekly_button);
		
		setupScreenForDayWeek();
	}

    @Override
	public void onResume() {
    	super.onResume();
    	// Images are reloaded on every resume, including the photo from G.getBodyPhoto, so
    	// returning from another activity shows the current result.
    	updateWeeklyImages();
    }

	/**
	 * setupWeekImageListeners must run before updateWeeklyInfo, because it assigns the ImageView
	 * fields that updateWeeklyImages draws into.
	 */
	protected void setupScreenForDayWeek(){
		
		setupDayWeekToggle();
		
		setupUpDownButtons();
		
		setupWeekImageListeners();
		
		updateWeeklyInfo();
		
		updateTitle();
		
		updateDescription();
	}
	
	protected void setupUpDownButtons(){
		// Set onclick listener for down arrow
		findViewById(R.id.down).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Week mode steps one week and snaps day to that week's last day: week 10 going
				// down gives week 9 and day 63.
				if ( dayWeekMode == WEEK_MODE){
					if (week > 3) {
						week--;
						day = week * 7;
						setupScreenForDayWeek();
					}
				}
				else{
					if (day > 15){
						// The week of the new day is computed before the decrement: day 22 gives
						// ceil(21/7) = 3, then day becomes 21. The arrow stops at day 15.
						week = (int)Math.ceil((double)(day - 1) / 7);
						day--;
						setupScreenForDayWeek();
					}
				}
			}
		});

		// Set onclick listener for up arrow
		findViewById(R.id.up).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if ( dayWeekMode == WEEK_MODE){
					if (week < 41) {
						week++;
						day = week * 7;
						setupScreenForDayWeek();
					}
				}
				else{
					if (day < 287){
						// Day 21 gives ceil(22/7) = 4, then day becomes 22. The arrow stops at day
						// 287, which is week 41.
						week = (int)Math.ceil((double)(day + 1) / 7);
						day++;
						setupScreenForDayWeek();
					}
				}
			}
		});
	}
	
	/**
	 * Runs on every rebuild and reattaches the listeners; the handlers read week only when tapped,
	 * so they send the week current at that moment.
	 */
	protected void setupWeekImageListeners(){
		// Get display view image 
		weekImage1 = (ImageView) findViewById(R.id.imagewk);
		weekImage2 = (ImageView) findViewById(R.id.imagewk1);
		weekImage3 = (ImageView) findViewById(R.id.imagewk2);
		
		// Set onclick listener for body image
		weekImage1.setOnClickListener(new View.OnClickListener() {
			public void onClick(android.view.View v) {
				Intent i = new Intent(DayWeekInfoActivity.this, PhotoGalleryActivity.class);
				i.putExtra("galleryType", weekImage1Type);
				i.putExtra("weekNumber", week);
				startActivity(i);
			}
		});

		
		// Set onclick listener for embryo image
		weekImage2.setOnClickListener(new View.OnClickListener() {
			public void onClick(android.view.View v) {
				Intent i = new Intent(DayWeekInfoActivity.this, PhotoGalleryActivity.class);
				i.putExtra("galleryType", weekImage2Type);
				i.putExtra("weekNumber", week);
				startActivity(i);
			}
		});
		
		// Set onclick listener for profile image
		weekImage3.setOnClickListener(new View.OnClickListener() {
			public void onClick(android.view.View v) {
					Intent i = new Intent(DayWeekInfoActivity.this, PhotoGalleryActivity.class);
					i.putExtra("galleryType", weekImage3Type);
					i.putExtra("weekNumber", week);
					startActivity(i);
			}
		});
	}
	
	/**
	 * After the listeners are set, the selected tab is highlighted, and an arrow at its limit
	 * loses its background: week 3 or 41 in week mode, day 15 or 287 in day mode.
	 */
	protected void setupDayWeekToggle(){
		handleToggle(dayViewButton, weekViewButton );
		dayViewButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only the title and description are redrawn here; the tab and arrow backgrounds
				// change on the next setupScreenForDayWeek call.
				dayWeekMode = DAY_MODE;
				if (day < 15){
					day = 15;
				}
				if (day > 287){
					day = 287;
				}
				Preferences.put(DayWeekInfoActivity.this, "lastSelectedDayWeekMode", "0");
				updateTitle();
				updateDescription();
				
				
			}
		});
		
		weekViewButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dayWeekMode = WEEK_MODE;
				if (week < 3){
					week = 3;
				}
				if (week > 41){
					week = 41;
				}
				Preferences.put(DayWeekInfoActivity.this, "lastSelectedDayWeekMode", "1");
				updateTitle();
				updateDescription();
			}
		});
		
		if ( dayWeekMode == WEEK_MODE){ //show weekly description
			//Toggle the toggle buttons and the arrow buttons...
			dayViewButton.setBackgroundResource(R.drawable.tableftdefault);
			weekViewButton.setBackgroundResource(R.drawable.tabrightselected);
			if ( week == 3)
				findViewById(R.id.down).setBackgroundDrawable(null); 
			else
				findViewById(R.id.down).setBackgroundResource(R.drawable.arrow_left); 
			if ( week  == 41)
				findViewById(R.id.up).setBackgroundDrawable(null); 
			else
				findViewById(R.id.up).setBackgroundResource(R.drawable.arrow_right);
		}
		else{
			//Toggle the toggle buttons and the arrow buttons...
			dayViewButton.setBackgroundResource(R.drawable.tableftselected);
			weekViewButton.setBackgroundResource(R.drawable.tabrightdefault);
			
			
			if ( day == 15)
				findViewById(R.id.down).setBackgroundDrawable(null);
			else
				findViewById(R.id.down).setBackgroundResource(R.drawable.arrow_left); 
			
			if ( day == 287)
				findViewById(R.id.up).setBackgroundDrawable(null); 
			else
				findViewById(R.id.up).setBackgroundResource(R.drawable.arrow_right); 
		}
		
	}
	
	
	/**
	 * Size, comparison and weight all come from week, even in day mode.
	 */
	protected void updateWeeklyInfo() {
	
		TextView size = (TextView) findViewById(R.id.size);
		TextView sizeText = (TextView) findViewById(R.id.sizetext);
		TextView weight = (TextView) findViewById(R.id.weight);

		
		WeeklyInfoUtils weeklyInfoUtils = new WeeklyInfoUtils();
		
		
		size.setText(weeklyInfoUtils.getBabySize(this, week));
		sizeText.setText(weeklyInfoUtils.getBabyComparison(this, week));
		weight.setText(weeklyInfoUtils.getBabyWeight(this, week));
		
		
		updateWeeklyImages();
	}
	
	/**
	 * The body and embryo pictures depend on week. The third image shows G.getBodyPhoto for that
	 * week, or a default drawable when it returns null. Any Throwable is swallowed and leaves the
	 * images unchanged.
	 */
	protected void updateWeeklyImages(){
		try {
			weekImage1.setImageResource(WeeklyInfoUtils.getBodyDrawableResourceId(week));
			weekImage2.setImageResource(
					WeeklyInfoUtils.getEmbryoDrawableResourceId(week));
			Bitmap weekphoto;	
			weekphoto = G.getBodyPhoto(this, week);
			
			if (weekphoto != null) {
				weekImage3.setImageBitmap(weekphoto);
			} else {
				weekImage3
						.setImageResource(R.drawable.noframe_default_body_photo);
			}
		} catch (Throwable e) {

		}
	}

	/**
	 * The text follows the mode, for example "Day 22" or "Week 4".
	 */
	protected void updateTitle(){
		final TextView title = (TextView) findViewById(R.id.title);
		if ( dayWeekMode == DAY_MODE ) {
			title.setText("Day " + day);
		}
		else { 
			title.setText("Week " + week);
		}
	}
	
	protected void updateDescription() {	
		
		try{
		// Get display view text
		final WebView text = (WebView) findViewById(R.id.textwk);
		text.setHorizontalScrollBarEnabled(false);
		// An ARGB value with zero alpha makes the WebView transparent over the layout.
		text.setBackgroundColor(0x00000000);
		
		final WeeklyInfoUtils weeklyInfoUtils = new WeeklyInfoUtils();
		
		if ( dayWeekMode == WEEK_MODE){ //show weekly description
			String weeklyInfoHtml = weeklyInfoUtils.loadWeeklyInfoHtml(
						this, week, false);
			// The HTML is loaded with a fixed placeholder base URL and no history URL.
			text.loadDataWithBaseURL(
					"http://bogus.url", weeklyInfoHtml, "text/html", "utf-8",
					null);
		}
		else{ //show daily description
		
			// The daily text is given both day and week.
			String dailyInfoHtml = weeklyInfoUtils.loadDailyInfoHtml(
					 this, day, week, false);
			text.loadDataWithBaseURL(
					"http://bogus.url", dailyInfoHtml, "text/html", "utf-8",
					null);
		}
		} catch (Throwable e) {
			// Any failure while building the description shows an error dialog; if showing the
			// dialog fails too, the error is dropped.
			try{
				new AlertDialog.Builder(this)
					.setTitle(getString(R.string.error))
					.setMessage(getString(R.string.error_loading_activity_description))
					.create()
					.show();
				}catch (Throwable f){
	
				}
			}
	}
	
	/**
	 * Item ids are the menu constants, which onOptionsItemSelected matches.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Add photo gallery options menu
		 menu.add(Menu.NONE, BODY_PHOTOS_MENU_ITEM, Menu.NONE, "Weekly Body Photos").setIcon(
		 android.R.drawable.ic_menu_camera);

		 menu.add(Menu.NONE, EMBRYO_PHOTOS_MENU_ITEM, Menu.NONE, "Weekly Embryo Photos").setIcon(
		 android.R.drawable.ic_menu_camera);

		 menu.add(Menu.NONE, PERSONAL_BODY_PHOTOS_MENU_ITEM, Menu.NONE, "My Weekly Photos").setIcon(
		 android.R.drawable.ic_menu_camera);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent i;
		// Each case starts the same gallery as tapping the image at that position; false is
		// returned in every case.
		switch (item.getItemId()) {
		case BODY_PHOTOS_MENU_ITEM:
			i = new Intent(this, PhotoGalleryActivity.class);
			i.putExtra("galleryType", weekImage1Type);
			i.putExtra("weekNumber", week);
			startActivity(i);
			break;
		case EMBRYO_PHOTOS_MENU_ITEM:
			i = new Intent(this, PhotoGalleryActivity.class);
			i.putExtra("galleryType", weekImage2Type);
			i.putExtra("weekNumber", week);
			startActivity(i);
			break;
		case PERSONAL_BODY_PHOTOS_MENU_ITEM:
			i = new Intent(this, PhotoGalleryActivity.class);
			i.putExtra("galleryType", weekImage3Type);
			i.putExtra("weekNumber", week);
			startActivity(i);
			break;
		default:
			break;
		}
		
		return false;
	}
}
