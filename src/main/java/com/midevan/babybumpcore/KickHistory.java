/*
 * Lists every stored kick session and opens the Kick screen. The list is reloaded on every resume,
 * so sessions added, stopped or deleted in Kick show up when the user returns. Tapping a row
 * passes that session's id as "sessionId"; the start button passes no id, so Kick creates a new
 * session or resumes the active one. The menu deletes all sessions, emails a text summary built
 * from the loaded rows, or opens settings. sess and items are filled together and share positions.
 */
package com.midevan.babybumpcore;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.midevan.babybumpcore.activity.settings.Settings;
import com.midevan.babybumpcore.lists.KickHistoryAdapter;
import com.midevan.babybumpcore.lists.KickHistoryItem;
import com.midevan.babybumpcore.model.KickSession;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class KickHistory extends BaseActivity implements View.OnTouchListener {
	
	/**
	 * Menu
	 */
	private static final int DELETE_ALL_KICK_SESSIONS = Menu.FIRST;
	private static final int EMAIL_KICK_HISTORY = Menu.FIRST + 1;

	
	TextView title = null;
	Handler handler = null;
	int day = 0;
	Date curDate = new Date();
	String weightUnits = "lb";
	String waistUnits = "in";
	ListView list = null;
	ImageButton startSession = null;
	SimpleDateFormat sdf2 = new SimpleDateFormat("K:mm:ss");
	
	/**
	 * Filled together in initListAdapter, index by index, so list position pos in items matches
	 * sess.get(pos).
	 */
	ArrayList<KickSession> sess = null;
	ArrayList<KickHistoryItem> items = null;
	
	KickHistoryAdapter listAdapter = null;


	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        boolean largeDisplay = isNormalDensityTablet();
		if (largeDisplay) {
			setContentView(R.layout.kickhistory_xlarge);
		} else {
			setContentView(R.layout.kickhistory);			
		}
       
        handler = new Handler();
       
        title = (TextView)findViewById(R.id.title);
        startSession = (ImageButton)findViewById(R.id.startsession);
        list = (ListView)findViewById(R.id.list);
        
    	list.setCacheColorHint(0); 
    	
    	startSession.setOnTouchListener(this);
    	startSession.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(KickHistory.this, Kick.class);
				startActivity(i);
			}
		});
        

	}
    
    @Override
    public void onResume() {
    	super.onResume();
        // Loading here instead of in onCreate refreshes the list after returning from Kick.
        initListAdapter();
    }
    
    
    
    /**
     * Loads the kick sessions into the list.
     */
    protected void initListAdapter() {
        items = new ArrayList<KickHistoryItem>();
    	// Each session becomes one row, in the order DBManager returns them.
    	sess = DBManager.getKickSessions(this);
       	for (KickSession s : sess) {
       		items.add(s.toHistoryItem());
       	}
        listAdapter = new KickHistoryAdapter(this, 0, items);
        list.setAdapter(listAdapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            	Intent i = new Intent(KickHistory.this, Kick.class);
            	// Kick opens this id read-only only if no session is active; otherwise it resumes
            	// the active session.
            	i.putExtra("sessionId", sess.get(pos).id);
				startActivity(i);
            }
        });               
    }

    
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Shows the pressed image on down and clears the image on every other action. Returning
		// false lets the click listener still fire.
		ImageButton im = (ImageButton)v;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			im.setImageResource(R.drawable.large_button_selected);
		}
		if (event.getAction() != MotionEvent.ACTION_DOWN) {
			im.setImageBitmap(null);
		}
		return false;
	}
    
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, DELETE_ALL_KICK_SESSIONS, 0, "Delete All Sessions").setIcon(android.R.drawable.ic_menu_delete);
		menu.add(0, EMAIL_KICK_HISTORY, 0, "Email Kick History").setIcon(android.R.drawable.ic_menu_send);
		menu.add(0, 50, 0, "Settings").setIcon(android.R.drawable.ic_menu_preferences);
		return true;
	}
    
	/**
	 * Menu item selected
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case DELETE_ALL_KICK_SESSIONS:
			deleteAllKickSessions();
			break;
		case EMAIL_KICK_HISTORY:
			openEmail();
			break;
		case 50:
			Intent settingsIntent = new Intent(this, Settings.class);
			startActivity(settingsIntent);
			break;
		}
		return false;
	}
	
	
	/**
	 * Delete all kick sessions...
	 */
	protected void deleteAllKickSessions() {
		// initListAdapter builds a fresh adapter from the database, so the notify call applies to
		// that new adapter.
		DBManager.deleteAllKickSessions(this);
		initListAdapter();
		listAdapter.notifyDataSetChanged();
	}

	
	/**
	 * Opens an email chooser with the kick history as text.
	 */
	protected void openEmail() {
		Toast.makeText(this, "Please wait...", Toast.LENGTH_SHORT).show();
    	String text = "";
		// With no sessions, items is empty too, and the body is this single line.
		if (sess.size() == 0) {
			text += "You have no kick counts recorded\n";
		}
		// Each session adds four labelled lines followed by a blank line.
		for (KickHistoryItem item : items) {
			text += "Date: " + item.getDate() + "\n";
			text += "Start Time: " + item.getStartTime() + "\n";
			text += "Duration: " + item.getDuration() + "\n";
			text += "Kicks: " + item.getKicks() + "\n\n";
		}
		final String body = text;
		
	   	// The body is built on the calling thread before this thread starts the email chooser.
	   	Thread t = new Thread() {
    		public void run() {
    	    	Intent intent = new Intent(Intent.ACTION_SEND);
    	    	intent.setType("message/rfc822");
    	    	intent.putExtra(Intent.EXTRA_TEXT, body);
    	    	intent.putExtra(Intent.EXTRA_SUBJECT, "My Kick Counts");
    	    	startActivity(Intent.createChooser(intent, "Send email"));
    		}
    	};
    	t.start();		

		return;
	}
}
