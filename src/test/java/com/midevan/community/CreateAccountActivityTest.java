/*
 * Drives the account-creation screen under Robolectric. The tests check that its form checks fail
 * one at a time in a fixed order, and that a successful registration stores the account in
 * preferences and finishes with the create-account result code. The helpers open the screen past
 * its opening email prompt and fill the five text fields. They also set a birth date relative to
 * today through the date picker, and press create and then read the message of the alert with the
 * expected title.
 */
package com.midevan.community;

import static com.midevan.babybumpcore.AppTestSupport.clickOk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.widget.CheckBox;
import android.widget.EditText;

import com.midevan.babybumpcore.R;
import com.midevan.community.activity.CreateAccountActivity;
import com.midevan.community.model.GlobalConfig;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

public class CreateAccountActivityTest extends CommunityTestSupport {

	/**
	 * The screen raises an "Email Required" alert as soon as it is set up, so open dismisses it
	 * before the form's own alerts are looked up.
	 */
	private CreateAccountActivity open() throws InterruptedException {
		CreateAccountActivity a = Robolectric.buildActivity(CreateAccountActivity.class).setup().get();
		clickOk(alert("Email Required"));
		return a;
	}

	private static void fill(CreateAccountActivity a, String username, String email, String email2, String pwd, String pwd2) {
		((EditText) a.findViewById(R.id.username)).setText(username);
		((EditText) a.findViewById(R.id.email)).setText(email);
		((EditText) a.findViewById(R.id.email_repeat)).setText(email2);
		((EditText) a.findViewById(R.id.pwd)).setText(pwd);
		((EditText) a.findViewById(R.id.pwd_re)).setText(pwd2);
	}

	/**
	 * Only the year moves back; today's month and day are kept, so 12 years yields someone exactly
	 * 12 today and 15 yields exactly 15. The latest dialog is the picker the button click just
	 * opened, and OK commits the chosen date.
	 */
	private static void bornYearsAgo(CreateAccountActivity a, int years) {
		a.findViewById(R.id.birthDateButton).performClick();
		Calendar c = Calendar.getInstance();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		d.updateDate(c.get(Calendar.YEAR) - years, c.get(Calendar.MONTH), c.get(Calendar.DATE));
		clickOk(d);
	}

	/**
	 * Presses create and returns the message of the alert with the given title, which fails the
	 * lookup if a different check fired.
	 */
	private static String create(CreateAccountActivity a, String title) throws InterruptedException {
		a.findViewById(R.id.create_button).performClick();
		return message(alert(title));
	}

	@Test
	public void formChecksComeInTheirOrder() throws Exception {
		CreateAccountActivity a = open();
		// Each press stops at the first failing check, so the test clears them one by one: terms,
		// birth date, minimum age of 13, the parental notice, required fields, then the two repeat
		// fields.
		assertTrue(create(a, "Terms of Service").startsWith("You must agree"));
		((CheckBox) a.findViewById(R.id.agreeToTermsOfUseCheckBox)).setChecked(true);
		assertEquals("You must enter your birth date.", create(a, "Birth Date"));
		bornYearsAgo(a, 12);
		assertEquals("You must be at least 13 years old to use this site.", create(a, "Age"));
		bornYearsAgo(a, 15);
		// At 15 the age check passes but shows a parent-or-guardian notice, and dismissing it lets
		// the same press go on to the required-fields check, which fails because nothing has been
		// typed yet.
		assertTrue(create(a, "Age").contains("PARENT OR GUARDIAN"));
		clickOk(alert("Age"));
		assertTrue(message(alert("Create Account Error")).startsWith("Username, Email, and Password are all required."));
		bornYearsAgo(a, 30);
		// The emails differ while the passwords match, so only the email check can fail here; the
		// next fill reverses that to reach the password check.
		fill(a, "mom1", "a@example.com", "b@example.com", "secret", "secret");
		assertEquals("Email and Email (Repeat) must match.", create(a, "Create Account Error"));
		fill(a, "mom1", "a@example.com", "a@example.com", "secret", "other");
		assertEquals("Password and Password (Repeat) must match.", create(a, "Create Account Error"));
	}

	@Test
	public void registerStoresTheAccountAndContinuesLoggedIn() throws Exception {
		ShadowBuild.setModel("Tab #2");
		account("mom1", false);
		CreateAccountActivity a = open();
		((CheckBox) a.findViewById(R.id.agreeToTermsOfUseCheckBox)).setChecked(true);
		bornYearsAgo(a, 30);
		fill(a, "mom1", "new@example.com", "new@example.com", "secret", "secret");
		// The first attempt reuses the name of the account made above, and the server rejects it
		// before a second attempt with a fresh name.
		assertEquals("That username or email is already taken", create(a, "Create Account Error"));

		fill(a, "mom2", "new@example.com", "new@example.com", "secret", "secret");
		a.findViewById(R.id.create_button).performClick();
		// Success shows a "Verify Account" alert, and after OK the screen finishes with
		// TO_CREATE_ACC and leaves the new username, email and a token of letters, digits, '_' and
		// '-' in preferences.
		clickOk(alert("Verify Account"));
		assertTrue(a.isFinishing());
		assertEquals(GlobalConfig.TO_CREATE_ACC, shadowOf(a).getResultCode());
		assertEquals("mom2", prefs().getString("username", null));
		assertEquals("new@example.com", prefs().getString("email", null));
		assertTrue(prefs().getString("token", "").matches("[A-Za-z0-9_-]+"));
	}
}
