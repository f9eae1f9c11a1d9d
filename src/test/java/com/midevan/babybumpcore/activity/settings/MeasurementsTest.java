/*
 * Checks the measurements screen opened from Settings. Typing into a field stores its value in
 * Preferences at once. Height in feet and inches is kept as a single inch total and split again
 * when the screen reopens, and the unit buttons store the units and swap which height row is
 * visible. Reopening through fromSettings checks what was stored, not what the old fields still
 * hold.
 */
package com.midevan.babybumpcore.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.midevan.babybumpcore.AppTestSupport;
import com.midevan.babybumpcore.R;
import com.midevan.babybumpcore.util.Preferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class MeasurementsTest extends AppTestSupport {
	private static EditText field(Measurements m, int id) {
		return (EditText) m.findViewById(id);
	}

	@Test
	public void fiveFeetTenInchesStoresSeventyAndShowsBackAsFiveAndTen() {
		Measurements m = fromSettings(R.id.goToMeasurements, Measurements.class);
		// Spaces around the value are trimmed before storing, so " 150 " is kept as "150".
		field(m, R.id.initialWeight).setText(" 150 ");
		field(m, R.id.initialFeet).setText("5");
		field(m, R.id.initialInches).setText("10");
		// Feet and inches are combined into one total: 5 × 12 + 10 = 70.
		assertEquals("70", Preferences.get(app, "initialInches"));
		assertEquals("150", Preferences.get(app, "initialWeight"));

		m = fromSettings(R.id.goToMeasurements, Measurements.class);
		// Reopening splits the stored 70 back into 70 / 12 = 5 feet, with 70 − 60 = 10 inches left
		// over.
		assertEquals("5", field(m, R.id.initialFeet).getText().toString());
		assertEquals("10", field(m, R.id.initialInches).getText().toString());
		assertEquals("70", Preferences.get(app, "initialInches"));
	}

	@Test
	public void aZeroPartShowsEmptyAndAnInvalidHeightShowsTheErrorAndKeepsTheStoredOne() {
		Preferences.put(app, "initialInches", "60");
		Measurements m = fromSettings(R.id.goToMeasurements, Measurements.class);
		assertEquals("5", field(m, R.id.initialFeet).getText().toString());
		// 60 inches splits into 5 feet and 0 inches, and a zero part is shown as an empty field
		// instead of "0".
		assertEquals("", field(m, R.id.initialInches).getText().toString());
		// Loading that stored height must not raise the invalid-height dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// A value that is not a whole number is rejected with an alert, and the stored total stays
		// 60.
		field(m, R.id.initialInches).setText("1.5");
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.enter_valid_height), shadowOf(error).getMessage().toString());
		assertEquals("60", Preferences.get(app, "initialInches"));
	}

	@Test
	public void unitButtonsWriteUnitsAndSwapTheHeightRows() {
		Measurements m = fromSettings(R.id.goToMeasurements, Measurements.class);
		// With the default units, the inch row is shown and the centimetre row is hidden.
		assertEquals(View.VISIBLE, m.findViewById(R.id.height_in).getVisibility());
		assertEquals(View.GONE, m.findViewById(R.id.height_cm).getVisibility());
		m.findViewById(R.id.weightKg).performClick();
		m.findViewById(R.id.weightUnitsKg).performClick();
		m.findViewById(R.id.lengthUnitsCm).performClick();
		assertEquals("kg", Preferences.get(app, "initialWeightUnits"));
		assertEquals("kg", Preferences.get(app, "weightUnits"));
		assertEquals("cm", Preferences.get(app, "lengthUnits"));
		assertEquals(View.GONE, m.findViewById(R.id.height_in).getVisibility());
		assertEquals(View.VISIBLE, m.findViewById(R.id.height_cm).getVisibility());
		// Once centimetres are chosen, the height is stored as typed, with no conversion.
		field(m, R.id.initialCentimeters).setText("178");
		assertEquals("178", Preferences.get(app, "initialCentimeters"));

		m = fromSettings(R.id.goToMeasurements, Measurements.class);
		// On reopening, the stored length units decide which height row is visible.
		assertEquals(View.VISIBLE, m.findViewById(R.id.height_cm).getVisibility());
		assertEquals("178", field(m, R.id.initialCentimeters).getText().toString());
	}
}
