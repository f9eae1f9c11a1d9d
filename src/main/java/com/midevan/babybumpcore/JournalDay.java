/*
 * Shows and edits one day's pregnancy journal entry: weight and waist values with unit toggles,
 * plus free-text fields for mood, energy, appetite, cravings, morning sickness and other notes.
 * onCreate resolves which day is shown, either as a day offset from the stored last menstrual
 * period or, when a nonzero "year" extra is present, as an explicit calendar day. It then sets the
 * title and calls DBManager.getJournalDay and getJournalDays. Edits are written back through
 * DBManager.addJournalDay on focus changes, key releases, notes text changes, unit toggles and
 * onPause. The up/down buttons start a fresh JournalDay for the neighbouring day in the same
 * addressing mode and finish this one, and sday/smonth/syear carry the resolved date to the month
 * calendar.
 */
package com.midevan.babybumpcore;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.midevan.babybumpcore.activity.settings.Settings;
import com.midevan.babybumpcore.model.PregnancySummary;
import com.midevan.babybumpcore.util.Preferences;
import com.midevan.babybumpcore.util.UpSellUtils;
import com.midevan.babybumpcore.util.ViewUtils;

import java.util.Date;
import java.util.GregorianCalendar;

public class JournalDay extends BaseActivity {
	
	View bottomToolbar = null;
	TextView title = null;
	Button down = null;
	Button up = null;
	EditText weight = null;
	Button weightLb = null;
	Button weightKg = null;
	
	EditText waist = null;
	Button waistIn = null;
	Button waistCm = null;
	
	Button viewCharts = null;
	
	EditText mood = null;
	EditText energy = null;
	EditText appetite = null;
	EditText cravings = null;
	EditText morningSickness = null;
	EditText otherNotes = null;
	ScrollView scroller = null;
	Handler h = null;
	/**
	 * Read from the "day" extra: a day offset from the last menstrual period when there is no
	 * "year" extra, otherwise a day of the month.
	 */
	int day = 0;
	/**
	 * Replaced in onCreate by the resolved date; it stays at the creation time if resolving the
	 * date throws.
	 */
	Date curDate = new Date();
	/**
	 * Holds "lb" or "kg"; it is set by the unit buttons and restored from the "weightUnits"
	 * preference.
	 */
	String weightUnits = "lb";
	String waistUnits = "in";
	/**
	 * Most recently focused text field other than weight and waist; it stays null until such a
	 * field gains focus, and it drives keyboard hiding and the notes scrolling in onKeyUp.
	 */
	View currentView = null;
	long downTime = 0;
	/**
	 * Raw touch-down coordinates divided by 10, so the tap test below works in units of ten
	 * pixels.
	 */
	float dx = 0;
	float dy = 0;
	
	/**
	 * Date resolved in onCreate, with the month zero-based as GregorianCalendar returns it; all
	 * three stay 0 if resolving fails.
	 */
	int sday = 0;
	int smonth = 0;
	int syear = 0;
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN and ACTION_UP are inspected; every event still reaches super at the
		// end, so views receive their touches normally.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
		 downTime = System.currentTimeMillis();
		 dx = ev.getRawX()/10;
		 dy = ev.getRawY()/10;
		}
		if (ev.getAction() == MotionEvent.ACTION_UP) {
				// A tap (no real movement) in the upper half of the screen hides the soft keyboard
				float tx = ev.getRawX()/10;
				float ty = ev.getRawY()/10;
				// Counts as a tap when neither axis moved 2 scaled units. Example: down at raw x
				// 300 gives dx 30, up at 315 gives tx 31.5, and the difference 1.5 passes.
				if (Math.abs(tx-dx)<2 && Math.abs(ty-dy)<2) {
					Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			     	int height = display.getHeight();
			     	if (ev.getRawY() < (height/2)) {
			     		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			     		// currentView is null before any notes-style field has focused; the
			     		// resulting exception is caught and ignored, so no keyboard is hidden
			     		// then.
			     		try { imm.hideSoftInputFromWindow(currentView.getWindowToken(), 0); } catch(Exception e) { }
			     	}	
			}
		}
		
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        
			// isNormalDensityTablet comes from BaseActivity and picks the xlarge layout; both
			// layouts must supply the view ids looked up below.
			if (isNormalDensityTablet()) {
				setContentView(R.layout.journalday_xlarge);
			}
			else {
				setContentView(R.layout.journalday);
			}
	        
	        this.h = new Handler();
	        this.title = (TextView)findViewById(R.id.title);
	        this.down = (Button)findViewById(R.id.down);
	        this.up = (Button)findViewById(R.id.up);
	        this.weight = (EditText)findViewById(R.id.weight);
	        this.weightLb = (Button)findViewById(R.id.weightLb);
	        this.weightKg = (Button)findViewById(R.id.weightKg);
	        this.waist = (EditText)findViewById(R.id.waist);
	        this.waistIn = (Button)findViewById(R.id.waistIn);
	        this.waistCm = (Button)findViewById(R.id.waistCm);
	        this.viewCharts = (Button)findViewById(R.id.viewCharts);
            this.mood = (EditText)findViewById(R.id.mood);
            this.energy = (EditText)findViewById(R.id.energy);
            this.appetite = (EditText)findViewById(R.id.appetite);
            this.cravings = (EditText)findViewById(R.id.cravings);
            this.morningSickness = (EditText)findViewById(R.id.morningSickness);
            this.otherNotes = (EditText)findViewById(R.id.otherNotes);
            this.scroller = (ScrollView)findViewById(R.id.scroller);
	        // Saves on every focus change, whether focus is gained or lost. For the free-text
	        // fields it also records currentView and nudges the scroller 50 pixels after 800 ms.
	        // The wait runs on a separate thread, and post moves the scroll back onto the UI
	        // thread, where views may be touched.
	        OnFocusChangeListener focusChangeListener = new OnFocusChangeListener() {
				public void onFocusChange(View v, boolean hasFocus) {
					DBManager.addJournalDay(JournalDay.this, JournalDay.this);
					if (v != weight && v != waist) {
					 currentView = v; 
					 new Thread() {
							public void run() {
								try { Thread.sleep(800); } catch(Exception e) { }
								scroller.post(new Runnable() {
									public void run() {
										scroller.smoothScrollBy(0, 50);
									}
								});
							}
						}.start();  
					}
				}
			};
			
			// Saves on key events other than ACTION_DOWN, so on release. Returning false lets the
			// field still handle the key.
			OnKeyListener keyListener = new OnKeyListener() {
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if (event.getAction() != KeyEvent.ACTION_DOWN) DBManager.addJournalDay(JournalDay.this, JournalDay.this);
					return false;
				}
			};
			
			// Attached only to weight; it hides the keyboard and returns false so default editor
			// handling still runs.
			OnEditorActionListener editorActionListener = new OnEditorActionListener() {
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				    try { imm.hideSoftInputFromWindow(v.getWindowToken(), 0); } catch(Exception e) { }
					return false;
				}
			};
			
			this.weight.setOnFocusChangeListener(focusChangeListener);
			this.weight.setOnEditorActionListener(editorActionListener);
			this.weight.setOnKeyListener(keyListener);
			this.waist.setOnFocusChangeListener(focusChangeListener);
			this.waist.setOnKeyListener(keyListener);
			this.mood.setOnFocusChangeListener(focusChangeListener);
			this.mood.setOnKeyListener(keyListener);
			this.energy.setOnFocusChangeListener(focusChangeListener);
			this.energy.setOnKeyListener(keyListener);
			this.appetite.setOnFocusChangeListener(focusChangeListener);
			this.appetite.setOnKeyListener(keyListener);
			this.cravings.setOnFocusChangeListener(focusChangeListener);
			this.cravings.setOnKeyListener(keyListener);
			this.morningSickness.setOnFocusChangeListener(focusChangeListener);
			this.morningSickness.setOnKeyListener(keyListener);
			// The notes field does not save on focus change; its TextWatcher saves after each edit
			// instead. After 1 s it scrolls 1200 pixels so the bottom field comes into view.
			this.otherNotes.setOnFocusChangeListener(new OnFocusChangeListener() {
				public void onFocusChange(View v, boolean hasFocus) {
					currentView = v; 
					new Thread() {
						public void run() {
							try { Thread.sleep(1000); } catch(Exception e) { }
							scroller.post(new Runnable() {
								public void run() {
									scroller.smoothScrollBy(0, 1200);
								}
							});
						}
					}.start();
				}
			});
			this.otherNotes.addTextChangedListener(new TextWatcher() {
				
				public void onTextChanged(CharSequence s, int start, int before, int count) {	
				}
				
				public void afterTextChanged(Editable s) {
					DBManager.addJournalDay(JournalDay.this, JournalDay.this);
				}
				
				public void beforeTextChanged(CharSequence s,int start, int count, int after) {
					// Scrolls before every edit to keep the notes field visible while typing.
					scroller.smoothScrollBy(0, 1200);			
				}
			});		    
			this.viewCharts.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Builds flagged as coming from the free app show the up-sell screens for
					// charts instead of opening Graphs.
					if (ViewUtils.fromFreeApp) {
						UpSellUtils.showUpSellScreens(JournalDay.this, "Charts");
					} else {
						Intent i = new Intent(JournalDay.this, com.midevan.babybumpcore.Graphs.class);
						startActivity(i); 
					}
				}
			});    
			
			Button monthViewButton = (Button)this.findViewById(R.id.month_view_button);
			// findViewById returns null when the inflated layout lacks this button, so the
			// listener is attached only when it exists.
			if (monthViewButton != null)
			{
				monthViewButton.setOnClickListener(new OnClickListener(){

					public void onClick(View v) {
						goToCalendarView();
					}
					
				});
				
			}
			handleToggle(this.weightLb, this.weightKg);
			handleToggle(this.waistIn, this.waistCm);
			// Defaults to 0, which in offset mode means the last menstrual period date itself.
			this.day = this.getIntent().getIntExtra("day", 0);
			PregnancySummary pregSummary = new PregnancySummary(this);
		    try {	            	
              Date lmp = pregSummary.getLastMenstrualPeriod();    
              GregorianCalendar cal = new GregorianCalendar();       
              // Date.getYear counts from 1900 and getMonth is zero-based, which matches
              // GregorianCalendar. add then moves the date across month and year boundaries; for
              // example, offset 40 gives the day 40 days after the last menstrual period.
              cal.set(lmp.getYear()+1900, lmp.getMonth(), lmp.getDate(), 0, 0, 0);   
              cal.add(GregorianCalendar.DAY_OF_YEAR, this.day);      
              
              int month = this.getIntent().getIntExtra("month", 0);
	          int year = this.getIntent().getIntExtra("year", 0);	
	          // A nonzero year switches to explicit calendar mode and discards the offset result;
	          // month is zero-based and day is the day of the month.
	          if (year != 0) {
	        	  cal = new GregorianCalendar(year, month, this.day, 0, 0, 0);
	          }   
               this.curDate=cal.getTime();
              // The title is month/day/year with the month made one-based; it becomes "Today" when
              // it equals the same format built from the current date.
              this.title.setText((cal.get(GregorianCalendar.MONTH)+1)+"/"+(cal.get(GregorianCalendar.DATE))+"/"+cal.get(GregorianCalendar.YEAR));
              syear = cal.get(GregorianCalendar.YEAR);
		      smonth = cal.get(GregorianCalendar.MONTH);
		      sday = cal.get(GregorianCalendar.DATE);
				
              GregorianCalendar today = new GregorianCalendar();
		      String todayTitle = (today.get(GregorianCalendar.MONTH)+1)+"/"+(today.get(GregorianCalendar.DATE))+"/"+today.get(GregorianCalendar.YEAR);
		      if (title.getText().toString().trim().equals(todayTitle.trim()))
		    	  title.setText("Today");
		        
            } catch(Exception e) {
            	e.printStackTrace();
            }
		    // Offset mode just increments the offset. Calendar mode normalises through
		    // GregorianCalendar, so month 0 day 31 plus one becomes month 1 day 1. Finishing
		    // afterwards keeps one journal day on the back stack.
		    this.up.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
		        	Intent i = new Intent(JournalDay.this, com.midevan.babybumpcore.JournalDay.class);
		        	int month = JournalDay.this.getIntent().getIntExtra("month", 0);
			        int year = JournalDay.this.getIntent().getIntExtra("year", 0);	
			        GregorianCalendar cal = null;
			        if (year == 0) i.putExtra("day", JournalDay.this.day+1);
			        else {
			        	cal = new GregorianCalendar(year, month, JournalDay.this.day);
			        	cal.add(GregorianCalendar.DAY_OF_YEAR, 1);
			        	i.putExtra("day", cal.get(GregorianCalendar.DATE));
			        	i.putExtra("month", cal.get(GregorianCalendar.MONTH));
			        	i.putExtra("year", cal.get(GregorianCalendar.YEAR));
			        }
		        	startActivity(i); 
		        	JournalDay.this.finish();
				}
			});
		    
		    this.down.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
		        	Intent i = new Intent(JournalDay.this, com.midevan.babybumpcore.JournalDay.class);
		        	int month = JournalDay.this.getIntent().getIntExtra("month", 0);
			        int year = JournalDay.this.getIntent().getIntExtra("year", 0);	
			        GregorianCalendar cal = null;
			        // The offset may go negative, which shows days before the last menstrual
			        // period. In calendar mode month 2 day 1 minus one becomes day 28 or 29 of
			        // month 1, depending on the year.
			        if (year == 0) i.putExtra("day", JournalDay.this.day-1);
			        else {
			        	cal = new GregorianCalendar(year, month, JournalDay.this.day, 0, 0, 0);
			        	cal.add(GregorianCalendar.DAY_OF_YEAR, -1);
			        	i.putExtra("day", cal.get(GregorianCalendar.DATE));
			        	i.putExtra("month", cal.get(GregorianCalendar.MONTH));
			        	i.putExtra("year", cal.get(GregorianCalendar.YEAR));
			        }
		        	startActivity(i); 
		        	JournalDay.this.finish();
				}
			});
		    
		    // Each unit button updates the field and then saves on a background thread.
		    this.weightLb.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					weightUnits = "lb";
					new Thread() {
						public void run() {
							DBManager.addJournalDay(JournalDay.this, JournalDay.this);
						}
					}.start();
				}
			});
		    
		    this.weightKg.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					weightUnits = "kg";
					new Thread() {
						public void run() {
							DBManager.addJournalDay(JournalDay.this, JournalDay.this);
						}
					}.start();
				}
			});
		    
		    this.waistIn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					waistUnits = "in";
					new Thread() {
						public void run() {
							DBManager.addJournalDay(JournalDay.this, JournalDay.this);
						}
					}.start();
				}
			});
		    
		    this.waistCm.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					waistUnits = "cm";
					new Thread() {
						public void run() {
							DBManager.addJournalDay(JournalDay.this, JournalDay.this);
						}
					}.start();
				}
			});
		    
		    // Restores units from Preferences with "lb" and "in" as defaults and highlights the
		    // matching tab. Any other stored value leaves the field at its initial value and the
		    // tabs as the layout drew them.
		    if (Preferences.get(this, "weightUnits", "lb").equals("lb")) {
		    	this.weightUnits = "lb";
		    	this.weightLb.setBackgroundResource(R.drawable.tableftselected);
				this.weightKg.setBackgroundResource(R.drawable.tabrightdefault);
		    }
		    if (Preferences.get(this, "weightUnits", "lb").equals("kg")) {
		    	this.weightUnits = "kg";
		    	this.weightLb.setBackgroundResource(R.drawable.tableftdefault);
				this.weightKg.setBackgroundResource(R.drawable.tabrightselected);
		    }
		    
		    if (Preferences.get(this, "lengthUnits", "in").equals("in")) {
		    	this.waistUnits = "in";
		    	this.waistIn.setBackgroundResource(R.drawable.tableftselected);
				this.waistCm.setBackgroundResource(R.drawable.tabrightdefault);
		    }
		    if (Preferences.get(this, "lengthUnits", "in").equals("cm")) {
		    	this.waistUnits = "cm";
		    	this.waistIn.setBackgroundResource(R.drawable.tableftdefault);
				this.waistCm.setBackgroundResource(R.drawable.tabrightselected);
		    }
		    
		    DBManager.getJournalDay(this, this);
		    // In single-line mode the keyboard's enter key produces an editor action, which the
		    // listener above uses to hide the keyboard.
		    this.weight.setSingleLine();
		    
		    DBManager.getJournalDays(this, this);
		    this.scroller.post(new Runnable() {
				public void run() {
					scroller.smoothScrollBy(0, 0);
				}
			});
		    
		    // Hides the keyboard at start so it doesn't cover the entry when the screen opens.
		    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	        imm.hideSoftInputFromWindow(this.weight.getWindowToken(), 0);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Saves when the activity leaves the foreground, including the up/down and calendar moves
		// that finish it.
		DBManager.addJournalDay(this, this);
	}
	
	
	/**
	 * Menu item ids handled in onOptionsItemSelected; the Settings item uses the literal id 50
	 * instead.
	 */
	private static final int DELETE_JOURNAL = 1;
	private static final int EMAIL_JOURNAL = 2;
	private static final int VIEW_CALENDAR = 3;
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{		
		menu.add(0, DELETE_JOURNAL, 0, "Clear Day").setIcon(android.R.drawable.ic_menu_close_clear_cancel);
		menu.add(0, VIEW_CALENDAR, 0, "Calendar").setIcon(R.drawable.small_tiles);
		menu.add(0, EMAIL_JOURNAL, 0, "Email Journal").setIcon(android.R.drawable.ic_menu_send);
		menu.add(0,50,0,"Settings").setIcon(android.R.drawable.ic_menu_preferences);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		switch(item.getItemId())
		{
		case DELETE_JOURNAL:
			deleteJournalDay();
			break;
		case VIEW_CALENDAR:
			goToCalendarView();
			break;
		case EMAIL_JOURNAL:
			openEmail();
			break;
		case 50:	
			Intent settingsIntent = new Intent(this, Settings.class);
			this.startActivity(settingsIntent);
			break;	
		}
		
		return false;
	}
	
	/**
	 * Sends the resolved date both as the selected day and as the month to display, then finishes
	 * this screen.
	 */
	public void goToCalendarView()
	{
		Intent i = new Intent(JournalDay.this, com.midevan.babybumpcore.JournalMonth.class);
		i.putExtra("sday", sday);
		i.putExtra("smonth", smonth);
		i.putExtra("syear", syear);
		i.putExtra("month", smonth);
		i.putExtra("year", syear);
		startActivity(i);
		finish();
	}
	
	/**
	 * Clears the day only after the user confirms with "Yes"; "No" closes the dialog and changes
	 * nothing.
	 */
	public void deleteJournalDay()
	{
		new AlertDialog.Builder(JournalDay.this)
        .setTitle("Please confirm")
        .setMessage("Are you sure you want to clear the current day?")
        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int wich) {
                DBManager.deleteJournalDay(JournalDay.this, JournalDay.this);
            }
        })
        .setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int wich) {
            }
        })
        .create().show();
	}
	
	/**
	 * The email text is built by DBManager.getJournalEmail on a background thread while the toast
	 * shows. The message/rfc822 type offers apps that handle email in the chooser.
	 */
	public void openEmail()
	{
		Toast.makeText( JournalDay.this, "Please wait...", Toast.LENGTH_SHORT ).show();
		new Thread() { 
			public void run() {
				Intent intent = new Intent(android.content.Intent.ACTION_SEND);  
				intent.setType("message/rfc822");  
				intent.putExtra(android.content.Intent.EXTRA_TEXT, DBManager.getJournalEmail(JournalDay.this));  
				startActivity(Intent.createChooser(intent, "Send email"));
			}
		}.start(); 	
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent evnt) {
		Log.d("KEYup ", " act");
		DBManager.addJournalDay(this, this);
		if (currentView == this.otherNotes) {
			scroller.post(new Runnable() {
				public void run() {
					scroller.smoothScrollBy(0, 1200);
				}
			});
		}
		return super.onKeyUp(keyCode, evnt);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);
	}
}
