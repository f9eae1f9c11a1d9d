package com.midevan.babybumpcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.midevan.babybumpcore.activity.settings.NameDueDate2;
import com.midevan.babybumpcore.activity.settings.Settings;
import com.midevan.babybumpcore.util.BabyNameUtils;
import com.midevan.babybumpcore.util.Preferences;
import com.midevan.babybumpcore.util.ViewUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;

/**
 * The app's test state for the classes that extend it: the database brought up as Loader does
 * before each test; afterwards the static handles of DBManager and BabyNameUtils dropped, since
 * every Robolectric test gets fresh data folders, and the statics the screens share reset.
 * The static helpers serve any test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
	protected Application app;

	@Before
	public void openAppDb() {
		app = RuntimeEnvironment.getApplication();
		DBManager.closeDB(app);
		assertTrue(DBManager.initAndMigrateToLatestSchema(app, app.getAssets()));
	}

	@After
	public void resetApp() {
		DBManager.closeDB(app);
		SQLiteDatabase names = ReflectionHelpers.getStaticField(BabyNameUtils.class, "db");
		if (names != null) {
			names.close();
		}
		ReflectionHelpers.setStaticField(BabyNameUtils.class, "db", null);
		ViewUtils.fromFreeApp = false;
		UpSellGalleryActivity.isShowingUpsellScreen = false;
	}

	/** Setup as NameDueDate leaves it: date is "d-m-yyyy" with a 0-based month, type "lmp" or "duedate". */
	public static void mother(Context ctx, String type, String date) {
		Preferences.put(ctx, "mothersname", "Anna");
		Preferences.put(ctx, "datetype", type);
		Preferences.put(ctx, "selecteddate", date);
	}

	/** Setup with the last period begun daysAgo days before today. */
	public static void mother(Context ctx, int daysAgo) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, -daysAgo);
		mother(ctx, "lmp", c.get(Calendar.DAY_OF_MONTH) + "-" + c.get(Calendar.MONTH) + "-" + c.get(Calendar.YEAR));
	}

	/** The intent the activity started last, checked to open screen. */
	public static Intent next(Activity a, Class<?> screen) {
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	/** The button pressed, and the screen it opens started from its intent. */
	public static <T extends Activity> T open(Activity a, int buttonId, Class<T> screen) {
		a.findViewById(buttonId).performClick();
		return Robolectric.buildActivity(screen, next(a, screen)).setup().get();
	}

	/** First-run setup filled in as a user does: the name, and the last period daysAgo days back, returned. */
	public static Calendar fillSetup(NameDueDate2 setup, String name, int daysAgo) {
		((EditText) setup.findViewById(R.id.motherName)).setText(name);
		setup.findViewById(R.id.lmp).performClick();
		Calendar lmp = Calendar.getInstance();
		lmp.add(Calendar.DAY_OF_YEAR, -daysAgo);
		((DatePicker) setup.findViewById(R.id.datesel)).updateDate(lmp.get(Calendar.YEAR), lmp.get(Calendar.MONTH),
				lmp.get(Calendar.DAY_OF_MONTH));
		shadowOf(Looper.getMainLooper()).idle();
		return lmp;
	}

	/** Settings' button goToId pressed, and the screen it opens started from its intent. */
	public static <T extends Activity> T fromSettings(int goToId, Class<T> screen) {
		return open(Robolectric.buildActivity(Settings.class).setup().get(), goToId, screen);
	}

	/** Runs the main looper until a worker thread has started the next activity; null after 10 s. */
	public static Intent awaitStarted(Activity a) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(a).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(50);
		}
		return null;
	}

	/** The last shown alert dialog with that title, or null. */
	public static AlertDialog shownAlert(String title) {
		AlertDialog found = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && title.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
				found = (AlertDialog) d;
			}
		}
		return found;
	}

	public static void clickOk(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static int resId(Drawable d) {
		return shadowOf(d).getCreatedFromResId();
	}
}
