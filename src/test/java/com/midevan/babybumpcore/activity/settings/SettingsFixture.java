package com.midevan.babybumpcore.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.midevan.babybumpcore.DBManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The settings area's test state: the database brought up as Loader does, and the screens
 * reached as the user reaches them, from Settings.
 */
final class SettingsFixture {
	private SettingsFixture() {
	}

	static Application setUp() {
		Application app = RuntimeEnvironment.getApplication();
		DBManager.closeDB(app);
		DBManager.initAndMigrateToLatestSchema(app, app.getAssets());
		return app;
	}

	static void tearDown() {
		DBManager.closeDB(RuntimeEnvironment.getApplication());
	}

	/** The intent that activity started last, checked to open screen. */
	static Intent next(Activity activity, Class<?> screen) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Settings' button goToId pressed, and the screen it opens started from its intent. */
	static <T extends Activity> T open(int goToId, Class<T> screen) {
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		settings.findViewById(goToId).performClick();
		return Robolectric.buildActivity(screen, next(settings, screen)).setup().get();
	}
}
