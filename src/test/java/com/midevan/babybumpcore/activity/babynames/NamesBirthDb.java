package com.midevan.babybumpcore.activity.babynames;

import android.content.Context;

import com.midevan.babybumpcore.DBManager;
import com.midevan.babybumpcore.util.BabyNameUtils;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Brings the app database up as Loader does on a new install, and drops the static handles of
 * DBManager and BabyNameUtils afterwards, since every Robolectric test gets fresh data folders.
 */
public final class NamesBirthDb {
	private NamesBirthDb() {
	}

	public static Context setUp() {
		Context ctx = RuntimeEnvironment.getApplication();
		DBManager.initAndMigrateToLatestSchema(ctx, ctx.getAssets());
		return ctx;
	}

	public static void tearDown() throws Exception {
		DBManager.closeDB(RuntimeEnvironment.getApplication());
		Field db = BabyNameUtils.class.getDeclaredField("db");
		db.setAccessible(true);
		android.database.sqlite.SQLiteDatabase handle = (android.database.sqlite.SQLiteDatabase) db.get(null);
		if (handle != null) {
			handle.close();
		}
		db.set(null, null);
	}
}
