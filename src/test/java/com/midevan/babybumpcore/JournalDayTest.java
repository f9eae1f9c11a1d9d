package com.midevan.babybumpcore;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.midevan.babybumpcore.util.Preferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.GregorianCalendar;

import static com.midevan.babybumpcore.JournalTestSupport.dayIntent;
import static com.midevan.babybumpcore.JournalTestSupport.resId;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JournalDayTest {
	Application app;

	@Before
	public void setUp() {
		app = JournalTestSupport.newUser("1-0-2026");
	}

	@After
	public void tearDown() {
		JournalTestSupport.tearDown();
	}

	@Test
	public void weightTypedOnTodayIsSavedShownAgainAndMarkedInTheMonth() {
		Preferences.put(app, "weightUnits", "kg", false);
		Main main = Robolectric.buildActivity(Main.class, new Intent(app, Main.class)).setup().get();
		main.findViewById(R.id.journalButton).performClick();
		Intent dayIntent = shadowOf(main).getNextStartedActivity();
		ActivityController<JournalDay> c = Robolectric.buildActivity(JournalDay.class, dayIntent).setup();
		JournalDay day = c.get();
		assertEquals("Today", day.title.getText().toString());
		assertEquals(R.drawable.tabrightselected, resId(day.weightKg.getBackground()));

		day.weight.setText("150");
		day.weightLb.performClick();
		assertEquals(R.drawable.tableftselected, resId(day.weightLb.getBackground()));
		day.weight.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0));
		assertEquals(1, DBManager.getJournalDayState(app, day.curDate.getTime()));
		c.pause().stop().destroy();

		ActivityController<JournalDay> c2 = Robolectric.buildActivity(JournalDay.class, dayIntent).setup();
		JournalDay again = c2.get();
		assertEquals("150", again.weight.getText().toString());
		assertEquals("lb", again.weightUnits);
		assertEquals(R.drawable.tableftselected, resId(again.weightLb.getBackground()));
		assertEquals(R.drawable.tabrightdefault, resId(again.weightKg.getBackground()));

		again.findViewById(R.id.month_view_button).performClick();
		c2.pause();
		JournalMonth month = Robolectric.buildActivity(JournalMonth.class, shadowOf(again).getNextStartedActivity()).setup().get();
		int today = new GregorianCalendar().get(GregorianCalendar.DAY_OF_MONTH);
		assertEquals(R.drawable.calendar_weight_t, resId(JournalMonthTest.dayButton(month, today).getBackground()));
	}

	@Test
	public void clearDayRemovesTheRowAndBlanksTheForm() {
		JournalTestSupport.saveDay(2026, 2, 10, "150", "lb", "kicks a lot");
		JournalDay day = Robolectric.buildActivity(JournalDay.class, dayIntent(2026, 2, 10)).setup().get();
		assertTrue(DBManager.journalDayHasValues(app, day.curDate));

		shadowOf(day).clickMenuItem(1);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(DBManager.journalDayHasValues(app, day.curDate));
		assertEquals("", day.weight.getText().toString());
		assertEquals("", day.otherNotes.getText().toString());
		// What the tabs show is what the next save writes.
		assertEquals(R.drawable.tabrightselected, resId(day.weightKg.getBackground()));
		assertEquals("kg", day.weightUnits);
	}

	@Test
	public void arrowsMoveOneDayAcrossMonthEnds() {
		JournalDay day = Robolectric.buildActivity(JournalDay.class, dayIntent(2026, 0, 31)).setup().get();
		assertEquals("1/31/2026", day.title.getText().toString());
		day.up.performClick();
		Intent next = shadowOf(day).getNextStartedActivity();
		assertEquals(1, next.getIntExtra("day", 0));
		assertEquals(1, next.getIntExtra("month", 0));
		assertEquals(2026, next.getIntExtra("year", 0));
		assertTrue(day.isFinishing());

		JournalDay march = Robolectric.buildActivity(JournalDay.class, dayIntent(2024, 2, 1)).setup().get();
		march.down.performClick();
		Intent prev = shadowOf(march).getNextStartedActivity();
		assertEquals(29, prev.getIntExtra("day", 0));
		assertEquals(1, prev.getIntExtra("month", 0));
	}

	@Test
	public void viewChartsOpensGraphsInThePaidBuildAndTheUpsellInTheFreeOne() {
		JournalDay day = Robolectric.buildActivity(JournalDay.class, dayIntent(2026, 2, 10)).setup().get();
		day.viewCharts.performClick();
		assertEquals(Graphs.class.getName(), shadowOf(day).getNextStartedActivity().getComponent().getClassName());

		com.midevan.babybumpcore.util.ViewUtils.fromFreeApp = true;
		UpSellGalleryActivity.isShowingUpsellScreen = false;
		try {
			day.viewCharts.performClick();
			assertEquals(UpSellGalleryActivity.class.getName(), shadowOf(day).getNextStartedActivity().getComponent().getClassName());
		} finally {
			com.midevan.babybumpcore.util.ViewUtils.fromFreeApp = false;
			UpSellGalleryActivity.isShowingUpsellScreen = false;
		}
	}
}
