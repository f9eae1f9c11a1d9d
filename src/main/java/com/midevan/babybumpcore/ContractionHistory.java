package com.midevan.babybumpcore;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.midevan.babybumpcore.activity.settings.Settings;
import com.midevan.babybumpcore.lists.ContractionsAdapter;
import com.midevan.babybumpcore.model.Contraction;
import com.midevan.babybumpcore.util.ContractionUtils;

import java.util.ArrayList;

/**
 * Lists all stored contractions, newest first, under their average duration, average interval and
 * the labor stage these give. A long press deletes one contraction; the menu deletes them all.
 */
public class ContractionHistory extends BaseActivity {
	private static final int DELETE_ALL_CONTRACTIONS = Menu.FIRST;

	ListView list = null;
	TextView avgDuration = null;
	TextView avgInterval = null;
	TextView laborStage = null;
	ArrayList<Contraction> cons = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (isNormalDensityTablet()) {
			setContentView(R.layout.contraction_history_xlarge);
		} else {
			setContentView(R.layout.contraction_history);
		}
		list = (ListView)findViewById(R.id.history_list);
		avgDuration = (TextView)findViewById(R.id.avg_duration);
		avgInterval = (TextView)findViewById(R.id.avg_interval);
		laborStage = (TextView)findViewById(R.id.labor_stage);
		list.setCacheColorHint(0);
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
				showDeletePrompt(cons.get(pos));
				return true;
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		loadContractions();
	}

	/**
	 * Reads the contractions and their averages into the list and the header.
	 */
	protected void loadContractions() {
		cons = DBManager.getContractions(this);
		list.setAdapter(new ContractionsAdapter(this, 0, cons));
		String dur = DBManager.getContractionAvgDuration(this);
		String interval = DBManager.getContractionAvgInterval(this);
		avgDuration.setText(formatSecs(dur));
		avgInterval.setText(formatSecs(interval));
		laborStage.setText(ContractionUtils.getInstance().getLaborStageName(dur, interval));
	}

	/**
	 * Formats a numeric string of seconds as ContractionTracker does, e.g. "90.7" gives "1m 30s";
	 * no value gives "--".
	 */
	private String formatSecs(String secsString) {
		String f = "--";
		try {
			double secs = Double.parseDouble(secsString);
			int min = (int)secs/60;
			int sec = (int)secs%60;
			f = "";
			if (min>0) f += min+"m ";
			f += sec+"s";
		} catch (Exception e) { }
		return f;
	}

	public void showDeletePrompt(final Contraction con) {
		new AlertDialog.Builder(this)
		.setTitle("Delete Contraction?")
		.setMessage(con.getStartTime())
		.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				DBManager.deleteContraction(ContractionHistory.this, con.id);
				loadContractions();
			}
		})
		.setNegativeButton("Cancel", null)
		.show();
	}

	public void showDeleteAllPrompt() {
		new AlertDialog.Builder(this)
		.setTitle(R.string.delete_all_contractions_question_mark)
		.setMessage(R.string.delete_all_contractions_confirmation_message)
		.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				DBManager.deleteAllContractions(ContractionHistory.this);
				loadContractions();
			}
		})
		.setNegativeButton("Cancel", null)
		.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, DELETE_ALL_CONTRACTIONS, 0, R.string.delete_all_contractions_question_mark).setIcon(android.R.drawable.ic_menu_delete);
		// 50 is the Settings item id, as on the other screens.
		menu.add(0, 50, 0, "Settings").setIcon(android.R.drawable.ic_menu_preferences);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case DELETE_ALL_CONTRACTIONS:
			showDeleteAllPrompt();
			break;
		case 50:
			startActivity(new Intent(this, Settings.class));
			break;
		}
		return false;
	}
}
