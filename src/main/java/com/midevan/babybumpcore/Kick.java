/*
 * Runs a kick-counting screen for one kick session. onCreate creates a new session in the
 * database, resumes the one DBManager reports active, or opens a stored session read-only when the
 * intent carries an id and no session is active. While tracking, a background thread counts
 * seconds once a second and writes the session back, and the handler posts the elapsed time to the
 * UI. Each button press goes through addKick, which prepends a row, stores a kick and ends the
 * session at ten kicks. The tracking flag is shared between the UI thread and that thread:
 * clearing it stops the loop, and it also selects the stop-or-delete prompt and the share wording.
 */
package com.midevan.babybumpcore;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.midevan.babybumpcore.activity.settings.Settings;
import com.midevan.babybumpcore.lists.KickAdapter;
import com.midevan.babybumpcore.lists.KickItem;
import com.midevan.babybumpcore.model.KickSession;
import com.midevan.babybumpcore.util.FacebookUtils;
import com.midevan.babybumpcore.util.Preferences;
import com.midevan.babybumpcore.util.TwitterUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;

public class Kick extends BaseActivity implements View.OnTouchListener {
	
	/**
	 * Menu
	 */
	private static final int STOP_KICK_SESSION = Menu.FIRST;
	private static final int SHARE_KICK_SESSION = Menu.FIRST + 1;
	
	/**
	 * Rows for the kick list, newest first. Each add builds a new list instead of changing this
	 * one, and its size is the kick count written to the session.
	 */
	ArrayList<KickItem> kicks = new ArrayList<KickItem>();
	Handler handler = null;
	int day = 0;
	 
	Date curDate = new Date();
	String weightUnits = "lb";
	String waistUnits = "in";
	TextView title = null;
	ImageButton newsession = null;
	ListView list = null;
	/**
	 * Read by the ticker thread on every pass. Setting it false ends the loop; it also switches
	 * the end prompt to delete-only and the share text to past tense.
	 */
	boolean tracking = true;
	SimpleDateFormat sdf = new SimpleDateFormat("h:mm:ss a");
	/**
	 * Formats elapsed time rather than clock time: a calendar set to midnight plus N seconds is
	 * printed with K (hour 0-11). For example, 3725 seconds gives 1:02:05, and 12 hours or more
	 * wraps back to 0.
	 */
	SimpleDateFormat sdf2 = new SimpleDateFormat("K:mm:ss");
	/**
	 * Seconds since the session started. It is incremented by the ticker and recomputed from the
	 * wall clock when a session is resumed.
	 */
	long seconds = 0;
	TextView startTime = null;
	TextView timeElapsed = null;
	KickSession session = null;
    /**
     * Holds the last dialog shown, so that its item handlers can dismiss it.
     */
    AlertDialog alertDialog = null;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        boolean largeDisplay = isNormalDensityTablet();
		if (largeDisplay) {
			setContentView(R.layout.kick_xlarge);
		} else {
			setContentView(R.layout.kick);			
		}
        
        handler = new Handler();
        
        // Default session stamped with the current time. notes "active" marks it as the running
        // session; the ticker stops writing once notes becomes "inactive".
        session = new KickSession();
        session.starTime = new Date().getTime();
        session.date = new Date().getTime();
        session.duration = 0;
        session.endTime = new Date().getTime();
        session.numberOfKicks = 0;
        session.notes = "active";
        
        // -1 means the intent names no session.
        int sesId2 = getIntent().getIntExtra("sessionId", -1);
        KickSession activeSession = DBManager.getActiveKickSession(this);
        // With no id and nothing active, older sessions are stopped first, so the new one is the
        // only active session. Its id comes from the insert.
        if (sesId2 == -1 && activeSession == null) {
        	DBManager.stopAllKickSessions(this);
        	session.id = DBManager.addKickSession(this, session);
        	Log.d("Creating session", "ID:" + session.id);
        } else {
        	if (activeSession != null) {
        		session = activeSession; 
        		// Resumes the count from the wall clock. For example, a start 90000 ms ago gives
        		// 90 seconds. Putting the id into the intent lets onTouch highlight the button for
        		// this session.
        		seconds = (new Date().getTime() - session.starTime) / 1000;
        		getIntent().putExtra("sessionId", session.id);
        		Log.d("Recovering session", "ID:" + session.id);
        	} else {
        		// Loads the stored session for the given id when nothing is active.
        		session = DBManager.getKickSession(this, sesId2);
        	}
        }
        Log.d("KICK SESSION","ID: "+session.id);
        title = (TextView)findViewById(R.id.title);
        newsession = (ImageButton)findViewById(R.id.newsession);
        list = (ListView)findViewById(R.id.list);
        startTime = (TextView)findViewById(R.id.startTime);
        timeElapsed = (TextView)findViewById(R.id.timeElapsed);
        
    	list.setCacheColorHint(0); 
        // startTracking at the end of onCreate replaces this listener, and the read-only branch
        // replaces it with a toast.
        newsession.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startTracking();
			}
		});
        newsession.setOnTouchListener(this);
        
        
        // Re-read after the possible putExtra above. A recovered session has sesId != -1 but activeSession
        // != null, so it skips the read-only branch and keeps tracking.
        int sesId = getIntent().getIntExtra("sessionId", -1);
        if (sesId != -1 && activeSession == null) {
        	int j = 0;
        	// Rows are rebuilt from stored kicks. Each is numbered j and prepended, so the last
        	// kick ends up on top. Clock time is start plus the kick's second offset times 1000.
        	ArrayList<com.midevan.babybumpcore.model.Kick> kicks2 = DBManager.getKicks(this, sesId);
        	for (com.midevan.babybumpcore.model.Kick ki : kicks2) {
        		j++;
    	        ArrayList<KickItem> items_new = new ArrayList<KickItem>();
      		  KickItem k = new KickItem();
      		  k.setNumber(""+j);
      		  k.setDate(sdf.format(new Date(session.starTime+(ki.kickSessionTime*1000))));
				GregorianCalendar cal = new GregorianCalendar(2000, 10, 10, 0, 0, 0);
				cal.add(GregorianCalendar.SECOND, (int)ki.kickSessionTime);
      		  k.setTime(sdf2.format(cal.getTime()));
      		  items_new.add(k);
      		  for (int i=0; i < kicks.size(); i++) {
      			  items_new.add(kicks.get(i));
      		  }
      		  kicks = items_new;
      		  KickAdapter adapter = new KickAdapter(this, 0, kicks);
              list.setAdapter(adapter);
        	}
        	
        	// Read-only mode: the button only shows a toast and no kicks can be added.
        	newsession.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				Toast.makeText(Kick.this, "Read-only", Toast.LENGTH_SHORT).show();
    			}
    		});
            newsession.setBackgroundResource(R.drawable.kicks_new_session_button_disabled);
    		tracking = false;
	    	// Replaces the highlighting touch handler with one that does nothing and returns
	    	// false.
	    	newsession.setOnTouchListener(new View.OnTouchListener() {
    			public boolean onTouch(View v, MotionEvent event) {
    				return false;
    			}
	    	});
	    	final KickSession storedSession = DBManager.getKickSession(this, sesId);
            // Shows the stored duration and start time instead of a live count, because no ticker
            // runs in this mode.
            handler.post(new Runnable() {
				public void run() {
					GregorianCalendar cal = new GregorianCalendar(2000, 10, 10, 0, 0, 0);
					cal.add(GregorianCalendar.SECOND, storedSession.duration);
					timeElapsed.setText(sdf2.format(cal.getTime()));		
					startTime.setText(sdf.format(new Date(storedSession.starTime)));
				}
            });
        	
        	// Returns before startTracking, so no ticker thread starts and the stored session is
        	// not rewritten.
        	return;
        	
        }
        
        // For a newly created session the intent has no id, so the rows are loaded with the id
        // from the insert.
        if (sesId == -1) { sesId = session.id; }
        int j = 0;
    	ArrayList<com.midevan.babybumpcore.model.Kick> kicks2 = DBManager.getKicks(this, sesId);
    	for (com.midevan.babybumpcore.model.Kick ki : kicks2) {
    		j++;
	        ArrayList<KickItem> items_new = new ArrayList<KickItem>();
  		  KickItem k = new KickItem();
  		  k.setNumber(""+j);
  		  k.setDate(sdf.format(new Date(session.starTime+(ki.kickSessionTime*1000))));
			GregorianCalendar cal = new GregorianCalendar(2000, 10, 10, 0, 0, 0);
			cal.add(GregorianCalendar.SECOND, (int)ki.kickSessionTime);
  		  k.setTime(sdf2.format(cal.getTime()));
  		  items_new.add(k);
  		  for (int i=0; i < kicks.size(); i++) {
  			  items_new.add(kicks.get(i));
  		  }
  		  kicks = items_new;
  		  KickAdapter adapter = new KickAdapter(this, 0, kicks);
          list.setAdapter(adapter);
    	}
    	
        // Starts the ticker for a new or resumed session.
        startTracking();        
    }
    
    
    /**
     * Starts the elapsed-time counter and switches the button to recording kicks.
     */
    public void startTracking() {
		newsession.setImageResource(R.drawable.kicks_record_kick_button);
  		tracking = true;
  		newsession.setOnClickListener(new View.OnClickListener() {
  			@Override
  			public void onClick(View v) {
  				addKick();
  			}
  		});
        startTime.setText(sdf.format(new Date(session.starTime)));
        
      	// Each call starts its own ticker thread. All of them read and write the same seconds,
      	// session and tracking fields.
      	Thread t = new Thread() {
    		public void run() {
    			// The loop ends when tracking is set false (10 kicks, stop, delete, or the screen
    			// going away); a tick that wakes after that writes nothing.
    			while (tracking == true) {
    				// An interrupt is swallowed, and the loop simply re-checks tracking.
    				try { Thread.sleep(1000);  } catch (Exception e) { }
    				// Re-checks after the sleep so that a stop during the sleep adds no extra
    				// second.
    				if (!tracking) break;
    				seconds += 1;
    				session.duration = (int)seconds;
    				session.endTime = new Date().getTime();
    				session.numberOfKicks = kicks.size();
    				// Skips the database write once addKick or a stop prompt has marked the
    				// session inactive.
    				if (!(session.notes.equals("inactive"))) {
    					DBManager.updateKickSession(Kick.this, session);
    				}
    				// The text view is set through the handler, because views must be updated on
    				// the main thread.
    				handler.post(new Runnable() {
    					public void run() {
    						GregorianCalendar cal = new GregorianCalendar(2000, 10, 10, 0, 0, 0);
    						cal.add(GregorianCalendar.SECOND, (int)seconds);
    						timeElapsed.setText(sdf2.format(cal.getTime()));				
    					}
    				});
    			}
    		}
    	};
    	t.start();
    }
    
    
    /**
     * The ticker ends with its screen, so a screen that is gone writes no stale copy of the
     * session. The session stays active in the database, to be resumed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        tracking = false;
    }

    /**
     * Records a kick in the list and the database.
     */
    public void addKick() {

		// Vibrate if selected
		String vibrateKicks = Preferences.get(this, "vibrateKicks");
		// Vibrates unless the preference is exactly "false". An unset (null) preference still
		// vibrates.
		if (vibrateKicks == null || !vibrateKicks.equals("false")) {
			Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			v.vibrate(1000);
		}

        ArrayList<KickItem> items_new = new ArrayList<KickItem>();
		  KickItem k = new KickItem();
		  // Numbers the row before prepending, so the first kick is "1" and the tenth is "10".
		  k.setNumber(""+(kicks.size() + 1));
		  k.setDate(sdf.format(new Date()));
		  GregorianCalendar cal = new GregorianCalendar(2000, 10, 10, 0, 0, 0);
		  // Elapsed time at the moment of the press, taken from the ticker's count.
		  cal.add(GregorianCalendar.SECOND, (int)seconds);
		  k.setTime(sdf2.format(cal.getTime()));
		  items_new.add(k);
		  for (int i=0; i < kicks.size(); i++) {
			  items_new.add(kicks.get(i));
		  }
		  kicks = items_new;
		  final KickAdapter adapter = new KickAdapter(this, 0, kicks);
          list.setAdapter(adapter);

          
          
          // Stores the second offset as well as the wall time; onCreate uses the offset to rebuild
          // rows when the session is reopened.
          com.midevan.babybumpcore.model.Kick ki = new com.midevan.babybumpcore.model.Kick();
          ki.kickSessionId = session.id;
          ki.kickSessionTime = (int)seconds;
          ki.kickTime = new Date().getTime();
          DBManager.addKick(this, ki);

          // Writes the new count right away instead of waiting for the next tick.
          session.numberOfKicks = kicks.size();
          DBManager.updateKickSession(this, session);
          
          
          // Ten kicks complete the session
          if (kicks.size() > 9) {
        	tracking = false;
  			DBManager.stopKickSession(this, session.id);
  			session.notes = "inactive";
  			AlertDialog alertDialog = new AlertDialog.Builder(this)
            .setTitle("10 Kicks!")
            .setMessage("Congratulations!  Your baby kicked 10 times within 2 hours and your kick session is now complete.")
            .setNeutralButton("OK", new DialogInterface.OnClickListener() {
				// OK opens the history screen and closes this one.
				public void onClick(DialogInterface dialog, int wich) {
					Intent i = new Intent(Kick.this, KickHistory.class);
  					startActivity (i);
  					finish();
				}
            })
            .create();
  			alertDialog.show();
          }
          
        
    }
    

	/* (non-Javadoc)
	 * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Highlights only when the intent carries a session id. A resumed session has one through
		// the putExtra in onCreate; a freshly created session does not.
		int sesId2 = getIntent().getIntExtra("sessionId", -1);
		if (sesId2 != -1) {
			ImageButton im = (ImageButton)v;
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				im.setImageResource(R.drawable.large_button_selected);
			}
			// Any action other than down, such as move or up, clears the button's image.
			if (event.getAction() != MotionEvent.ACTION_DOWN) {
				im.setImageBitmap(null);
			}
		}
		// Returning false lets the click listener still receive the tap.
		return false;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, STOP_KICK_SESSION, 0, "Stop Kick Session").setIcon(android.R.drawable.ic_menu_close_clear_cancel);
		menu.add(0, SHARE_KICK_SESSION, 0, "Share Kick Session").setIcon(android.R.drawable.ic_menu_share);
		// Settings uses id 50, which is distinct from the two ids based on Menu.FIRST.
		menu.add(0, 50, 0, "Settings").setIcon(android.R.drawable.ic_menu_preferences);
		return true;
	}
    
	/**
	 * Menu item selected
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case STOP_KICK_SESSION:
			showEndKickPrompt();
			break;
		case SHARE_KICK_SESSION:
			showSharePrompt();
			break;
		case 50:
			Intent settingsIntent = new Intent(this, Settings.class);
			startActivity(settingsIntent);
			break;
		}
		return false;
	}
	
	
   /**
     * Shows prompt to stop the kick session, or to delete it when not tracking.
     */
    public void showEndKickPrompt() {
    	AlertDialog.Builder alert = new AlertDialog.Builder(this);  
    	
   	 	// While tracking, the user can stop or stop and delete. Otherwise the session is already
   	 	// stopped, so only delete is offered.
   	 	if (tracking) {
   	 		alert.setTitle("Stop session before reaching ten kicks or 2 hours?");  
   	 		
   	        CharSequence[] choices = {
		   	     "Stop",
		   	     "Stop and Delete"
   	        };  		    
   	        alert.setItems(choices, new DialogInterface.OnClickListener() {  
   	     	   public void onClick(DialogInterface dialog, int which) {  
   	     		   
   	     		   // Indexes follow the order of choices: 0 is Stop, 1 is Stop and Delete.
   	     		   if (which == 0) {
   	     			   // Stop keeps the session and its kicks in the database. Clearing tracking
   	     			   // ends the ticker before the screen closes.
   	     			   DBManager.stopKickSession(Kick.this, session.id);
   	     			   session.notes = "inactive";
   	     			   tracking = false;
   	     			   finish();
   	     		   }

   	     		   if (which == 1) {
	     			   // The session is marked inactive and stopped before it is deleted, so the
	     			   // ticker does not write it again.
	     			   session.notes = "inactive";
   	     			   DBManager.stopKickSession(Kick.this, session.id);
	     			   DBManager.deleteKickSession(Kick.this, session.id);
   	                   Toast.makeText(Kick.this, "Kick Session deleted", Toast.LENGTH_SHORT).show(); 
   	     			   tracking = false;
   	     			   finish();
   	     		   }
   	     		   
   	     		   if (null != alertDialog) {
   	     			   alertDialog.dismiss();
   	     		   }
   	     	   }
   	        });  
   	 	alert.setNegativeButton("Cancel", null);  
   	 	// Keeps the shown dialog so that the item handler can dismiss it.
   	 	alertDialog = alert.show();
   	 	} else {
   	 		alert.setTitle("Delete Kick Session?");  
   	 		showDeleteKickPrompt();
   	 	}
    }
    
    /**
     * Shows prompt to delete a kick session.
     */
    public void showDeleteKickPrompt() {
    	
        AlertDialog.Builder alert = new AlertDialog.Builder(this);  
	 	alert.setTitle("Delete Kick Session?");  
	 		
	    CharSequence[] choices = {        
   	     "Delete"
       };  
       alert.setItems(choices, new DialogInterface.OnClickListener() {  
    	   public void onClick(DialogInterface dialog, int which) {  
    		   
  			   // The only item is Delete, at index 0. It follows the same steps as Stop and Delete
  			   // above.
  			   if (which == 0) {
   				   session.notes = "inactive";
  				   DBManager.stopKickSession(Kick.this, session.id);
  				   DBManager.deleteKickSession(Kick.this, session.id);
   	              Toast.makeText(Kick.this, "Kick Session deleted", Toast.LENGTH_SHORT).show(); 
  					tracking = false;
  				    finish();
  			   }
  			   
  			   if (null != alertDialog) {
  				   alertDialog.dismiss();
  			   }
  		   }
       });  
       alert.setNegativeButton("Cancel", null);  
       alertDialog = alert.show();	
     }
    
    
    
    public void postTwitter(String msg) {
    	TwitterUtils.updateStatus(this, msg);
    }
    
    public void postFacebook(String msg) {
    	FacebookUtils.getInstance().updateStatus(this, msg);    	
    }    
    
    /**
     * Get message to post or share
     */
    public String getShareMessage() {
    	String txt = "";
    	// The wording depends on whether the session is still running. The word is singular only
    	// for exactly one kick. For example, 3 kicks gives "...has kicked 3 times in " followed by
    	// the session's long duration.
    	if (tracking) {
    		txt = "I am recording my baby's kicks with BabyBump! My baby has kicked "+kicks.size();
    		if (kicks.size() == 1)
    			txt += " time "; else txt += " times ";
 			txt += "in "+session.getLongDuration();
    	} else {
    		txt = "I recorded my baby's kicks with BabyBump! On "+session.getStartDate()+" my baby kicked "+kicks.size();
    		if (kicks.size() == 1)
    			txt += " time "; else txt += " times ";
 			txt += "in "+session.getLongDuration();
    	}
    	return txt;
    }
    
    /**
     * Shows the share options prompt.
     */
    public void showSharePrompt() {

		AlertDialog.Builder alert = new AlertDialog.Builder(this);  
	 	alert.setTitle("Share Kick Session");  
	 		
	    CharSequence[] choices = {
	    		"Email Kick Session",
   	     "Twitter Kick Session",
   	     "Share on Facebook",
   	     "Share using Android"
       };  
       alert.setItems(choices, new DialogInterface.OnClickListener() {  
    	   public void onClick(DialogInterface dialog, int which) {  
    		   
    		   // Indexes follow the order of choices.
    		   if (which == 0) {
    			   sendEmail(getShareMessage());
    		   }
    		   if (which == 1) {
    			   postTwitter(getShareMessage());
    		   }
    		   if (which == 2) {
    			   postFacebook(getShareMessage());
    		   }
    		   if (which == 3) {
    			   shareAndroid(getShareMessage());
    		   }
    		   if (null != alertDialog) {
    			   alertDialog.dismiss();
    		   }
    	   }
       });  
       alert.setNegativeButton("Cancel", null);  
       
       alertDialog = alert.show();

    }

    public void shareAndroid(String msg) {
    	// A plain-text send shown through a chooser, so any app that takes text can receive it.
    	Intent sendIntent = new Intent(Intent.ACTION_SEND);
    	sendIntent.putExtra(Intent.EXTRA_SUBJECT, "My BabyBump Kick Counts");
    	sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
    	sendIntent.setType("text/plain");
      	startActivity(Intent.createChooser(sendIntent, "Select an action for sharing"));  
    }
   
    public void sendEmail(String msg) {
    	Intent sendIntent = new Intent(Intent.ACTION_SEND);
    	sendIntent.putExtra(Intent.EXTRA_SUBJECT, "My BabyBump Kick Counts");
    	sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
    	// Same content as shareAndroid, but the message/rfc822 type aims the chooser at email
    	// apps.
    	sendIntent.setType("message/rfc822");
    	startActivity(Intent.createChooser(sendIntent, "Email:"));
    }
}
