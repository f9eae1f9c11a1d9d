/*
 * Checks Facebook and Twitter login from the sharing screen, and sharing a kick session to both.
 * Login goes through an alert whose OK button logIn presses, and the result is kept in
 * Preferences. FacebookUtils holds a static client, which newFacebookClient clears before and
 * after each test so that the next use builds a new one from the saved preferences. The
 * kick-session tests open a real session, and tearDown ends it through the activity's first menu
 * item so its ticking thread stops.
 */
package com.midevan.babybumpcore.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.Menu;
import android.widget.EditText;
import android.widget.TextView;

import com.midevan.babybumpcore.AppTestSupport;
import com.midevan.babybumpcore.Kick;
import com.midevan.babybumpcore.KickHistory;
import com.midevan.babybumpcore.R;
import com.midevan.babybumpcore.util.FacebookUtils;
import com.midevan.babybumpcore.util.Preferences;
import com.midevan.babybumpcore.util.TwitterUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class SharingTest extends AppTestSupport {
	/**
	 * Only kickSession sets this field. It stays null in tests that open no session, and tearDown
	 * then skips ending one.
	 */
	Kick kick;

	@Before
	public void setUp() {
		newFacebookClient();
	}

	@After
	public void tearDown() {
		if (kick != null) { // Stops the session's ticking thread.
			// Menu.FIRST opens a dialog, and its item 0 ends the session.
			shadowOf(kick).clickMenuItem(Menu.FIRST);
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		}
		newFacebookClient();
	}

	/** As on a new app start: the shared client is rebuilt from the saved prefs. */
	private static void newFacebookClient() {
		ReflectionHelpers.setStaticField(FacebookUtils.class, "instance", null);
	}

	private static void logIn() {
		clickOk(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void facebookLoginRefreshesSharingAndIsKeptWithItsExpiry() throws Exception {
		Sharing sharing = fromSettings(R.id.goToSharing, Sharing.class);
		assertEquals("Not logged in to Facebook", text(sharing, R.id.facebookText));
		sharing.findViewById(R.id.facebookLogin).performClick();
		logIn();
		assertEquals("Logged in to Facebook", text(sharing, R.id.facebookText));
		// The expiry is stored as a string of milliseconds, and right after login it must lie in
		// the future.
		long expires = Long.parseLong(Preferences.get(app, "facebookAccessTokenExpiration"));
		assertTrue(expires > System.currentTimeMillis());

		// Clearing the static instance forces a new client, so the logged-in text can only come
		// from the saved preferences.
		newFacebookClient();
		assertEquals("Logged in to Facebook", text(fromSettings(R.id.goToSharing, Sharing.class), R.id.facebookText));
	}

	@Test
	public void anExpiredFacebookTokenReadsAsLoggedOut() {
		Preferences.put(app, "facebookAccessToken", "token");
		// An expiry one second in the past reads as logged out, even though a token is stored.
		Preferences.put(app, "facebookAccessTokenExpiration", String.valueOf(System.currentTimeMillis() - 1000));
		Sharing sharing = fromSettings(R.id.goToSharing, Sharing.class);
		assertEquals("Not logged in to Facebook", text(sharing, R.id.facebookText));
	}

	@Test
	public void twitterLoginRefreshesSharing() {
		Sharing sharing = fromSettings(R.id.goToSharing, Sharing.class);
		assertEquals("Not logged in to Twitter", text(sharing, R.id.twitterText));
		sharing.findViewById(R.id.twitterLogin).performClick();
		logIn();
		assertEquals("Logged in to Twitter", text(sharing, R.id.twitterText));
		assertTrue(TwitterUtils.isLoggedIn(app));
	}

	/** A kick session with one kick, as KickHistory's start button opens it. */
	private Kick kickSession() {
		KickHistory history = Robolectric.buildActivity(KickHistory.class).setup().get();
		history.findViewById(R.id.startsession).performClick();
		kick = Robolectric.buildActivity(Kick.class, next(history, Kick.class)).setup().get();
		kick.findViewById(R.id.newsession).performClick();
		return kick;
	}

	private static void shareKickSession(Kick kick, int item) {
		// Menu.FIRST + 1 opens the share chooser. As the tests use it, item 1 shares to Twitter
		// and item 2 to Facebook.
		shadowOf(kick).clickMenuItem(Menu.FIRST + 1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	@Test
	public void kickShareToTwitterCountsDownFrom140AndSends() {
		kickSession();
		shareKickSession(kick, 1);
		logIn(); // Not logged in yet: the login comes first, then the message.
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText msg = (EditText) dialog.findViewById(R.id.msg_text);
		TextView remaining = (TextView) dialog.findViewById(R.id.chars_remaining);
		String shared = msg.getText().toString();
		assertTrue(shared, shared.contains("has kicked 1 time"));
		// The counter starts at 140 minus the length of the prefilled text and follows edits:
		// "Kicks: 10" has 9 characters, so 131 remain.
		assertEquals(String.valueOf(140 - shared.length()), remaining.getText().toString());
		msg.setText("Kicks: 10");
		assertEquals("131", remaining.getText().toString());
		dialog.findViewById(R.id.send).performClick();
		// A message within the limit is sent, which closes the dialog and shows a toast.
		assertFalse(dialog.isShowing());
		assertEquals("Status sent to Twitter", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void kickShareToFacebookLogsInFirstThenShowsThePost() {
		kickSession();
		shareKickSession(kick, 2);
		// The first share only logs in. After that the session is valid, and the second share
		// shows the post in an alert.
		logIn();
		assertTrue(FacebookUtils.getInstance().getFacebook(kick).isSessionValid());
		shareKickSession(kick, 2);
		String post = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		assertTrue(post, post.contains("has kicked 1 time"));
	}

	@Test
	public void aTwitterMessageOver140IsRefusedAndStaysOpen() {
		// A stored Twitter token counts as logged in, so updateStatus opens the message dialog
		// directly, with no login alert.
		Preferences.put(app, "twitterAccessToken", "token");
		Sharing sharing = fromSettings(R.id.goToSharing, Sharing.class);
		// This builds 141 'x' characters, one over the limit, so the counter shows 140 − 141 = −1.
		TwitterUtils.updateStatus(sharing, new String(new char[141]).replace('\0', 'x'));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("-1", ((TextView) dialog.findViewById(R.id.chars_remaining)).getText().toString());
		dialog.findViewById(R.id.send).performClick();
		// Sending the over-long text shows an error titled Twitter Error and leaves the message
		// dialog open; only Cancel closes it.
		assertTrue(dialog.isShowing());
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Twitter Error", shadowOf(error).getTitle().toString());

		dialog.findViewById(R.id.cancel).performClick();
		assertFalse(dialog.isShowing());
	}
}
