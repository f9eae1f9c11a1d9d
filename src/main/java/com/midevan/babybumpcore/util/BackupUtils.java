package com.midevan.babybumpcore.util;

import android.content.Context;

import com.midevan.babybumpcore.model.ApplicationData;

import java.util.Date;
import java.util.List;

/**
 * Backup helpers built on the json util methods.
 *
 */
public class BackupUtils {

	/**
	 * Placeholder for performing a backup; currently does nothing.
	 */
	public static void backupNow() {
	}
	
	/**
	 * Gets the time of the last backup
	 * @return currently always null
	 */
	public static Date getLastBackupTime(Context context) {
		
		return null;
	}
	
	/**
	 * Gets the current backup name
	 * @param context
	 * @return
	 */
	public static String getCurrentBackupName(Context context) {
		// Returns whatever is stored under the "applicationDataName" preference, null when unset.
		return Preferences.get(context, "applicationDataName", null);
	}
	
	/**
	 * Gets all the application data backups; currently always null.
	 * @param context
	 */
	public static List<ApplicationData> getAllBackups(Context context) {
		return null;
	}

	/**
	 * Creates a backup and then immediately imports
	 */
	public static void backupAndImmediatelyRestore(Context context) {
		// This is a round trip: all data is serialized to JSON and restored straight back in the
		// same context. The JSON string is not kept anywhere.
		String json = JsonUtils.fullJson(context);
		JsonUtils.restoreFromJson(context, json);
	}
	
	
	
}
