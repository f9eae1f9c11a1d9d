/*
 * Checks the buttons on the Settings screen. Each button starts its own screen, and the backups
 * button goes through a two-item chooser. The account button starts login or logout depending on
 * whether a token is stored, and the upgrade button shows only when ViewUtils.fromFreeApp is set.
 * The kick sessions checkbox is also checked: it stores vibrateKicks as the string "true" or
 * "false".
 */
package com.midevan.babybumpcore.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.midevan.babybumpcore.AppTestSupport;
import com.midevan.babybumpcore.R;
import com.midevan.babybumpcore.UpSellGalleryActivity;
import com.midevan.babybumpcore.util.Preferences;
import com.midevan.babybumpcore.util.ViewUtils;
import com.midevan.community.activity.LoginActivity;
import com.midevan.community.activity.LogoutActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class SettingsTest extends AppTestSupport {
	private Settings settings() {
		return Robolectric.buildActivity(Settings.class).setup().get();
	}

	@Test
	public void eachButtonOpensItsScreen() {
		Settings settings = settings();
		// ids and screens are matched by index, so both arrays must keep the same order and
		// length.
		int[] ids = {R.id.goToNameDueDate, R.id.goToWeeklyInfo, R.id.goToMeasurements, R.id.goToKickSessions,
				R.id.goToSharing, R.id.goToAbout};
		Class<?>[] screens = {NameDueDate.class, WeeklyInfo.class, Measurements.class, KickSessions.class,
				Sharing.class, About.class};
		for (int i = 0; i < ids.length; i++) {
			settings.findViewById(ids[i]).performClick();
			next(settings, screens[i]);
		}
		// This test does not set ViewUtils.fromFreeApp, and the upgrade button stays hidden.
		assertEquals(View.GONE, settings.findViewById(R.id.goToUpgrade).getVisibility());

		Class<?>[] backups = {BackupsSDCardActivity.class, BackupsActivity.class};
		for (int i = 0; i < backups.length; i++) {
			settings.findViewById(R.id.goToBackups).performClick();
			// The chooser item index picks the screen: 0 is the file backups screen and 1 is the
			// backup settings screen.
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
			next(settings, backups[i]);
		}
	}

	@Test
	public void accountOpensLoginWhenLoggedOutAndLogoutWithEmailAndUsernameWhenLoggedIn() {
		Settings settings = settings();
		settings.findViewById(R.id.goToAccount).performClick();
		next(settings, LoginActivity.class);

		// A token in the community preferences turns the next click into a logout, which carries
		// the stored email and username as extras. commit writes the values before the click.
		app.getSharedPreferences("community", Activity.MODE_PRIVATE).edit().putString("token", "t1")
				.putString("email", "anna@example.com").putString("username", "anna").commit();
		settings.findViewById(R.id.goToAccount).performClick();
		Intent logout = next(settings, LogoutActivity.class);
		assertEquals("anna@example.com", logout.getStringExtra("EMAIL"));
		assertEquals("anna", logout.getStringExtra("USERNAME"));
	}

	@Test
	public void upgradeShowsAndOpensUpsellOnlyInTheFreeApp() {
		// The static flag is set before Settings is built. With it set, the upgrade button is
		// visible and opens the upsell gallery.
		ViewUtils.fromFreeApp = true;
		Settings settings = settings();
		assertEquals(View.VISIBLE, settings.findViewById(R.id.goToUpgrade).getVisibility());
		settings.findViewById(R.id.goToUpgrade).performClick();
		next(settings, UpSellGalleryActivity.class);
	}

	@Test
	public void kickSessionCheckboxWritesVibrateKicks() {
		KickSessions screen = fromSettings(R.id.goToKickSessions, KickSessions.class);
		CheckBox vibrate = (CheckBox) screen.findViewById(R.id.vibrate_kicks_checkbox);
		// With no stored value the box starts checked. One click stores "false", the reopened
		// screen reads it back as unchecked, and clicking again stores "true".
		assertTrue(vibrate.isChecked());
		vibrate.performClick();
		assertEquals("false", Preferences.get(app, "vibrateKicks"));

		vibrate = (CheckBox) fromSettings(R.id.goToKickSessions, KickSessions.class)
				.findViewById(R.id.vibrate_kicks_checkbox);
		assertFalse(vibrate.isChecked());
		vibrate.performClick();
		assertEquals("true", Preferences.get(app, "vibrateKicks"));
	}
}
