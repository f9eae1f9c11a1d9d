/*
 * Checks the logout screen. It shows the email and username passed as extras. Resending the
 * verification email is confirmed and then reported in a second alert. Logging out blanks the
 * stored account and makes the server reject the old token.
 */
package com.midevan.community;

import static com.midevan.babybumpcore.AppTestSupport.clickOk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.midevan.babybumpcore.R;
import com.midevan.community.activity.LogoutActivity;
import com.midevan.community.model.GlobalConfig;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LogoutActivityTest extends CommunityTestSupport {

	@Test
	public void resendVerificationThenLogoutBlanksTheAccount() throws Exception {
		String token = account("mom1", true).get("token").getAsString();
		// The screen fills its two text views from these extras, which is what the first asserts
		// read back.
		Intent i = new Intent(context(), LogoutActivity.class).putExtra("EMAIL", "mom1@example.com").putExtra("USERNAME", "mom1");
		LogoutActivity a = Robolectric.buildActivity(LogoutActivity.class, i).setup().get();
		assertEquals("mom1@example.com", ((TextView) a.findViewById(R.id.email)).getText().toString());
		assertEquals("mom1", ((TextView) a.findViewById(R.id.username)).getText().toString());

		a.findViewById(R.id.verification_email_button).performClick();
		// Both the confirmation and the result use the same title, so the first alert is confirmed
		// before the second is read.
		clickOk(alert("Resend Verification Email"));
		assertEquals("The verification email has been sent.", message(alert("Resend Verification Email")));

		a.findViewById(R.id.logout_button).performClick();
		clickOk(alert("Logged Out"));
		assertTrue(a.isFinishing());
		// Logout sets each of the four keys to an empty string rather than removing it, so the
		// null default never comes back.
		for (String key : new String[] { "token", "username", "email", "userId" })
			assertEquals("", prefs().getString(key, null));
		// Asking the server to log out with the old token again returns its "log in again" error,
		// which shows the token was invalidated there.
		assertEquals("Please log in again", call("GET", GlobalConfig.accURL + "logout?token=" + token, null).get("errorMessage").getAsString());
	}
}
