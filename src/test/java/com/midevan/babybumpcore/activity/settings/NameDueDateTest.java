/*
 * Checks the name and due date screen. The name field and the date picker write to Preferences as
 * they change, and a radio button chooses whether the picked date is the due date or the last
 * menstrual period. bottomtext3 shows the other date, 280 days away. The main looper is idled
 * after date changes so that posted work runs before the asserts.
 */
package com.midevan.babybumpcore.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.format.DateFormat;
import android.widget.DatePicker;
import android.widget.EditText;

import com.midevan.babybumpcore.AppTestSupport;
import com.midevan.babybumpcore.R;
import com.midevan.babybumpcore.util.Preferences;

import org.junit.Test;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class NameDueDateTest extends AppTestSupport {
	@Test
	public void nameAndDueDateWriteThePrefsAndTexts() {
		NameDueDate n = fromSettings(R.id.goToNameDueDate, NameDueDate.class);
		shadowOf(Looper.getMainLooper()).idle();
		// Stored dates are day-month-year and use Calendar's zero-based month, which is why the
		// expected string is built from the raw fields.
		Calendar today = Calendar.getInstance();
		// With no stored date, opening the screen stores today as the due date.
		assertEquals(today.get(Calendar.DAY_OF_MONTH) + "-" + today.get(Calendar.MONTH) + "-" + today.get(Calendar.YEAR),
				Preferences.get(app, "selecteddate"));
		assertEquals("duedate", Preferences.get(app, "datetype"));

		((EditText) n.findViewById(R.id.motherName)).setText("Anna");
		assertEquals("Anna", Preferences.get(app, "mothersname"));

		((DatePicker) n.findViewById(R.id.datesel)).updateDate(2012, 2, 10);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("10-2-2012", Preferences.get(app, "selecteddate"));
		// As a due date, March 10, 2012 minus 280 days gives June 4, 2011; the count runs through
		// February 29 of that leap year.
		assertEquals("Jun 4, 2011", text(n, R.id.bottomtext3));
	}

	@Test
	public void lmpFortyFiveDaysAgoGivesWeekSixAndTheDueDate() {
		Calendar lmp = Calendar.getInstance();
		lmp.add(Calendar.DAY_OF_YEAR, -45);
		NameDueDate n = fromSettings(R.id.goToNameDueDate, NameDueDate.class);
		n.findViewById(R.id.lmp).performClick();
		((DatePicker) n.findViewById(R.id.datesel)).updateDate(lmp.get(Calendar.YEAR), lmp.get(Calendar.MONTH),
				lmp.get(Calendar.DAY_OF_MONTH));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("lmp", Preferences.get(app, "datetype"));
		// 45 days is 6 full weeks plus 3 days, so the stored week is 6.
		assertEquals("6", Preferences.get(app, "week"));
		GregorianCalendar due = new GregorianCalendar(lmp.get(Calendar.YEAR), lmp.get(Calendar.MONTH),
				lmp.get(Calendar.DAY_OF_MONTH));
		// For a last-period date, the text shows the date 280 days after it.
		due.add(Calendar.DAY_OF_YEAR, 280);
		assertEquals(DateFormat.format("MMM d, yyyy", due).toString(), text(n, R.id.bottomtext3));

		// Reopening the screen restores both the picked day and the checked last-period button
		// from what was stored.
		n = fromSettings(R.id.goToNameDueDate, NameDueDate.class);
		DatePicker picker = (DatePicker) n.findViewById(R.id.datesel);
		assertEquals(lmp.get(Calendar.DAY_OF_MONTH), picker.getDayOfMonth());
		assertEquals(true, ((android.widget.RadioButton) n.findViewById(R.id.lmp)).isChecked());
	}
}
