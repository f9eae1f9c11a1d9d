/*
 * Shows backup settings: the current backup profile name, the last backup time, and an on/off pair
 * for automatic backups kept under the autoBackups preference. onCreate binds the views, styles
 * the on/off pair from the saved value and attaches click handlers. It finishes by filling the two
 * text fields from BackupUtils. The backup-now button passes this activity to JsonUtils.fullJson.
 */
package com.midevan.babybumpcore.activity.settings;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.midevan.babybumpcore.BaseActivity;
import com.midevan.babybumpcore.R;
import com.midevan.babybumpcore.util.BackupUtils;
import com.midevan.babybumpcore.util.JsonUtils;
import com.midevan.babybumpcore.util.Preferences;

public class BackupsActivity extends BaseActivity {

	protected EditText backupNameEditText;
	protected TextView lastBackupTextView;
	protected Button listBackupsButton;
	protected Button backupNowButton;
	protected Button autoBackupsOnButton;
	protected Button autoBackupsOffButton;
	protected Button resetDataButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.backups);

		backupNameEditText = (EditText) findViewById(R.id.backupNameEditText);
		lastBackupTextView = (TextView) findViewById(R.id.lastBackupTextView);
		listBackupsButton = (Button) findViewById(R.id.listBackupsButton);
		backupNowButton = (Button) findViewById(R.id.backupNowButton);
		autoBackupsOnButton = (Button) findViewById(R.id.autoBackupsOnButton);
		autoBackupsOffButton = (Button) findViewById(R.id.autoBackupsOffButton);
		resetDataButton = (Button) findViewById(R.id.resetDataButton);

		// Only a stored "off" changes the tab backgrounds here. A missing or any other value
		// leaves the layout's default look. The null check comes first because equals is called on
		// the returned value.
		if (Preferences.get(this, "autoBackups") != null) {
			if (Preferences.get(this, "autoBackups").equals("off")) {// Off
				autoBackupsOnButton.setBackgroundResource(R.drawable.tableftdefault);
				autoBackupsOffButton.setBackgroundResource(R.drawable.tabrightselected);
			}
		}
		handleToggle(autoBackupsOnButton, autoBackupsOffButton);

		autoBackupsOnButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The stored "on" or "off" is what onCreate reads back the next time this screen
				// opens.
				Preferences.put(BackupsActivity.this, "autoBackups", "on");
			}

		});
		autoBackupsOffButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Preferences.put(BackupsActivity.this, "autoBackups", "off");
			}

		});

		listBackupsButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				
			}

		});
		backupNowButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				JsonUtils.fullJson(BackupsActivity.this);
			}

		});
		resetDataButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				
			}

		});

		updateUILastBackupInfo();
	}

	/**
	 * Falls back to "Main Profile" and "Never" when BackupUtils returns null. Each getter is
	 * called twice, once for the check and once for the text.
	 */
	protected void updateUILastBackupInfo() {
		if (BackupUtils.getCurrentBackupName(this) != null) {
			backupNameEditText.setText(BackupUtils.getCurrentBackupName(this));
		} else {
			backupNameEditText.setText("Main Profile");
		}

		if (BackupUtils.getLastBackupTime(this) != null) {
			lastBackupTextView.setText("Last Backup: " + BackupUtils.getLastBackupTime(this));
		} else {
			lastBackupTextView.setText("Last Backup: Never");
		}
	}

}
