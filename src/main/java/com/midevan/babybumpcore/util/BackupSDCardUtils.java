package com.midevan.babybumpcore.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;

import com.midevan.babybumpcore.DBManager;
import com.midevan.babybumpcore.R;
import com.midevan.community.model.GlobalConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * Backs up and restores the SQLite database to a backup file on the sd card.
 *
 */
public class BackupSDCardUtils {
	
	protected static final String TAG = "BackupUtils";
	protected static final String SDCARD_DIR_NAME = "babybump";
	protected static final String BACKUP_FILE_NAME = "babybump.backup";
	
	/**
	 * Copies the db to the sdcard
	 * @param activity
	 */
	public static void backupDatabaseToSDCard(Activity activity) {
		try {
			File sdcard = Environment.getExternalStorageDirectory();
			// Backup runs only when external storage is writable; otherwise an error dialog is
			// shown and nothing is written.
			if (sdcard.canWrite()) {
				File currentDB = getCurrentDatabaseFile(activity);
				if(currentDB.exists()) {
					File backupDB = getBackupFile();
					// The copy goes to a new file first, so if it fails the earlier backup is kept.
					File newBackupDB = new File(backupDB.getPath() + ".new");
					copyFile(currentDB, newBackupDB);
					// delete the backup
					if(backupDB.exists()) {
						backupDB.delete();
					}
					newBackupDB.renameTo(backupDB);
					
					showBackupSuccess(activity);
				}
				else {
					showBackupError(activity, activity.getString(R.string.backup_error_title), activity.getString(R.string.backup_error_could_not_find_db));
				}
			} else {
				showBackupError(activity, activity.getString(R.string.backup_error_title), activity.getString(R.string.backup_error_cannot_write_to_sd_card));
			}
		} catch (Exception e) {
			// Every failure, including a failed copy, is logged and shown to the user with the
			// exception message appended. Nothing is rethrown to the caller.
			GlobalConfig.printLoge(TAG, e.getMessage(), e);
			showBackupError(activity, activity.getString(R.string.backup_error_title), activity.getString(R.string.backup_error_unknown) + e.getMessage());
		}
	}
	
	/**
	 * Copies the database from the SD Card to the app directory.
	 * @param activity
	 */
	public static void restoreDatabaseFromSDCard(Activity activity) {
		
		try {
			File backupDB = getBackupFile();
			
			if(backupDB.exists()) {
				File currentDB = getCurrentDatabaseFile(activity);
				
				// Close the database
				DBManager.closeDB(activity.getApplicationContext());
				
		        // The database is closed above before its file is replaced. The backup is copied
		        // beside it first, so a failed copy leaves the database file as it was, and the
		        // next access opens it again; initAfterRestore reopens it after the swap.
		        File restoredDB = new File(currentDB.getPath() + ".restore");
		        copyFile(backupDB, restoredDB);
		        if(currentDB.exists()) {
		        	currentDB.delete();
		        }
		        restoredDB.renameTo(currentDB);
		        
		        // Open and init the database
				initAfterRestore(activity);
				
				// Pressing OK on this dialog finishes the calling activity.
				showRestoreSuccess(activity);
			}
			else {
				showBackupError(activity, activity.getString(R.string.restore_error_title), activity.getString(R.string.restore_file_does_not_exist));
			}
		}
		catch (Exception e) {
			GlobalConfig.printLoge(TAG, e.getMessage(), e);
			showBackupError(activity, activity.getString(R.string.restore_error_title), activity.getString(R.string.restore_error_unknown)+e.getMessage());
		}
	}
	
	/**
	 * Copies the file specified by fromFile to toFile.
	 * @param fromFile
	 * @param toFile
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	protected static void copyFile(File fromFile, File toFile) throws FileNotFoundException, IOException {
		// Copy the file
		FileChannel src = new FileInputStream(fromFile).getChannel();
		FileChannel dst = null;
		try {
		    dst = new FileOutputStream(toFile).getChannel();
		    // This copies src.size() bytes into dst starting at position 0. Opening the
		    // FileOutputStream has already truncated toFile.
		    dst.transferFrom(src, 0, src.size());
		} finally {
		    src.close();
		    if (dst != null) dst.close();
		}
	}
	
	
	/**
	 * Gets the current database file
	 * @param activity
	 * @return
	 */
	protected static File getCurrentDatabaseFile(Activity activity) {
		// The backslash form under Environment.getDataDirectory() is tried first. If no file
		// exists there, the file the app opens (getDatabasePath) is returned whether or not it
		// exists, so callers must check exists() themselves.
		String currentDBPath = "\\data\\"+activity.getApplicationContext().getPackageName()+"\\databases\\"+DBManager.getDBName(activity.getApplicationContext());
		GlobalConfig.printLoge(TAG, "Looking for database at path:"+currentDBPath);
		
		File data = Environment.getDataDirectory();
		File currentDB = new File(data, currentDBPath);
		
		if(currentDB.exists()) {
			return currentDB;
		}
		else {
			// Fall back to the path the app opens the database at
			currentDB = activity.getApplicationContext().getDatabasePath(DBManager.getDBName(activity.getApplicationContext()));
			return currentDB;
		}
	}
	
	/**
	 * Gets the babybump.backup file in babybump folder on the sd card
	 * @return
	 */
	protected static File getBackupFile() {
		File sdcard = Environment.getExternalStorageDirectory();
		File backupDir = new File(sdcard, SDCARD_DIR_NAME);
		
		// Create the backup dir if needed
		if(!backupDir.exists()) {
			// mkdir creates only the last directory level. A failure here shows up later as an
			// exception when copyFile opens the backup file.
			backupDir.mkdir();
		}
		
		// Create a backup file
		File backupDB = new File(backupDir, BACKUP_FILE_NAME);
		// Only the path is built here; the file itself is written by a backup.
		return backupDB;
	}
	
	/**
	 * Displays a backup error.
	 * @param activity
	 * @param errorTitle
	 * @param errorMessage
	 */
	protected static void showBackupError(Activity activity, String errorTitle, String errorMessage) {
		(new AlertDialog.Builder(activity)).setTitle(errorTitle).setMessage(errorMessage).setCancelable(true).setPositiveButton(activity.getString(R.string.ok), null).show();
	}
	
	/**
	 * Displays a backup success message.
	 * @param activity
	 */
	protected static void showBackupSuccess(Activity activity) {
		(new AlertDialog.Builder(activity)).setTitle(activity.getString(R.string.backup_success_title))
		                                   .setMessage(activity.getString(R.string.backup_success_message))
		                                   .setCancelable(true).setPositiveButton(activity.getString(R.string.ok), null)
		                                   .show();
	}
	
	/**
	 * Displays a restore success message.
	 * @param activity
	 */
	protected static void showRestoreSuccess(final Activity activity) {
		(new AlertDialog.Builder(activity)).setTitle(activity.getString(R.string.restore_success_title))
		                                   .setMessage(activity.getString(R.string.restore_success_message))
		                                   .setCancelable(true)
		                                   .setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												activity.finish();
											}
										})
		                                   .show();
	}
	
	/**
	 * Re-migrates the database to the latest schema from assets, and syncs the shared prefs and widgets
	 * with the restored database.
	 * @param activity
	 */
	protected static void initAfterRestore(Activity activity) {
		// Re-open the Database
		DBManager.reopenDB(activity.getApplicationContext());
		
		// Migrate if necessary
		DBManager.initAndMigrateToLatestSchema(activity.getApplicationContext(), activity.getAssets());
		
		// Update the shared prefs
		Preferences.saveNewPrefsToOld(activity.getApplicationContext());
		
		// Update the Widgets
		ViewUtils.sendUpdateWidgetBroadcast(activity);
	}
	
}
