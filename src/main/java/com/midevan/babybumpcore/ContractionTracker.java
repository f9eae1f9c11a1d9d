/*
 * An Android screen that times labour contractions and stores each one through DBManager. Tapping
 * the start button alternates between startTracking, which saves a new record and starts a worker
 * thread that polls every 300 ms, and stopTracking, which sets the end time, duration and interval
 * and updates the record. That thread writes the shared seconds field and posts duration text to
 * the UI through handler. It stops once tracking turns false. onResume reloads the latest record
 * and restarts the timer when it has a start but no end. The menu opens history, settings or a
 * share prompt (email summary, Twitter, Facebook).
 */
package com.midevan.babybumpcore;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.midevan.babybumpcore.activity.settings.Settings;
import com.midevan.babybumpcore.model.Contraction;
import com.midevan.babybumpcore.util.ContractionUtils;
import com.midevan.babybumpcore.util.FacebookUtils;
import com.midevan.babybumpcore.util.TwitterUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ContractionTracker extends BaseActivity implements View.OnTouchListener {
	/**
	 * Menu.FIRST is 1, so these ids are 1, 2 and 3 and do not collide with the literal 50 used for
	 * Settings.
	 */
	private static final int DELETE_ALL_CONTRACTIONS = Menu.FIRST;
	private static final int SHARE_CONTRACTION = Menu.FIRST + 1;
	private static final int CONTRACTION_HISTORY = Menu.FIRST + 2;
	
	Handler handler = null;
	ImageButton start = null;
	TextView starttime = null;
	TextView duration = null;
	TextView interval = null;
	TextView contractionDetailsHeader = null;
	EditText notes = null;
	ScrollView scroller = null;
	
	/**
	 * Shared with the polling threads: setting it false ends their loop within one 300 ms sleep.
	 */
	boolean tracking = false;
	SimpleDateFormat sdf = new SimpleDateFormat("h:mm:ss a");
	
	
	/**
	 * Elapsed seconds of the open contraction, written by the polling thread and read by the
	 * posted UI runnable.
	 */
	int seconds = 0;
	
	/**
	 * The record being shown and edited; startTracking reuses this same object as the new
	 * contraction.
	 */
	Contraction lastContraction = null;
	View currentView = null;
	/**
	 * Start time in ms of the contraction before the current one; 0 means none is known, and
	 * stopTracking then leaves the interval unchanged.
	 */
	long lastStartTime = 0;
	
	AlertDialog shareDialog = null;
	
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        if(isNormalDensityTablet()){
            setContentView(R.layout.contractiontrack_xlarge);
        }else{
            setContentView(R.layout.contractiontrack);

		}
        handler = new Handler();
        
		scroller = (ScrollView) findViewById(R.id.scroller);
		start = (ImageButton)findViewById(R.id.start);
		starttime = (TextView)findViewById(R.id.starttime);
		duration = (TextView)findViewById(R.id.duration);
		interval = (TextView)findViewById(R.id.interval);
		notes = (EditText)findViewById(R.id.notes);
		contractionDetailsHeader = (TextView)findViewById(R.id.contractionDetailsHeader);
		// The one-second wait runs on a worker thread so the UI thread is not blocked, and the
		// scroll is posted back because views may only be touched on the UI thread.
		notes.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(final View v, boolean hasFocus) {
				currentView = v;
				new Thread() {
					public void run() {
						try { Thread.sleep(1000); } catch (Exception e1) {	}
						scroller.post(new Runnable() {
							public void run() {
								scroller.smoothScrollBy(0, 1200);
							}
						});
					}
				}.start();
			};
		});
		
		notes.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {	}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				scroller.smoothScrollBy(0, 1200);
			}
			
			// Every text change saves the notes straight into the latest record, loading it first
			// if the screen has none yet.
			public void onTextChanged(CharSequence s, int start, int before, int count) {				
				if (lastContraction == null) {
					lastContraction = DBManager.getLastContraction(ContractionTracker.this);
				}
				lastContraction.notes = notes.getText().toString();
				DBManager.updateContraction(ContractionTracker.this, lastContraction);
			}
		});
		
		start.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				toggleTracking();
			}
		});
		start.setOnTouchListener(this);
		
		Button historyButton = (Button)findViewById(R.id.history_button);
		historyButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				showHistory();
			}
		});
	}
	
	@Override
	public void onResume(){
		super.onResume();
		updateLastContractionText();
	}
	
	/**
	 * Example: a stored start 90,000 ms ago with endTime 0 gives seconds = 90, and the timer
	 * resumes from there.
	 */
	private void updateLastContractionText() {
		lastContraction = DBManager.getLastContraction(ContractionTracker.this);
		starttime.setText(lastContraction.getStartTime());
		duration.setText(lastContraction.getDuration());
		interval.setText(lastContraction.getInterval());
		notes.setText(lastContraction.notes);
		
		if (lastContraction.endTime == 0 && lastContraction.startTime != 0) {
			seconds = (int)(new Date().getTime() - lastContraction.startTime)/1000;
			tracking = true;
			continueTracking();			
		}
	}
	
	/**
	 * Example: 125 gives "2m 5s ", 45 gives "45s ", and 0 gives "--".
	 */
	private String formatSecs(int secs) {
		String f = "";
		int min = secs/60;
		int sec = secs%60;
		if (min>0) f += min+"m ";
		f += sec+"s ";
		if (f.equals("0s ")) {
			f = "--";
		}
		return f;
	}
	
	public void toggleTracking() {
		if (!tracking) startTracking();
		else stopTracking();		
	}
	
	public void stopTracking() {		
		tracking = false;
		start.setImageResource(R.drawable.contractions_start_button);
		contractionDetailsHeader.setText("Last Contraction Details");
		
		// Each timestamp is cut to whole seconds before subtracting: a start of 10,500 ms and an
		// end of 40,200 ms give 40 - 10 = 30 s.
		lastContraction.endTime = new Date().getTime();
		lastContraction.duration = lastContraction.endTime/1000 - lastContraction.startTime/1000;
		lastContraction.notes = notes.getText().toString();
		if (lastStartTime != 0) {
			lastContraction.interval = lastContraction.startTime/1000 - lastStartTime/1000;
		}
		DBManager.updateContraction(this, lastContraction);
		
		// Reset so the next start shows "--" until the poller reports a non-zero value.
		seconds = 0;
	}
	
	public void startTracking() {
		
		tracking = true;
		
		
		start.setImageResource(R.drawable.contractions_stop_button);
		contractionDetailsHeader.setText("Current Contraction Details");
		
		Date theStartTime = new Date();
		starttime.setText(sdf.format(theStartTime));
		duration.setText(formatSecs(seconds));
		
		// Captured before startTime is overwritten below, because it becomes the previous start
		// that stopTracking measures the interval from.
		lastStartTime = lastContraction.startTime;
		
		lastContraction.contractionDate = theStartTime.getTime();
		lastContraction.duration = 0;
		lastContraction.endTime = 0;
		// With no earlier start, startTime is set to now so the interval comes out as 0.
		// Otherwise, a previous start at 12:00:00 and now 12:05:30 give 330 s.
		if (lastContraction.startTime == 0) lastContraction.startTime = theStartTime.getTime(); 
		lastContraction.interval = theStartTime.getTime()/1000 - lastContraction.startTime/1000;
		lastContraction.notes = notes.getText().toString();
		lastContraction.startTime = theStartTime.getTime();
		// Cleared only now that lastContraction holds the new start, so the notes watcher does not
		// blank the previous contraction's notes.
		notes.setText("");
		// The reused object with its new times is inserted as a new row rather than updating the
		// old one.
		DBManager.addContraction(this, lastContraction);
		
		interval.setText(lastContraction.getInterval());
		
		// Polling loop; it rechecks tracking after the sleep so that no update is posted after a
		// stop.
		new Thread() {
			public void run() {
				while (tracking) {
					try { Thread.sleep(300); } catch (Exception e) { e.printStackTrace();}
					if (tracking) {
						seconds = (int)(new Date().getTime() - lastContraction.startTime)/1000;
						lastContraction.duration = seconds;
						
						
						handler.post(new Runnable() {
							public void run() {
								// A zero reading is skipped, leaving the text set when tracking
								// began.
								if (seconds != 0) {
									duration.setText(formatSecs(seconds));
								}
							}
						});
					}
				}				
			}
		}.start();
	}
	
	/**
	 * Resumes an open record after the screen returns; unlike startTracking it writes nothing to
	 * the database.
	 */
	public void continueTracking() {
		tracking = true;
		start.setImageResource(R.drawable.contractions_stop_button);
		contractionDetailsHeader.setText("Current Contraction Details");
		starttime.setText(sdf.format(new Date(lastContraction.startTime)));
		duration.setText(formatSecs(seconds));
		
		// The previous start, rebuilt from the stored interval, so stopping keeps that interval.
		lastStartTime = lastContraction.startTime - lastContraction.interval*1000;
		interval.setText(lastContraction.getInterval());
		
		new Thread() {
			public void run() {
				while (tracking) {
					try { Thread.sleep(300); } catch (Exception e) { e.printStackTrace();}
					if (tracking) {
						seconds = (int)(new Date().getTime() - lastContraction.startTime)/1000;
						lastContraction.duration = seconds;
						
						handler.post(new Runnable() {
							public void run() {
								if (seconds != 0) {
									duration.setText(formatSecs(seconds));
								}
							}
						});
					}
				}				
			}
		}.start();
	}
	
	/**
	 * Only acts when the intent carries a sessionId, swapping the pressed image on ACTION_DOWN and
	 * clearing it on any other action. Returning false lets the click listener still run.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		int sesId = getIntent().getIntExtra("sessionId", -1);
		if (sesId == -1) {
			return false;
		} else {
			ImageButton im = (ImageButton)v;
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				im.setImageResource(R.drawable.large_button_selected);
			}
			if (event.getAction() != MotionEvent.ACTION_DOWN) {
				im.setImageBitmap(null);
			}
		}
		return false;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, CONTRACTION_HISTORY, 0, "History").setIcon(R.drawable.menu_item_chart);
		menu.add(0, SHARE_CONTRACTION, 0, "Share Contraction").setIcon(android.R.drawable.ic_menu_share);
        menu.add(0, 50, 0, "Settings").setIcon(android.R.drawable.ic_menu_preferences);
        
		return true;
	}
	
	public void deleteAllContractions() {
		
	}
	
	protected void showHistory(){
		Intent i = new Intent(this, ContractionHistory.class);
		startActivity(i);
		// Only the polling loop stops; the record keeps endTime 0, so onResume resumes timing on
		// return.
		tracking = false;
	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {		
		switch(item.getItemId()){
			case DELETE_ALL_CONTRACTIONS:
				deleteAllContractions();
				break;
			case SHARE_CONTRACTION:
				showSharePrompt();
				break;
			case CONTRACTION_HISTORY:
				showHistory();
				break;
            case 50:
                Intent settingsIntent = new Intent(this, Settings.class);
                startActivity(settingsIntent);
				break;
		}
		return false;
	}
	
	
	
	/**
	 * A startTime of 0 means no contraction has been recorded yet.
	 */
	public void showSharePrompt() {
		String noCon = "Cannot share the latest contraction since there are no contractions.  Record at least one contraction first";
		
		if (lastContraction.startTime==0) {
			new AlertDialog.Builder(this)
			.setTitle("No Contractions")
			.setMessage(noCon)
			.setPositiveButton("OK", null)
			.create()
			.show();			
		} else {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle("Share Contraction");
			
			CharSequence[] charSeqArray = {"Email Contraction", "Twitter Contraction", "Share on Facebook"};
			
			alert.setItems(charSeqArray, new DialogInterface.OnClickListener() {				
				public void onClick(DialogInterface dialog, int which) {
					
					// which is the index into charSeqArray.
					if(which == 0 ){
						sendEmail();
					}
					
					
					if(which == 1 ){
						postTwitter(getShareMessage());
					}
						
						
					if(which == 2 ){
						postFacebook (getShareMessage());
					}
					
					if (shareDialog!=null) shareDialog.dismiss();
				}
			});
			alert.setNegativeButton("Cancel", null);
			// Kept so the item click handler can dismiss the dialog after acting.
			shareDialog = alert.show();
		}
	}
	
	
	public void sendEmail() {
		// The averages arrive as strings and are formatted by the String overload of formatSecs.
		String dur = DBManager.getContractionAvgDuration(this);
		String interval = DBManager.getContractionAvgInterval(this);

		
		String res = "Here are the details of my contractions.\n\n";
		res+= "Contractions to average: all\n";
		res+= "Average Duration: "+ formatSecs(dur) + "\n";
		res+= "Average Interval: " + formatSecs(interval) + "\n";
		res+= "Labor Stage: " + ContractionUtils.getInstance().getLaborStageName(dur, interval) + "\n\n";
		
		
		ArrayList<Contraction> cons = DBManager.getContractions(this);  
		
		for (Contraction c : cons) {
			res += "Start Time: " + c.getStartTime() + "\n";
			res += "End Time: " + c.getEndTime() + "\n";
			res += "Duration: " + c.getDuration2() + "\n";
			res += "Interval: " + c.getInterval2() + "\n\n";			
			
		}
		
		res += "Created with BabyBump for Android by Northwind Studio.";
		
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, "My BabyBump Contractions");
		sendIntent.putExtra(Intent.EXTRA_TEXT, res);
		
		
		// Asks the chooser for apps that handle the email MIME type.
		sendIntent.setType("message/rfc822");
		startActivity(Intent.createChooser(sendIntent, "Email:"));
	}

	
	/**
	 * Parses a decimal string and truncates it: "95.7" gives "1m 35s ". Unparsable input returns
	 * "", and unlike the int overload, 0 gives "0s ".
	 */
	private String formatSecs(String secsString) {
		String f = "";
		try {
			double secs = Double.parseDouble(secsString);
			int min = (int)secs/60;
			int sec = (int)secs%60;
			if (min>0) f += min+"m ";
			f += sec+"s ";
		} catch (Exception e) { }
		return f;
	}
	
	
	public void postTwitter(String msg) {
		TwitterUtils.updateStatus(this, msg);
	}

	public void postFacebook(String msg) {
		FacebookUtils.getInstance().updateStatus(this, msg);
	}
	
	public String getShareMessage() {
		String txt;
		if (tracking) {
			txt = "I am recording a contraction with BabyBump! So far my contraction has lasted "+lastContraction.getLongDuration()+"!";
		} else {
			txt = "I recorded a contraction with BabyBump! My contraction lasted "+lastContraction.getLongDuration()+"!";
		}
		// The interval sentence is added only when a positive interval is stored.
		if (lastContraction.interval>0) { 
			txt += " My last contraction was "+lastContraction.getLongInterval()+" ago.";
		}
		return txt;
	}
	
}
