/*
 * Offers two buttons that copy the app's database to and from external storage, and each one asks
 * for confirmation first. The theme is applied before the window feature and the content view, and
 * the screen is locked to portrait. Only the Yes button of a dialog calls into BackupSDCardUtils.
 * Cancel or the back key closes the dialog with no action.
 */
package com.midevan.babybumpcore.activity.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import com.midevan.babybumpcore.BaseActivity;
import com.midevan.babybumpcore.R;
import com.midevan.babybumpcore.util.BackupSDCardUtils;
import com.midevan.community.model.GlobalConfig;

public class BackupsSDCardActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setTheme must come before the layout is inflated so that the views pick up
		// GlobalConfig.CURRENT_THEME.
		setTheme(GlobalConfig.CURRENT_THEME);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentViewWithGCRetry(R.layout.backups_sd_card);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		Button backupButton = (Button) findViewById(R.id.backup_button);
		Button restoreButton = (Button) findViewById(R.id.restore_button);
		

		backupButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				 // The title and message come from string resources, while the button labels are
				 // fixed English text.
				 new AlertDialog.Builder(BackupsSDCardActivity.this)
				 .setTitle(getString(R.string.backup_data_question_mark))
				 .setMessage(getString(R.string.confirm_backup_data_message))
				 .setCancelable(true)
				 .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				 public void onClick(DialogInterface dialog, int whichButton) {
					BackupSDCardUtils.backupDatabaseToSDCard(BackupsSDCardActivity.this);
					 }
				 })
				 .setNegativeButton("Cancel", null).create().show();
			}
		});
		
		restoreButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				 new AlertDialog.Builder(BackupsSDCardActivity.this)
				 .setTitle(getString(R.string.restore_data_question_mark))
				 .setMessage(getString(R.string.confirm_restore_data_message))
				 .setCancelable(true)
				 .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				 public void onClick(DialogInterface dialog, int whichButton) {
					 // Nothing here closes the activity after the call, so the user stays on this
					 // screen once the restore returns.
					 BackupSDCardUtils.restoreDatabaseFromSDCard(BackupsSDCardActivity.this);
					 }
				 })
				 .setNegativeButton("Cancel", null).create().show();
				
			}
		});
	}
}
