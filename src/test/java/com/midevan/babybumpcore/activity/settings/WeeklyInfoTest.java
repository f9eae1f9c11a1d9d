/*
 * Checks the weekly info settings. Two pairs of buttons store the weeks-and-days format and the
 * week number format as "0" or "1" in Preferences, and the sample texts update right away.
 */
package com.midevan.babybumpcore.activity.settings;

import static org.junit.Assert.assertEquals;

import com.midevan.babybumpcore.AppTestSupport;
import com.midevan.babybumpcore.R;
import com.midevan.babybumpcore.util.Preferences;

import org.junit.Before;
import org.junit.Test;

public class WeeklyInfoTest extends AppTestSupport {
	@Before
	public void setUp() {
		// The samples below fit 45 = 6 × 7 + 3: six whole weeks and three more days.
		mother(app, 45);
	}

	@Test
	public void togglesWriteTheFormatsAndChangeTheSamples() {
		WeeklyInfo w = fromSettings(R.id.goToWeeklyInfo, WeeklyInfo.class);
		// Format 0 counts the day in progress and whole weeks, so the samples read Day 4 and Week
		// 6. Format 1 shows the days past, 3 Days, and the current week, 6 + 1 = 7.
		assertEquals("(6 Weeks, Day 4)", text(w, R.id.weekly_info_days_and_weeks_sample));
		assertEquals("(Week 6)", text(w, R.id.weekly_info_week_number_sample));

		w.findViewById(R.id.weekly_info_days_past).performClick();
		w.findViewById(R.id.weekly_info_current).performClick();
		assertEquals("1", Preferences.get(app, "weeksAndDaysFormat"));
		assertEquals("1", Preferences.get(app, "defaultWeekFormat"));
		assertEquals("(6 Weeks, 3 Days)", text(w, R.id.weekly_info_days_and_weeks_sample));
		assertEquals("(Week 7)", text(w, R.id.weekly_info_week_number_sample));

		w.findViewById(R.id.weekly_info_current_day).performClick();
		w.findViewById(R.id.weekly_info_completed).performClick();
		assertEquals("0", Preferences.get(app, "weeksAndDaysFormat"));
		assertEquals("0", Preferences.get(app, "defaultWeekFormat"));
		assertEquals("(6 Weeks, Day 4)", text(w, R.id.weekly_info_days_and_weeks_sample));
		assertEquals("(Week 6)", text(w, R.id.weekly_info_week_number_sample));
	}
}
