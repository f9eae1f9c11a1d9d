package com.midevan.babybumpcore;

import android.content.Context;

import com.midevan.babybumpcore.util.Preferences;
import com.midevan.babybumpcore.util.ViewUtils;

import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/**
 * The profile area's test state: the database brought up as Loader does, a mother whose last
 * period began some days ago, and the statics these screens share reset afterwards.
 */
public final class ProfileFixture {
	private ProfileFixture() {
	}

	public static Context setUp() {
		Context ctx = RuntimeEnvironment.getApplication();
		DBManager.initAndMigrateToLatestSchema(ctx, ctx.getAssets());
		return ctx;
	}

	public static void tearDown() {
		DBManager.closeDB(RuntimeEnvironment.getApplication());
		ViewUtils.fromFreeApp = false;
		UpSellGalleryActivity.isShowingUpsellScreen = false;
	}

	/** Setup as NameDueDate leaves it ("d-m-yyyy", 0-based month), LMP daysAgo days before today. */
	public static void mother(Context ctx, int daysAgo) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, -daysAgo);
		Preferences.put(ctx, "mothersname", "Anna");
		Preferences.put(ctx, "datetype", "lmp");
		Preferences.put(ctx, "selecteddate", c.get(Calendar.DAY_OF_MONTH) + "-" + c.get(Calendar.MONTH) + "-" + c.get(Calendar.YEAR));
	}
}
