/*
 * Robolectric tests for the single-day journal screen, plus the shared helpers other journal and
 * chart tests import. A day is opened from year, zero-based month and day extras. The form is
 * saved when the screen is torn down or when the weight field gets a key event. The tests follow a
 * weight from entry through reopening to its mark in the month view. They also cover the clear and
 * email menu items, day arrows across month ends, and the free-build chart redirect.
 */
package com.midevan.babybumpcore;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;

import com.midevan.babybumpcore.util.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.GregorianCalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class JournalDayTest extends AppTestSupport {

	@Before
	public void setUp() {
		mother(app, "lmp", "1-0-2026");
	}

	/**
	 * The month is zero-based, as in Calendar: 0 is January and 2 is March.
	 */
	static Intent dayIntent(int year, int month, int day) {
		return new Intent(RuntimeEnvironment.getApplication(), JournalDay.class)
				.putExtra("year", year).putExtra("month", month).putExtra("day", day);
	}

	static JournalDay openDay(int year, int month, int day) {
		return Robolectric.buildActivity(JournalDay.class, dayIntent(year, month, day)).setup().get();
	}

	/** Types the values into the day's form and leaves the screen, which saves it. */
	static void saveDay(int year, int month, int day, String weight, String units, String notes) {
		// Sets the units field directly instead of clicking a tab, then runs pause, stop and
		// destroy. Leaving the screen is what writes the row.
		ActivityController<JournalDay> c = Robolectric.buildActivity(JournalDay.class, dayIntent(year, month, day)).setup();
		JournalDay jd = c.get();
		jd.weight.setText(weight);
		jd.weightUnits = units;
		jd.otherNotes.setText(notes);
		c.pause().stop().destroy();
	}

	@Test
	public void weightTypedOnTodayIsSavedShownAgainAndMarkedInTheMonth() {
		// A kg preference makes a new, empty day start on the kilogram tab.
		Preferences.put(app, "weightUnits", "kg", false);
		Main main = Robolectric.buildActivity(Main.class, new Intent(app, Main.class)).setup().get();
		// The journal button on the main screen opens today's day. next() returns the started
		// intent so the test can build that activity itself.
		main.findViewById(R.id.journalButton).performClick();
		Intent dayIntent = next(main, JournalDay.class);
		ActivityController<JournalDay> c = Robolectric.buildActivity(JournalDay.class, dayIntent).setup();
		JournalDay day = c.get();
		assertEquals("Today", day.title.getText().toString());
		assertEquals(R.drawable.tabrightselected, resId(day.weightKg.getBackground()));

		day.weight.setText("150");
		// Clicking the pound tab changes the units. The key-up event on the weight field then
		// saves while the screen is still open, so the day's stored state is already 1 before
		// teardown.
		day.weightLb.performClick();
		assertEquals(R.drawable.tableftselected, resId(day.weightLb.getBackground()));
		day.weight.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0));
		assertEquals(1, DBManager.getJournalDayState(app, day.curDate.getTime()));
		c.pause().stop().destroy();

		// Reopening the same intent loads the stored 150 and lb, which override the kg preference.
		ActivityController<JournalDay> c2 = Robolectric.buildActivity(JournalDay.class, dayIntent).setup();
		JournalDay again = c2.get();
		assertEquals("150", again.weight.getText().toString());
		assertEquals("lb", again.weightUnits);
		assertEquals(R.drawable.tableftselected, resId(again.weightLb.getBackground()));
		assertEquals(R.drawable.tabrightdefault, resId(again.weightKg.getBackground()));

		// The month view is opened from the day, and today's calendar cell shows the weight mark
		// with its "_t" variant.
		again.findViewById(R.id.month_view_button).performClick();
		c2.pause();
		JournalMonth month = Robolectric.buildActivity(JournalMonth.class, shadowOf(again).getNextStartedActivity()).setup().get();
		int today = new GregorianCalendar().get(GregorianCalendar.DAY_OF_MONTH);
		assertEquals(R.drawable.calendar_weight_t, resId(JournalMonthTest.dayButton(month, today).getBackground()));
	}

	@Test
	public void clearDayRemovesTheRowAndBlanksTheForm() {
		saveDay(2026, 2, 10, "150", "lb", "kicks a lot");
		JournalDay day = openDay(2026, 2, 10);
		assertTrue(DBManager.journalDayHasValues(app, day.curDate));

		// Menu item 1 asks for confirmation; clickOk accepts the dialog, which deletes the row.
		shadowOf(day).clickMenuItem(1);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		clickOk(dialog);

		assertFalse(DBManager.journalDayHasValues(app, day.curDate));
		assertEquals("", day.weight.getText().toString());
		assertEquals("", day.otherNotes.getText().toString());
		// What the tabs show is what the next save writes.
		assertEquals(R.drawable.tabrightselected, resId(day.weightKg.getBackground()));
		assertEquals("kg", day.weightUnits);
	}

	@Test
	public void emailJournalFromAnOpenDayKeepsItsWeight() throws InterruptedException {
		saveDay(2026, 2, 10, "151", "lb", "kicks a lot");
		JournalDay day = openDay(2026, 2, 10);
		// Menu item 2 emails the journal. awaitStarted waits for the started intent, and its
		// EXTRA_INTENT holds the actual send intent.
		shadowOf(day).clickMenuItem(2);
		Intent email = awaitStarted(day).getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("Weight: 151 lb"));
	}

	@Test
	public void arrowsMoveOneDayAcrossMonthEnds() {
		// The up arrow starts a new day screen for the next date and finishes this one. From 31
		// January that is 1 February, month 1.
		JournalDay day = openDay(2026, 0, 31);
		assertEquals("1/31/2026", day.title.getText().toString());
		day.up.performClick();
		Intent next = shadowOf(day).getNextStartedActivity();
		assertEquals(1, next.getIntExtra("day", 0));
		assertEquals(1, next.getIntExtra("month", 0));
		assertEquals(2026, next.getIntExtra("year", 0));
		assertTrue(day.isFinishing());

		// 2024 is a leap year, so stepping back from 1 March lands on 29 February.
		JournalDay march = openDay(2024, 2, 1);
		march.down.performClick();
		Intent prev = shadowOf(march).getNextStartedActivity();
		assertEquals(29, prev.getIntExtra("day", 0));
		assertEquals(1, prev.getIntExtra("month", 0));
	}

	@Test
	public void viewChartsOpensGraphsInThePaidBuildAndTheUpsellInTheFreeOne() {
		JournalDay day = openDay(2026, 2, 10);
		day.viewCharts.performClick();
		next(day, Graphs.class);

		// A static flag switches the same button to the upsell gallery in place of the charts.
		com.midevan.babybumpcore.util.ViewUtils.fromFreeApp = true;
		day.viewCharts.performClick();
		next(day, UpSellGalleryActivity.class);
	}
}
