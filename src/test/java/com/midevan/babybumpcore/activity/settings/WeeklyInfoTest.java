package com.midevan.babybumpcore.activity.settings;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.TextView;

import com.midevan.babybumpcore.ProfileFixture;
import com.midevan.babybumpcore.R;
import com.midevan.babybumpcore.util.Preferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeeklyInfoTest {
	Application app;

	@Before
	public void setUp() {
		app = SettingsFixture.setUp();
		ProfileFixture.mother(app, 45);
	}

	@After
	public void tearDown() {
		SettingsFixture.tearDown();
	}

	private static String text(WeeklyInfo w, int id) {
		return ((TextView) w.findViewById(id)).getText().toString();
	}

	@Test
	public void togglesWriteTheFormatsAndChangeTheSamples() {
		WeeklyInfo w = SettingsFixture.open(R.id.goToWeeklyInfo, WeeklyInfo.class);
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
