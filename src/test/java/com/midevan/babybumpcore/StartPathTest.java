/*
 * Tests the start path: Loader sends a fresh install to first-run setup, and a set-up one straight
 * to Main. It also covers the one-time import from the free version through its content provider,
 * the error when no database file can be opened, the dialogs and midnight alarm the profile sets
 * up, and the schema the asset scripts build. launch runs Loader and returns the intent it
 * started, and tearDown closes DBManager's database after each test. Tests that relaunch close the
 * database first, so Loader opens it afresh, as it would in a new process.
 */
package com.midevan.babybumpcore;

import static com.midevan.babybumpcore.AppTestSupport.awaitStarted;
import static com.midevan.babybumpcore.AppTestSupport.fillSetup;
import static com.midevan.babybumpcore.AppTestSupport.mother;
import static com.midevan.babybumpcore.AppTestSupport.next;
import static com.midevan.babybumpcore.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.TextView;

import com.midevan.babybumpcore.activity.settings.NameDueDate2;
import com.midevan.babybumpcore.model.Journal;
import com.midevan.babybumpcore.util.JsonUtils;
import com.midevan.babybumpcore.util.NotificationUtils;
import com.midevan.babybumpcore.util.Preferences;
import com.midevan.babybumpfree.BabyBumpFreeContentProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

/**
 * The start path as a new user meets it: Loader, first-run setup, the profile home, the import from
 * the free version and the schema the asset scripts build.
 */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {
	/**
	 * The Robolectric application, fetched anew before each test.
	 */
	private Context ctx;

	@Before
	public void setUp() {
		ctx = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		// Closes the database DBManager keeps for this context, so no handle remains open after
		// the test.
		DBManager.closeDB(ctx);
	}

	/** Runs Loader as the launcher does and returns the intent of the screen it starts. */
	private static Intent launch() throws Exception {
		Loader loader = Robolectric.buildActivity(Loader.class).setup().get();
		Intent next = awaitStarted(loader);
		assertNotNull("Loader started nothing", next);
		// Loader always finishes once it has started the next screen.
		assertTrue(loader.isFinishing());
		return next;
	}

	@Test
	public void freshInstallGoesToFirstRunSetup() throws Exception {
		Intent next = launch();
		assertEquals(NameDueDate2.class.getName(), next.getComponent().getClassName());
		// the one import attempt is used up
		assertEquals("false", Preferences.get(ctx, "isFirstLaunchOfProApp"));
	}

	@Test
	public void setupReachesMainAndTheNextLaunchGoesStraightThere() throws Exception {
		NameDueDate2 setup = Robolectric.buildActivity(NameDueDate2.class, launch()).setup().get();
		// fillSetup returns the LMP it chose, 45 days back. The stored date is day-month-year with
		// the month taken from Calendar.MONTH, so it is zero-based, and day 45 gives week "6".
		Calendar lmp = fillSetup(setup, "Beth", 45);
		assertEquals(lmp.get(Calendar.DAY_OF_MONTH) + "-" + lmp.get(Calendar.MONTH) + "-" + lmp.get(Calendar.YEAR),
				Preferences.get(ctx, "selecteddate"));
		assertEquals("lmp", Preferences.get(ctx, "datetype"));
		assertEquals("6", Preferences.get(ctx, "week"));

		setup.findViewById(R.id.backToProfile).performClick();
		Intent toMain = next(setup, Main.class);
		assertTrue(setup.isFinishing());
		Main main = Robolectric.buildActivity(Main.class, toMain).setup().get();
		assertEquals("Beth", text(main, R.id.username));
		assertEquals("6 Weeks, Day 4", text(main, R.id.curdate));
		assertEquals("1st Trimester", text(main, R.id.trimester));

		// The next launch goes straight to Main and marks the intent with a "fromLoader" extra,
		// the extra ProfileMainTest relies on for its resume prompts.
		DBManager.closeDB(ctx);
		Intent second = launch();
		assertEquals(Main.class.getName(), second.getComponent().getClassName());
		assertNotNull(second.getStringExtra("fromLoader"));
		// Loader copied the setup into the database preferences row
		assertEquals("Beth", DBManager.loadPrefs(ctx).getMothersName());
	}

	@Test
	public void firstLaunchImportsJournalAndPrefsFromTheFreeVersion() throws Exception {
		// the free version's data, exported as that app does
		DBManager.initAndMigrateToLatestSchema(ctx, ctx.getAssets());
		Journal journal = new Journal();
		journal.setId(7);
		journal.setJournalDate(1700000000L);
		journal.setNotes("Felt the first kicks");
		DBManager.insertJournal(ctx, journal);
		Preferences.put(ctx, "mothersname", "Cara");
		Preferences.put(ctx, "datetype", "duedate");
		Preferences.put(ctx, "selecteddate", "10-2-2027");
		String json = JsonUtils.fullJson(ctx);
		// ... and a fresh install of this app beside it
		DBManager.closeDB(ctx);
		ctx.deleteDatabase(DBManager.getDBName(ctx));
		for (String key : new String[] { "mothersname", "datetype", "selecteddate" }) {
			Preferences.put(ctx, key, "", false);
		}
		Robolectric.setupContentProvider(BabyBumpFreeContentProvider.class, BabyBumpFreeContentProvider.AUTHORITY)
				.setJson(json);

		// Loader imports on the first launch and then goes to Main, since the imported preferences
		// count as setup. The journal keeps its notes and its date of 1700000000.
		Intent next = launch();
		assertEquals(Main.class.getName(), next.getComponent().getClassName());
		List<Journal> journals = DBManager.getAllJournals(ctx);
		assertEquals(1, journals.size());
		assertEquals("Felt the first kicks", journals.get(0).getNotes());
		assertEquals(1700000000L, journals.get(0).getJournalDate());
		// a day with no weight comes back without one
		assertFalse(DBManager.getJournalEmail(ctx).contains("Weight"));
		assertEquals("Cara", Preferences.get(ctx, "mothersname"));
		assertEquals("duedate", Preferences.get(ctx, "datetype"));
		assertEquals("10-2-2027", Preferences.get(ctx, "selecteddate"));
		// the import's "Please wait" dialog is closed
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse(d.isShowing());
		}
	}

	@Test
	public void theImportLeavesTheLaunchScreenNoClosedCursorToRequeryOnRestart() throws Exception {
		Robolectric.setupContentProvider(BabyBumpFreeContentProvider.class, BabyBumpFreeContentProvider.AUTHORITY);
		Loader loader = Robolectric.buildActivity(Loader.class).setup().get();
		assertNotNull(awaitStarted(loader));
		// an activity requeries each cursor it manages when it restarts
		assertTrue(shadowOf(loader).getManagedCursors().isEmpty());
	}

	@Test
	public void unopenableDatabaseShowsUnableToUpgradeAndOkCloses() throws Exception {
		// a directory where each database file should be: neither can be opened
		assertTrue(ctx.getDatabasePath("uitematmamad.db").mkdirs());
		assertTrue(ctx.getDatabasePath("babybumpalt.db").mkdirs());
		Loader loader = Robolectric.buildActivity(Loader.class).setup().get();
		AlertDialog alert = null;
		// Polls up to 200 times, 50 ms apart (about 10 seconds), idling the main looper each time
		// until the alert appears.
		for (int i = 0; i < 200 && alert == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			alert = ShadowAlertDialog.getLatestAlertDialog();
			if (alert == null) Thread.sleep(50);
		}
		assertNotNull(alert);
		assertEquals("Unable to Upgrade", shadowOf(alert).getTitle().toString());
		// The neutral button finishes Loader without starting any screen.
		alert.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(loader.isFinishing());
		assertEquals(null, shadowOf(loader).getNextStartedActivity());
	}

	@Test
	public void profileShowsTermsUntilAgreedVersionNotesOnceAndSchedulesMidnightUpdate() throws Exception {
		DBManager.initAndMigrateToLatestSchema(ctx, ctx.getAssets());
		mother(ctx, "lmp", "1-0-2026");
		Robolectric.buildActivity(Main.class).setup();
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		assertEquals(2, shown.size());
		Dialog terms = shown.get(0);
		assertEquals("Terms of Use", ((TextView) terms.findViewById(R.id.title)).getText().toString());
		assertEquals("Version History", ((TextView) shown.get(1).findViewById(R.id.title)).getText().toString());
		terms.findViewById(R.id.ok_btn).performClick();
		assertFalse(terms.isShowing());

		ShadowDialog.reset();
		Robolectric.buildActivity(Main.class).setup();
		assertEquals(0, ShadowDialog.getShownDialogs().size());

		ShadowAlarmManager alarms = shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		Calendar midnight = Calendar.getInstance();
		midnight.setTimeInMillis(alarm.triggerAtTime);
		// Hour plus minute can only be 0 when both are 0, so the alarm fires at midnight, later
		// than now, and repeats daily.
		assertEquals(0, midnight.get(Calendar.HOUR_OF_DAY) + midnight.get(Calendar.MINUTE));
		assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
		Intent update = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(NotificationUtils.UPDATE_WIDGET_ACTION, update.getAction());
		// the broadcast reaches the app's three widget receivers
		assertEquals(3, ctx.getPackageManager().queryBroadcastReceivers(update, 0).size());
	}

	@Test
	public void schemaScriptsGiveEveryTableAndColumnDBManagerUses() {
		assertTrue(DBManager.initAndMigrateToLatestSchema(ctx, ctx.getAssets()));
		SQLiteDatabase db = SQLiteDatabase.openDatabase(ctx.getDatabasePath(DBManager.getDBName(ctx)).getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		String[][] tables = {
				{ "accounts", "id" },
				{ "schema_migrations", "version" },
				{ "journals", "id accountId journalDate weight weightUnits waist waistUnits mood energy appetite morningSickness cravings notes" },
				{ "kickSessions", "id sessionDate startTime endTime duration numberOfKicks notes" },
				{ "kicks", "id kickSessionId kickTime kickSessionTime" },
				{ "contractions", "id accountId contractionDate startTime endTime duration interval intensity notes" },
				{ "photos", "id photoDate filename weekNumber url" },
				{ "tasks", "id category description dueEndDate dueStartDate sortOrder status subCategory taskType who" },
				{ "categories", "name sortOrder taskType" },
				{ "baby_name_favorites", "name gender ordering" },
				{ "preferences", "id applicationDataName autoBackups babyGender babyName communityLockPortrait communityReverseReplies defaultWeekFormat dueDate dueDateString dueDateType heightCentimeters heightFeet heightInches hideBabyNameOnProfile lengthUnits mothersName notPregnant numberOfChildren numContractionsToAverage password prePregnancyWeight prePregnancyWeightUnits profilePhoto requirePassword showCalendarWeekNumber theme vibrateKicks weeksAndDaysFormat weightUnits" } };
		for (String[] table : tables) {
			Cursor c = db.rawQuery("select * from " + table[0] + " limit 0", null);
			for (String column : table[1].split(" ")) {
				assertTrue(table[0] + "." + column, c.getColumnIndex(column) >= 0);
			}
			c.close();
		}
		db.close();
		// running again on a migrated database changes nothing; the rows read by id are there once
		assertTrue(DBManager.initAndMigrateToLatestSchema(ctx, ctx.getAssets()));
		assertEquals(3, count("schema_migrations"));
		assertEquals(1, count("accounts where id = 1"));
		assertEquals(1, count("preferences where id = 1"));
	}

	/**
	 * Appends its argument after "select * from", so it can carry a where clause, and returns the
	 * row count from a read-only connection that it closes.
	 */
	private int count(String tableAndWhere) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(ctx.getDatabasePath(DBManager.getDBName(ctx)).getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		Cursor c = db.rawQuery("select * from " + tableAndWhere, null);
		int n = c.getCount();
		c.close();
		db.close();
		return n;
	}
}
