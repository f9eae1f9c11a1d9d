package com.midevan.babybumpcore.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.midevan.babybumpcore.DBManager;
import com.midevan.babybumpcore.model.Prefs;

/**
 * The app's key/value settings ("old" prefs). Every value is a String; a missing key reads as "".
 * The same settings also live in the database "preferences" row ("new" prefs), which backups and
 * the JSON export carry: saveOldPrefsToNew and saveNewPrefsToOld copy between the two.
 */
public class Preferences {

	private static final String PREFS_NAME = "babybump";

	private static SharedPreferences getPrefs(Context ctx) {
		return ctx.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Never returns null: a missing key gives "".
	 */
	public static String get(Context ctx, String key) {
		return get(ctx, key, "");
	}

	public static String get(Context ctx, String key, String defaultValue) {
		return getPrefs(ctx).getString(key, defaultValue);
	}

	public static void put(Context ctx, String key, String value) {
		put(ctx, key, value, true);
	}

	/**
	 * @param saveToDB also copy the settings into the database "preferences" row. DBManager passes
	 *            false while it is still opening the database.
	 */
	public static void put(Context ctx, String key, String value, boolean saveToDB) {
		getPrefs(ctx).edit().putString(key, value).commit();
		if (saveToDB) {
			saveOldPrefsToNew(ctx);
		}
	}

	/**
	 * Copies the key/value settings into the database "preferences" row.
	 */
	public static void saveOldPrefsToNew(Context ctx) {
		Prefs prefs = DBManager.loadPrefs(ctx);
		if (prefs == null) {
			return;
		}
		prefs.setMothersName(get(ctx, "mothersname"));
		prefs.setDueDateType(get(ctx, "datetype"));
		prefs.setDueDateString(get(ctx, "selecteddate"));
		prefs.setWeightUnits(get(ctx, "weightUnits"));
		prefs.setLengthUnits(get(ctx, "lengthUnits"));
		prefs.setPrePregnancyWeight(toDouble(get(ctx, "initialWeight")));
		prefs.setPrePregnancyWeightUnits(get(ctx, "initialWeightUnits"));
		double inches = toDouble(get(ctx, "initialInches"));
		prefs.setHeightInches(inches);
		prefs.setHeightFeet(Math.floor(inches / 12));
		prefs.setHeightCentimeters(toDouble(get(ctx, "initialCentimeters")));
		prefs.setProfilePhoto(get(ctx, "profile_photo_path"));
		prefs.setWeeksAndDaysFormat((int) toDouble(get(ctx, "weeksAndDaysFormat")));
		prefs.setDefaultWeekFormat((int) toDouble(get(ctx, "defaultWeekFormat")));
		// vibration is on unless turned off
		prefs.setVibrateKicks(get(ctx, "vibrateKicks").equals("false") ? 0 : 1);
		// auto backups are on unless turned off, as the backups screen shows them
		prefs.setAutoBackups(get(ctx, "autoBackups").equals("off") ? 0 : 1);
		prefs.setApplicationDataName(get(ctx, "applicationDataName"));
		DBManager.updatePrefs(ctx, prefs);
	}

	/**
	 * Copies the database "preferences" row back into the key/value settings (after a restore).
	 */
	public static void saveNewPrefsToOld(Context ctx) {
		Prefs prefs = DBManager.loadPrefs(ctx);
		if (prefs == null) {
			return;
		}
		restore(ctx, "mothersname", toText(prefs.getMothersName()));
		restore(ctx, "datetype", toText(prefs.getDueDateType()));
		restore(ctx, "selecteddate", toText(prefs.getDueDateString()));
		restore(ctx, "weightUnits", toText(prefs.getWeightUnits()));
		restore(ctx, "lengthUnits", toText(prefs.getLengthUnits()));
		restore(ctx, "initialWeight", toText(prefs.getPrePregnancyWeight()));
		restore(ctx, "initialWeightUnits", toText(prefs.getPrePregnancyWeightUnits()));
		restore(ctx, "initialInches", toText(prefs.getHeightInches()));
		restore(ctx, "initialCentimeters", toText(prefs.getHeightCentimeters()));
		restore(ctx, "profile_photo_path", toText(prefs.getProfilePhoto()));
		restore(ctx, "weeksAndDaysFormat", prefs.getWeeksAndDaysFormat() + "");
		restore(ctx, "defaultWeekFormat", prefs.getDefaultWeekFormat() + "");
		restore(ctx, "vibrateKicks", prefs.getVibrateKicks() == 0 ? "false" : "true");
		restore(ctx, "autoBackups", prefs.getAutoBackups() == 1 ? "on" : "off");
		restore(ctx, "applicationDataName", toText(prefs.getApplicationDataName()));
	}

	/**
	 * A setting the restored row leaves empty is removed, so its readers' defaults apply again.
	 */
	private static void restore(Context ctx, String key, String value) {
		if (value.length() == 0) {
			getPrefs(ctx).edit().remove(key).commit();
		} else {
			put(ctx, key, value, false);
		}
	}

	private static double toDouble(String value) {
		try {
			return Double.parseDouble(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	// updatePrefs stores some null texts as "null"
	private static String toText(String value) {
		return value == null || value.equals("null") ? "" : value;
	}

	// 0 means "not set"; whole numbers lose their ".0" so integer parsers can read them back
	private static String toText(double value) {
		if (value == 0) {
			return "";
		}
		return value == Math.rint(value) ? (long) value + "" : value + "";
	}
}
