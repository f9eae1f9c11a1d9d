/*
 * Shows one month of the journal as a grid of day buttons, built in code as rows of seven inside
 * the layout's calendar container. The month shown comes from the "year"/"month" extras and the
 * highlighted day from "syear"/"smonth"/"sday", each defaulting to today. The arrow buttons
 * restart this activity on the neighbouring month and keep the same selected day. Each day's
 * background comes from DBManager.getJournalDayState, and the selected day uses a "_t" variant of
 * that background. Tapping a day, the day-view button or a menu item opens JournalDay and finishes
 * this activity, while the email item builds the journal text on a background thread.
 */
package com.midevan.babybumpcore;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midevan.babybumpcore.activity.settings.Settings;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class JournalMonth extends BaseActivity {

	TextView title = null;
	Handler handler = null;
	LinearLayout calendarLayout = null;
	TextView monthName = null;
	/**
	 * Screen density from display metrics, forced to 1.85 on normal-density tablets; it sets the
	 * size and padding of the day buttons.
	 */
	float scale;
	int displayWidth;
	/**
	 * The selected* fields copy the s-extras so the day-view button and the menu can open that day
	 * after onCreate returns.
	 */
	int selectedDay;
	int selectedMonth;
	int selectedYear;
	/**
	 * Running day-of-month counter shared by the first-row code and the later-row loop; it is set
	 * back to 0 once the month's last day is placed.
	 */
	int day = 0;
	
	
	/**
	 * Menu item ids; the settings item uses the literal 50 in both menu methods instead of a
	 * constant.
	 */
	private static final int GOTO_JOURNAL_DAY_VIEW = 1;
	private static final int EMAIL_JOURNAL=2;

	
	
	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call has to stay above
		// the layout selection.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);

		if (isNormalDensityTablet())
			setContentView(R.layout.journalmonth_xlarge);
		else if (isMini())
			setContentView(R.layout.journalmonth_small);
		else 
			setContentView(R.layout.journalmonth);
		
		// The raw pixel width is used with scale to pick the fixed 88x80 button size on wide
		// density-1.5 screens.
		Display display = getWindowManager().getDefaultDisplay(); 
		displayWidth = display.getWidth();

		handler = new Handler();
		title = (TextView)findViewById(R.id.title);
		calendarLayout = (LinearLayout)findViewById(R.id.cal);
		monthName = (TextView)findViewById(R.id.monthname);
		scale = getResources().getDisplayMetrics().density;
		
		if (isNormalDensityTablet())
			scale = (float) 1.85;
			
		GregorianCalendar cal = new GregorianCalendar();
		
		// Month is zero-based as in Calendar, 0 to 11, and the previous/next wrap checks rely on
		// that.
		final int year = getIntent().getIntExtra("year", cal.get(GregorianCalendar.YEAR));
		final int month = getIntent().getIntExtra("month", cal.get(GregorianCalendar.MONTH));
		
		final int syear = getIntent().getIntExtra("syear", cal.get(GregorianCalendar.YEAR));
		final int smonth = getIntent().getIntExtra("smonth", cal.get(GregorianCalendar.MONTH));
		final int sday = getIntent().getIntExtra("sday", cal.get(GregorianCalendar.DAY_OF_MONTH));
		selectedDay=sday;
		selectedMonth=smonth;
		selectedYear=syear;
		
		Button dayViewButton = (Button)findViewById(R.id.day_view_button);
		dayViewButton.setOnClickListener(new OnClickListener()
		{
			public void onClick(View view)
			{
				JournalMonth.this.goToDayView(selectedDay, selectedMonth, selectedYear);
			}
		});
		
		findViewById(R.id.left).setOnClickListener(new OnClickListener()
		{
			public void onClick(View view)
			{
				Intent i = new Intent(JournalMonth.this, JournalMonth.class);
				
				// Going back from month 0 of year Y gives month 11 of year Y-1; any other month
				// just decrements within the same year.
				if (month == 0)
					i.putExtra("year", year-1);
				else
					i.putExtra("year", year);
				if (month == 0)
					i.putExtra("month", 11);
				else 
					i.putExtra("month", month-1);
				
				// The selected date is passed on unchanged, so the highlight reappears if the user
				// navigates back to its month.
				i.putExtra("sday", sday);
				i.putExtra("smonth", smonth);
				i.putExtra("syear", syear);
				
				startActivity(i);
				// Finishing keeps only one month screen on the back stack, however many times the
				// arrows are pressed.
				finish();
			}
		});
		findViewById(R.id.right).setOnClickListener(new OnClickListener()
		{
			public void onClick(View view)
			{
				Intent i = new Intent(JournalMonth.this, JournalMonth.class);
				
				// Going forward from month 11 of year Y gives month 0 of year Y+1.
				if (month == 11)
					i.putExtra("year", year+1);
				else
					i.putExtra("year", year);
				if (month == 11)
					i.putExtra("month", 0);
				else 
					i.putExtra("month", month+1);
				
				i.putExtra("sday", sday);
				i.putExtra("smonth", smonth);
				i.putExtra("syear", syear);
				
				startActivity(i);
				finish();
			}
		});
		
		GregorianCalendar calendar = new GregorianCalendar(year, month, 1);
		
		SimpleDateFormat monthYearDateFormat = new SimpleDateFormat("MMMM yyyy");
		monthName.setText(monthYearDateFormat.format(calendar.getTime()));
		
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		
		LinearLayout.LayoutParams buttonParams = null;
		// Button size in pixels is 44x40 dp scaled and rounded, e.g. scale 1.85 gives
		// (int)(81.4+0.5)=81 by (int)(74+0.5)=74; density 1.5 on screens wider than 480 px uses
		// 88x80 directly.
		if (scale == 1.5f && displayWidth > 480) {
			buttonParams = new LinearLayout.LayoutParams(88, 80);	
		} else {
			buttonParams = new LinearLayout.LayoutParams((int) (44 * scale + 0.5f), (int) (40 * scale + 0.5f));	
		}
		buttonParams.gravity = Gravity.TOP | Gravity.LEFT;
		
		// Journal day state: 3 = weight and notes, 2 = notes, 1 = weight, otherwise empty
		if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) 
		{
			
			// When the month starts on Sunday, the first row holds days 1 to 7 with no blank
			// cells.
			LinearLayout linearLayout1 = new LinearLayout(this);
			day = 0;
			for (int k=1;k<8;k++) {
				day++;
				final Button dayButton = new Button(this);
				OnClickListener dayClick = new OnClickListener() {
					public void onClick(View v) {
						Intent i = new Intent(JournalMonth.this, JournalDay.class);
						// The day is read back from the button's text at click time, so the
						// listener must only run on buttons that show a number.
						i.putExtra("day", Integer.parseInt(""+dayButton.getText()));
						i.putExtra("month", Integer.parseInt(""+month));
						i.putExtra("year", Integer.parseInt(""+year));
						startActivity(i);
						finish();
					}};
				dayButton.setOnClickListener(dayClick);	
				dayButton.setText(day + "");
				dayButton.setGravity(Gravity.CENTER);
				if (scale == 1.5f && displayWidth > 480) {
					dayButton.setPadding(2, 2, 2, 2);
				} else {
					dayButton.setPadding((int) (1 * scale + 0.5f), (int) (1 * scale + 0.5f), (int) (1 * scale + 0.5f), (int) (1 * scale + 0.5f));
				}
				// The highlight test compares the loop day with the selected date's day-of-month
				// and the raw smonth/syear extras.
				GregorianCalendar selectedDate = new GregorianCalendar(syear, smonth, sday);
				
			    // The lookup key is the epoch milliseconds of local midnight for that day; per the
			    // comment above, 3 means weight and notes, 2 notes, 1 weight, and anything else
			    // empty.
			    int state = DBManager.getJournalDayState(this, (new GregorianCalendar(year, month, day)).getTime().getTime());
			    
			    // The plain drawable is set first and then replaced by its "_t" variant only when
			    // this cell is the selected day.
			    if (state == 3) {
			    	dayButton.setBackgroundResource(R.drawable.calendar_weight_notes);
			    	if (day == selectedDate.get(Calendar.DAY_OF_MONTH) && month == smonth && year == syear) dayButton.setBackgroundResource(R.drawable.calendar_weight_notes_t);
				} else if (state == 2) {
				    dayButton.setBackgroundResource(R.drawable.calendar_notes);
				    if (day == selectedDate.get(Calendar.DAY_OF_MONTH) && month == smonth && year == syear) dayButton.setBackgroundResource(R.drawable.calendar_notes_t);
				} else if (state == 1) {
				    dayButton.setBackgroundResource(R.drawable.calendar_weight);
				    if (day == selectedDate.get(Calendar.DAY_OF_MONTH) && month == smonth && year == syear) dayButton.setBackgroundResource(R.drawable.calendar_weight_t);
				} else {
				    	dayButton.setBackgroundResource(R.drawable.calendar_empty);
				    	if (day == selectedDate.get(Calendar.DAY_OF_MONTH) && month == smonth && year == syear) dayButton.setBackgroundResource(R.drawable.calendar_empty_t);
				}
			    
			    linearLayout1.addView(dayButton, buttonParams);
			}
			    calendarLayout.addView(linearLayout1);
		} 
		else
		{
			// The month starts Monday to Saturday here, so the leading cells of the first row stay
			// blank.
			LinearLayout linearLayout1 = new LinearLayout(this);
			for (int k=1;k<8;k++) {
				final Button dayButton = new Button(this);
				OnClickListener dayClick = new OnClickListener() {
					public void onClick(View v) {
						Intent i = new Intent(JournalMonth.this, JournalDay.class);
						i.putExtra("day", Integer.parseInt(""+dayButton.getText()));
						i.putExtra("month", Integer.parseInt(""+month));
						i.putExtra("year", Integer.parseInt(""+year));
						startActivity(i);
						finish();
					}};
				dayButton.setOnClickListener(dayClick);	
				dayButton.setText("");
				dayButton.setGravity(Gravity.CENTER);
				if (scale == 1.5f && displayWidth > 480) {
					dayButton.setPadding(2, 2, 2, 2);
				} else {
					dayButton.setPadding((int) (1 * scale + 0.5f), (int) (1 * scale + 0.5f), (int) (1 * scale + 0.5f), (int) (1 * scale + 0.5f));
				}
				// Leading blank cells stay disabled, so their click listener never fires with
				// empty text to parse.
				dayButton.setEnabled(false);
				
				// DAY_OF_WEEK runs from Sunday=1 to Saturday=7, matching column k; a month
				// starting on Wednesday (4) leaves k=1..3 blank and puts days 1 to 4 in k=4..7.
				if (k >= calendar.get(Calendar.DAY_OF_WEEK)) {
					dayButton.setEnabled(true);
					day++;
					dayButton.setText(day + "");
					
					GregorianCalendar selectedDate = new GregorianCalendar(syear, smonth, sday);
					
					int state = DBManager.getJournalDayState(this, (new GregorianCalendar(year, month, day)).getTime().getTime());

					if (state == 3) {
				    	dayButton.setBackgroundResource(R.drawable.calendar_weight_notes);
				    	if (day == selectedDate.get(Calendar.DAY_OF_MONTH) && month == smonth && year == syear) dayButton.setBackgroundResource(R.drawable.calendar_weight_notes_t);
					} else if (state == 2) {
					    dayButton.setBackgroundResource(R.drawable.calendar_notes);
					    if (day == selectedDate.get(Calendar.DAY_OF_MONTH) && month == smonth && year == syear) dayButton.setBackgroundResource(R.drawable.calendar_notes_t);
					} else if (state == 1) {
					    dayButton.setBackgroundResource(R.drawable.calendar_weight);
					    if (day == selectedDate.get(Calendar.DAY_OF_MONTH) && month == smonth && year == syear) dayButton.setBackgroundResource(R.drawable.calendar_weight_t);
					} else {
					    	dayButton.setBackgroundResource(R.drawable.calendar_empty);
					    	if (day == selectedDate.get(Calendar.DAY_OF_MONTH) && month == smonth && year == syear) dayButton.setBackgroundResource(R.drawable.calendar_empty_t);
					}
				}
			
			    linearLayout1.addView(dayButton, buttonParams);
			}
		    
		    calendarLayout.addView(linearLayout1);
		}
		// Set once the last day of the month is placed; the remaining cells of that row are then
		// disabled fillers.
		boolean over = false;
		// Ten rows is only an upper bound, because the loop breaks after the row that holds the
		// last day.
		for (int i=0; i<10; i++) {
			LinearLayout linearLayout = new LinearLayout(this);
			for (int j=1;j<8;j++) {
				// The counter continues from the first row, and after the month ends it restarts
				// at 1, so trailing fillers show 1, 2, 3 and so on.
				day++;
				final Button dayButton = new Button(this);
				OnClickListener dayClick = new OnClickListener() {
					public void onClick(View v) {
						Intent i = new Intent(JournalMonth.this, JournalDay.class);
						i.putExtra("day", Integer.parseInt(""+dayButton.getText()));
						i.putExtra("month", Integer.parseInt(""+month));
						i.putExtra("year", Integer.parseInt(""+year));
						startActivity(i);
						finish();
					}};
				dayButton.setOnClickListener(dayClick);
				dayButton.setText(day + "");
				dayButton.setGravity(Gravity.CENTER);
				if (scale == 1.5f && displayWidth > 480) {
					dayButton.setPadding(2, 2, 2, 2);
				} else {
					dayButton.setPadding((int) (1 * scale + 0.5f), (int) (1 * scale + 0.5f), (int) (1 * scale + 0.5f), (int) (1 * scale + 0.5f));
				}

				// Filler cells skip the database lookup and keep the default button background.
				if (over) {
					dayButton.setEnabled(false);
				} else {
					GregorianCalendar selectedDate = new GregorianCalendar(syear, smonth, sday);
					int state = DBManager.getJournalDayState(this, (new GregorianCalendar(year, month, day)).getTime().getTime());
					
					if (state == 3) {
				    	dayButton.setBackgroundResource(R.drawable.calendar_weight_notes);
				    	if (day == selectedDate.get(Calendar.DAY_OF_MONTH) && month == smonth && year == syear) dayButton.setBackgroundResource(R.drawable.calendar_weight_notes_t);
					} else if (state == 2) {
					    dayButton.setBackgroundResource(R.drawable.calendar_notes);
					    if (day == selectedDate.get(Calendar.DAY_OF_MONTH) && month == smonth && year == syear) dayButton.setBackgroundResource(R.drawable.calendar_notes_t);
					} else if (state == 1) {
					    dayButton.setBackgroundResource(R.drawable.calendar_weight);
					    if (day == selectedDate.get(Calendar.DAY_OF_MONTH) && month == smonth && year == syear) dayButton.setBackgroundResource(R.drawable.calendar_weight_t);
					} else {
					    	dayButton.setBackgroundResource(R.drawable.calendar_empty);
					    	if (day == selectedDate.get(Calendar.DAY_OF_MONTH) && month == smonth && year == syear) dayButton.setBackgroundResource(R.drawable.calendar_empty_t);
					}
				}
			
			    	
			    linearLayout.addView(dayButton, buttonParams);
			    
			    // getActualMaximum gives 28 to 31 for this month and year; a 30-day month starting
			    // on Saturday gives rows 1, 2–8, 9–15, 16–22, 23–29, then 30 with disabled fillers
			    // 1 to 6.
			    if (day == calendar.getActualMaximum(Calendar.DAY_OF_MONTH)) {
			    	over = true;
			    	day = 0;
			    }
			}
			calendarLayout.addView(linearLayout);
			// Stops after the row holding the last day, so no empty rows are added.
			if (over) break;
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, GOTO_JOURNAL_DAY_VIEW, Menu.NONE, "Edit Selected Day").setIcon(android.R.drawable.ic_menu_edit);
        menu.add(Menu.NONE, EMAIL_JOURNAL, Menu.NONE, "Email Journal").setIcon(android.R.drawable.ic_menu_send);
        menu.add(Menu.NONE, 50, Menu.NONE, "Settings").setIcon(android.R.drawable.ic_menu_preferences);
        return true;
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			
			case GOTO_JOURNAL_DAY_VIEW:
				this.goToDayView(selectedDay, selectedMonth, selectedYear);	
				break;
			case EMAIL_JOURNAL:
				this.openEmail();
				break;
			// The literal 50 must match the id given to the Settings item in onCreateOptionsMenu.
			case 50:
				Intent settingsIntent = new Intent(this, Settings.class);
				startActivity(settingsIntent);
				break;
		}
		return false;
	}
	
	/**
	 * Opens JournalDay for the given zero-based month and finishes this screen, in the same way as
	 * tapping a day cell.
	 */
	public void goToDayView(int day, int month, int year) {
		Intent i = new Intent(this, JournalDay.class);
		i.putExtra("day", day);
		i.putExtra("month", month);
		i.putExtra("year", year);
		startActivity(i);
		finish();
		
	}
	
	
	public void openEmail() {
		// The toast is shown on the calling thread before the journal text is built in the new
		// thread.
		Toast.makeText(this, "Please wait...", Toast.LENGTH_SHORT).show(); 
		Thread t= new Thread(){public void run() {
			Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			// The message/rfc822 type asks the chooser for apps that handle email messages, and
			// the body is the text from DBManager.getJournalEmail.
			intent.setType("message/rfc822");
			intent.putExtra(Intent.EXTRA_TEXT, DBManager.getJournalEmail(JournalMonth.this));
	    	startActivity(Intent.createChooser(intent, "Send email"));}};t.start(); 
	}
}
