package com.midevan.babybumpcore;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import com.midevan.babybumpcore.util.Preferences;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/**
 * A user past setup (the prefs Loader checks) with the database built as Loader builds it, and
 * journal days saved through the journal screen itself.
 */
final class JournalTestSupport {
	private JournalTestSupport() {
	}

	/** lmp is "d-m-yyyy" with a 0-based month, as the setup screen stores it. */
	static Application newUser(String lmp) {
		Application app = RuntimeEnvironment.getApplication();
		DBManager.closeDB(app);
		Preferences.put(app, "datetype", "lmp", false);
		Preferences.put(app, "mothersname", "Ann", false);
		Preferences.put(app, "selecteddate", lmp, false);
		DBManager.initAndMigrateToLatestSchema(app, app.getAssets());
		return app;
	}

	static void tearDown() {
		DBManager.closeDB(RuntimeEnvironment.getApplication());
	}

	static Intent dayIntent(int year, int month, int day) {
		return new Intent(RuntimeEnvironment.getApplication(), JournalDay.class)
				.putExtra("year", year).putExtra("month", month).putExtra("day", day);
	}

	/** Types the values into the day's form and leaves the screen, which saves it. */
	static void saveDay(int year, int month, int day, String weight, String units, String notes) {
		ActivityController<JournalDay> c = Robolectric.buildActivity(JournalDay.class, dayIntent(year, month, day)).setup();
		JournalDay jd = c.get();
		jd.weight.setText(weight);
		jd.weightUnits = units;
		jd.otherNotes.setText(notes);
		c.pause().stop().destroy();
	}

	static int resId(Drawable d) {
		return shadowOf(d).getCreatedFromResId();
	}

	/** Runs the main looper until a worker thread has started the next activity. */
	static Intent awaitStarted(Activity a) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(a).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(50);
		}
		return null;
	}
}
