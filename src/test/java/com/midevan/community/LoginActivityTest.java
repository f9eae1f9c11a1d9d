/*
 * Exercises the login screen: a successful login stores the account fields in preferences and
 * forwards to the screen named in the launching intent, and a wrong password leaves no token.
 * Empty fields are refused, and the reset button reports success for a known email and the
 * server's error for an unknown one. The create button opens the account-creation screen.
 */
package com.midevan.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.midevan.babybumpcore.R;
import com.midevan.community.activity.CreateAccountActivity;
import com.midevan.community.activity.LoginActivity;
import com.midevan.community.activity.NewPostActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginActivityTest extends CommunityTestSupport {

	/**
	 * Builds the screen from the given intent, types the credentials and presses login without
	 * waiting, so callers wait on preferences or on an alert.
	 */
	private static LoginActivity login(Intent i, String email, String pwd) {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class, i).setup().get();
		((EditText) a.findViewById(R.id.email)).setText(email);
		((EditText) a.findViewById(R.id.pwd)).setText(pwd);
		a.findViewById(R.id.login_button).performClick();
		return a;
	}

	@Test
	public void loginStoresTheAccountAndOpensTheWaitingScreen() throws Exception {
		String userId = account("mom1", false).getAsJsonObject("user").get("userId").getAsString();
		// WHICHCLASS names the activity to start after login, and FORUMID is passed on to it, as
		// the started intent below shows.
		Intent i = new Intent(context(), LoginActivity.class).putExtra("WHICHCLASS", NewPostActivity.class.getName())
				.putExtra("FORUMID", "10");
		LoginActivity a = login(i, "mom1@example.com", "secret");
		// Login finishes asynchronously, so the test waits for a non-empty token before checking
		// username, email and the userId the server returned for the account.
		waitFor(() -> !prefs().getString("token", "").isEmpty());
		assertEquals("mom1", prefs().getString("username", null));
		assertEquals("mom1@example.com", prefs().getString("email", null));
		assertEquals(userId, prefs().getString("userId", null));
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(NewPostActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("10", next.getStringExtra("FORUMID"));
	}

	@Test
	public void wrongPasswordShowsTheError() throws Exception {
		account("mom1", false);
		login(new Intent(context(), LoginActivity.class), "mom1@example.com", "wrong");
		assertEquals("Invalid email or password.", message(alert("Login Error")));
		// A failed login stores no token, so the null default comes back.
		assertNull(prefs().getString("token", null));
	}

	@Test
	public void resetPasswordAndCreateAccount() throws Exception {
		account("mom1", false);
		// With both fields empty the screen refuses the login with its own alert.
		LoginActivity a = login(new Intent(context(), LoginActivity.class), "", "");
		assertEquals("Email and password are required.", message(alert("Login Error")));
		((EditText) a.findViewById(R.id.email)).setText("mom1@example.com");
		// A known email only needs to raise the "Password Reset" alert; its message is not
		// checked.
		a.findViewById(R.id.reset_button).performClick();
		alert("Password Reset");
		((EditText) a.findViewById(R.id.email)).setText("nobody@example.com");
		a.findViewById(R.id.reset_button).performClick();
		// An unknown email gets the server's error under the "Error" title.
		assertEquals("No account uses that email", message(alert("Error")));

		a.findViewById(R.id.create_button).performClick();
		assertEquals(CreateAccountActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
