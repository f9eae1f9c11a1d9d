/*
 * Robolectric tests for the month calendar of journal days. Calendar cells are read out of nested
 * LinearLayout rows, with disabled cells as leading blanks. The tests check that month arrows roll
 * over the year end and that a tapped day opens that day. They also check the background chosen
 * for each stored day's contents, and that the emailed journal lists entries newest first.
 */
package com.midevan.babybumpcore;

import android.content.Intent;
import android.widget.Button;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import static com.midevan.babybumpcore.JournalDayTest.saveDay;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class JournalMonthTest extends AppTestSupport {

	@Before
	public void setUp() {
		mother(app, "lmp", "1-0-2026");
	}

	/**
	 * Scans each row for the first enabled button whose text is the day number. Blank filler cells
	 * are disabled and skipped. Returns null if no cell matches.
	 */
	static Button dayButton(JournalMonth month, int day) {
		LinearLayout cal = (LinearLayout) month.findViewById(R.id.cal);
		for (int r = 0; r < cal.getChildCount(); r++) {
			LinearLayout row = (LinearLayout) cal.getChildAt(r);
			for (int k = 0; k < row.getChildCount(); k++) {
				Button b = (Button) row.getChildAt(k);
				if (b.isEnabled() && b.getText().toString().equals(day + "")) {
					return b;
				}
			}
		}
		return null;
	}

	/**
	 * "year" and "month" pick the month shown; "syear", "smonth" and "sday" mark the selected day
	 * within it.
	 */
	private JournalMonth open(int year, int month, int sday) {
		Intent i = new Intent(app, JournalMonth.class).putExtra("year", year).putExtra("month", month)
				.putExtra("syear", year).putExtra("smonth", month).putExtra("sday", sday);
		return Robolectric.buildActivity(JournalMonth.class, i).setup().get();
	}

	@Test
	public void monthsMoveOverTheYearEndAndATappedDayOpensIt() {
		JournalMonth dec = open(2026, 11, 1);
		assertEquals("December 2026", dec.monthName.getText().toString());
		// 1 Dec 2026 is a Tuesday: two blank cells lead the Sunday-first row.
		LinearLayout first = (LinearLayout) dec.calendarLayout.getChildAt(0);
		assertFalse(first.getChildAt(1).isEnabled());
		assertEquals("1", ((Button) first.getChildAt(2)).getText().toString());

		// The right arrow from December, month 11, starts month 0 of the next year and finishes
		// the current screen.
		dec.findViewById(R.id.right).performClick();
		Intent next = shadowOf(dec).getNextStartedActivity();
		assertEquals(2027, next.getIntExtra("year", 0));
		assertEquals(0, next.getIntExtra("month", -1));
		assertTrue(dec.isFinishing());

		JournalMonth jan = Robolectric.buildActivity(JournalMonth.class, next).setup().get();
		// The left arrow from January 2027 goes back to December 2026.
		jan.findViewById(R.id.left).performClick();
		Intent back = shadowOf(jan).getNextStartedActivity();
		assertEquals(2026, back.getIntExtra("year", 0));
		assertEquals(11, back.getIntExtra("month", -1));

		JournalMonth again = open(2026, 11, 1);
		// A tapped cell opens that day, passing its zero-based month with it.
		dayButton(again, 15).performClick();
		Intent day = next(again, JournalDay.class);
		assertEquals(15, day.getIntExtra("day", 0));
		assertEquals(11, day.getIntExtra("month", 0));
		assertEquals(2026, day.getIntExtra("year", 0));
	}

	@Test
	public void eachDayShowsItsState() {
		// Each of the four days holds weight only, notes only, both, or nothing.
		saveDay(2026, 2, 2, "150", "lb", "");
		saveDay(2026, 2, 3, "", "lb", "tired");
		saveDay(2026, 2, 4, "151", "lb", "hungry");
		saveDay(2026, 2, 5, "", "lb", "");
		JournalMonth march = open(2026, 2, 3);
		// March 3 is the selected day, so it gets the "_t" variant of its notes background. March
		// 5 was saved with empty values and shows as empty.
		assertEquals(R.drawable.calendar_weight, resId(dayButton(march, 2).getBackground()));
		assertEquals(R.drawable.calendar_notes_t, resId(dayButton(march, 3).getBackground()));
		assertEquals(R.drawable.calendar_weight_notes, resId(dayButton(march, 4).getBackground()));
		assertEquals(R.drawable.calendar_empty, resId(dayButton(march, 5).getBackground()));
	}

	@Test
	public void emailJournalSendsTheEntriesNewestFirst() throws Exception {
		// Each entry keeps its own units, so the kg entry is emailed as kg.
		saveDay(2026, 2, 2, "150", "lb", "first");
		saveDay(2026, 2, 9, "152", "kg", "second");
		JournalMonth march = open(2026, 2, 9);
		shadowOf(march).clickMenuItem(2);
		Intent chooser = awaitStarted(march);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("message/rfc822", send.getType());
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.contains("Weight: 152 kg\n"));
		// Dates are written as MM/dd/yy. The March 9 entry comes before March 2 in the text.
		assertTrue(text, text.indexOf("Journal Date: 03/09/26") < text.indexOf("Journal Date: 03/02/26"));
		assertTrue(text.indexOf("Notes: second") < text.indexOf("Notes: first"));
	}
}
