package com.midevan.babybumpcore.util;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.midevan.babybumpcore.DBManager;
import com.midevan.babybumpcore.model.AppDataStructured;
import com.midevan.babybumpcore.model.BabyNameFavorite;
import com.midevan.babybumpcore.model.Contraction;
import com.midevan.babybumpcore.model.Journal;
import com.midevan.babybumpcore.model.Kick;
import com.midevan.babybumpcore.model.KickSession;
import com.midevan.babybumpcore.model.Photo;
import com.midevan.babybumpcore.model.Task;

/**
 * The whole app's data as one JSON document (an AppDataStructured), for backups and for the import
 * from the free version.
 */
public class JsonUtils {

	private static final String TAG = "JsonUtils";

	public static final int TASK_TYPE_BIRTH_PLAN = 0;
	public static final int TASK_TYPE_BIRTH_ESSENTIALS = 1;

	public static String fullJson(Context ctx) {
		AppDataStructured data = new AppDataStructured();
		data.setJournals(DBManager.getAllJournals(ctx).toArray(new Journal[0]));
		data.setPhotos(DBManager.getPhotos(ctx).toArray(new Photo[0]));
		data.setContractions(DBManager.getContractions(ctx).toArray(new Contraction[0]));
		data.setKickSessions(DBManager.getKickSessions(ctx).toArray(new KickSession[0]));
		data.setKicks(DBManager.getAllKicks(ctx).toArray(new Kick[0]));
		data.setBirthPlan(DBManager.loadTasksOfType(ctx, TASK_TYPE_BIRTH_PLAN, false).toArray(new Task[0]));
		data.setBirthEssentials(DBManager.loadTasksOfType(ctx, TASK_TYPE_BIRTH_ESSENTIALS, false).toArray(new Task[0]));
		data.setBabyNameFavorites(DBManager.loadFavoriteBabyNames(ctx).toArray(new BabyNameFavorite[0]));
		data.setPreferences(DBManager.loadPrefs(ctx));
		return new Gson().toJson(data);
	}

	/**
	 * Replaces the stored data with the document's: each kind present in the JSON is deleted and
	 * inserted again, then the key/value settings are refreshed from the restored preferences.
	 */
	public static boolean restoreFromJson(Context ctx, String json) {
		AppDataStructured data;
		try {
			data = new Gson().fromJson(json, AppDataStructured.class);
		} catch (Exception e) {
			Log.e(TAG, "Could not parse the JSON to restore", e);
			return false;
		}
		if (data == null) {
			return false;
		}
		if (data.getJournals() != null) {
			DBManager.deleteAllJournals(ctx);
			for (Journal journal : data.getJournals()) {
				DBManager.insertJournal(ctx, journal);
			}
		}
		if (data.getPhotos() != null) {
			DBManager.deleteAllPhotos(ctx);
			for (Photo photo : data.getPhotos()) {
				DBManager.insertPhoto(ctx, photo);
			}
		}
		if (data.getContractions() != null) {
			DBManager.deleteAllContractions(ctx);
			for (Contraction contraction : data.getContractions()) {
				DBManager.insertContraction(ctx, contraction);
			}
		}
		if (data.getKickSessions() != null) {
			// also deletes the kicks
			DBManager.deleteAllKickSessions(ctx);
			for (KickSession session : data.getKickSessions()) {
				DBManager.insertKickSession(ctx, session);
			}
			if (data.getKicks() != null) {
				for (Kick kick : data.getKicks()) {
					DBManager.insertKick(ctx, kick);
				}
			}
		}
		if (data.getBirthPlan() != null || data.getBirthEssentials() != null) {
			DBManager.deleteAllTasks(ctx);
			for (Task[] tasks : new Task[][] { data.getBirthPlan(), data.getBirthEssentials() }) {
				if (tasks != null) {
					for (Task task : tasks) {
						DBManager.insertTask(ctx, task);
					}
				}
			}
		}
		if (data.getBabyNameFavorites() != null) {
			DBManager.deleteAllFavoriteNames(ctx);
			for (BabyNameFavorite favorite : data.getBabyNameFavorites()) {
				DBManager.addBabyNameFavorite(ctx, favorite);
			}
		}
		if (data.getPreferences() != null) {
			DBManager.updatePrefs(ctx, data.getPreferences());
			Preferences.saveNewPrefsToOld(ctx);
		}
		return true;
	}
}
