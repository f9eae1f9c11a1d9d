/*
 * Robolectric tests for the weight and waist charts. Each test first stores journal days through
 * JournalDayTest.saveDay, then opens the chart screen from a journal day. It reads the plotted
 * points straight out of the private points2 array by reflection. The tests cover unit switching
 * and its saved preference, the sample chart shown when nothing is stored, and the pre-pregnancy
 * measurements round trip. They also check how journal dates map to pregnancy weeks, including
 * across a daylight-saving change.
 */
package com.midevan.babybumpcore;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.View;

import com.midevan.babybumpcore.activity.settings.Measurements;
import com.midevan.babybumpcore.model.Day;
import com.midevan.babybumpcore.util.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.TimeZone;

import static com.midevan.babybumpcore.JournalDayTest.saveDay;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GraphsTest extends AppTestSupport {

	@Before
	public void setUp() {
		// The period date is day-month-year with a zero-based month, so "1-0-2026" is 1 January
		// 2026. The due-date test below bears this out.
		mother(app, "lmp", "1-0-2026");
	}

	/**
	 * Opens the chart through the viewCharts button of the 20 January 2026 journal day, the way a
	 * user reaches it.
	 */
	private Graphs openFromJournal() {
		return open(JournalDayTest.openDay(2026, 0, 20), R.id.viewCharts, Graphs.class);
	}

	/**
	 * Formats each plotted Point as "x:y", separated by single spaces. Here x is the pregnancy
	 * week and y the value in the chosen unit.
	 */
	private static String points(GraphView g) throws Exception {
		Field f = GraphView.class.getDeclaredField("points2");
		f.setAccessible(true);
		String s = "";
		for (Point p : (Point[]) f.get(g)) {
			s += p.x + ":" + p.y + " ";
		}
		return s.trim();
	}

	@Test
	public void twoWeeksOfWeightsPlotTwoPointsInTheChosenUnit() throws Exception {
		// Jan 8 and 9 both fall in week 1, so together they yield one point at 150. Jan 15 is in
		// week 2, and its 70 kg becomes 154 lb.
		saveDay(2026, 0, 8, "150", "lb", "");
		saveDay(2026, 0, 9, "151", "lb", "");
		saveDay(2026, 0, 15, "70", "kg", "");
		Graphs g = openFromJournal();
		assertEquals(2, g.graph.getPointsNr());
		assertFalse(g.graph.sampleData);
		assertEquals("1:150 2:154", points(g.graph));
		assertEquals(View.VISIBLE, g.prePregnancy.getVisibility());

		// The right-hand tab switches to kilograms and saves "right". Converted, 150 lb is about
		// 68 kg, and the 70 kg entry plots unchanged.
		g.unit2.performClick();
		assertEquals("1:68 2:70", points(g.graph));
		assertEquals("kg", g.graph.units);
		assertEquals("right", Preferences.get(app, "lastSelectedGraphUnitsLeftOrRight"));

		// A freshly opened chart restores kilograms from the saved side and marks the right tab as
		// selected.
		Graphs again = openFromJournal();
		assertEquals("1:68 2:70", points(again.graph));
		assertEquals(R.drawable.tabrightselected, resId(again.unit2.getBackground()));
	}

	@Test
	public void withNoEntriesTheSampleChartIsShown() {
		// With no entries, six sample points are plotted and the top text says they are only a
		// sample.
		Graphs g = openFromJournal();
		assertTrue(g.graph.sampleData);
		assertEquals(6, g.graph.getPointsNr());
		assertEquals("You have not entered any weights in your journal.  The graph below is only a sample.", g.topText.getText().toString());

		// The waist tab changes the plotted quantity and puts the plural of its name into the
		// sample message.
		g.waist.performClick();
		assertEquals("Waist", g.graph.quantity);
		assertEquals("You have not entered any waists in your journal.  The graph below is only a sample.", g.topText.getText().toString());
	}

	@Test
	public void prePregnancyOpensMeasurementsAndTheChartRedrawsOnReturn() throws Exception {
		saveDay(2026, 0, 8, "150", "lb", "");
		Graphs g = openFromJournal();
		// The pre-pregnancy button starts the measurements screen for a result, with request code
		// 123.
		g.prePregnancy.performClick();
		ShadowActivity.IntentForResult started = shadowOf(g).getNextStartedActivityForResult();
		assertEquals(Measurements.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(123, started.requestCode);

		Preferences.put(app, "initialWeight", "60", false);
		Preferences.put(app, "initialWeightUnits", "kg", false);
		Preferences.put(app, "initialInches", "65", false);
		// Delivering RESULT_OK makes the chart re-read the initial measurements. The button then
		// hides and the top text turns to the estimated range.
		shadowOf(g).receiveResult(started.intent, Activity.RESULT_OK, null);
		assertEquals(View.GONE, g.prePregnancy.getVisibility());
		assertTrue(g.topText.getText().toString().contains("Estimated Weight Range"));
		// The initial 60 kg becomes a week 0 point of about 132 lb, ahead of the stored 150.
		assertEquals("0:132 1:150", points(g.graph));
		// The estimate band is drawn from the BMI category of the height and weight.
		g.graph.draw(new Canvas(Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void journalDaysFallInPregnancyWeeksCountedFromMidnight() {
		// Jan 7 is 6 days after Jan 1, so it is day 6 of week 0. Jan 8 is day 7, which starts week
		// 1.
		saveDay(2026, 0, 7, "150", "lb", "");
		saveDay(2026, 0, 8, "151", "lb", "");
		ArrayList<Day> days = DBManager.getJournalDays(app, app);
		assertEquals(2, days.size());
		assertEquals(0, days.get(0).week);
		assertEquals(6, days.get(0).day);
		assertEquals(1, days.get(1).week);

		// A due date 280 days after the same period gives the same weeks.
		Preferences.put(app, "datetype", "duedate", false);
		// 1 January plus 280 days is 8 October, written with its zero-based month as "8-9-2026".
		// The week must match the period-based result.
		Preferences.put(app, "selecteddate", "8-9-2026", false);
		assertEquals(1, DBManager.getJournalDays(app, app).get(1).week);
	}

	@Test
	public void journalDaysKeepTheirWeekAcrossADaylightSavingChange() {
		TimeZone zone = TimeZone.getDefault();
		// In this zone, midnight 1 January to midnight 12 March is 70 days minus the hour lost to
		// the clock change. Flooring elapsed milliseconds by 24 hours would give day 69 instead of
		// 70.
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
		try {
			// day 70 after the period, after the clocks went forward on 8 March
			saveDay(2026, 2, 12, "150", "lb", "");
			Day day = DBManager.getJournalDays(app, app).get(0);
			assertEquals(70, day.day);
			assertEquals(10, day.week);
		} finally {
			// Restored in finally so later tests run in the original default zone, even if an
			// assertion fails.
			TimeZone.setDefault(zone);
		}
	}
}
