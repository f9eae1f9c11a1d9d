/*
 * Robolectric tests for the live kick counter. Sessions are started from the history screen's
 * button, the kick button is tapped, and the database and list are checked. Stopping goes through
 * a menu dialog whose first choice keeps the session and whose second deletes it. The tests cover
 * vibration, rotation mid-session, the automatic end at ten kicks, and resuming an active session
 * from the main screen after leaving. They also cover the share choices.
 */
package com.midevan.babybumpcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.view.Menu;
import android.widget.TextView;

import com.midevan.babybumpcore.model.KickSession;
import com.midevan.babybumpcore.util.Preferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class KickTest extends AppTestSupport {
	/** KickHistory's start button, as the user reaches a new session. */
	private ActivityController<Kick> startFromHistory() {
		KickHistory history = Robolectric.buildActivity(KickHistory.class).setup().get();
		history.findViewById(R.id.startsession).performClick();
		return Robolectric.buildActivity(Kick.class, next(history, Kick.class)).setup();
	}

	private static void tap(Kick kick, int times) {
		for (int i = 0; i < times; i++) {
			kick.findViewById(R.id.newsession).performClick();
		}
	}

	private static String row(Kick kick, int pos, int id) {
		return ((TextView) kick.list.getAdapter().getView(pos, null, kick.list).findViewById(id)).getText().toString();
	}

	private static void stop(Kick kick) {
		// Menu.FIRST opens the stop dialog, and choice 0 stops while keeping the session. Choice
		// 1, used further down, also deletes it.
		shadowOf(kick).clickMenuItem(Menu.FIRST);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
	}

	private boolean vibrated() {
		// Asks the Robolectric vibrator shadow whether a vibration is running.
		return shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
	}

	@Test
	public void threeTapsStoreThreeKicksNewestFirstAndStop() {
		Kick kick = startFromHistory().get();
		int id = kick.session.id;
		// The new session is marked active at once, not only after the first timer tick.
		assertEquals(id, DBManager.getActiveKickSession(app).id);

		// Each tap stores a kick and vibrates by default. The list shows the newest number first:
		// 3, 2, 1.
		tap(kick, 3);
		assertTrue(vibrated());
		assertEquals(3, DBManager.getKicks(app, id).size());
		assertEquals(3, kick.list.getAdapter().getCount());
		assertEquals("3", row(kick, 0, R.id.number));
		assertEquals("2", row(kick, 1, R.id.number));
		assertEquals("1", row(kick, 2, R.id.number));

		// Stopping finishes the screen and marks the stored session "inactive" with its final
		// count, leaving no active session.
		stop(kick);
		assertTrue(kick.isFinishing());
		KickSession stored = DBManager.getKickSession(app, id);
		assertEquals("inactive", stored.notes);
		assertEquals(3, stored.numberOfKicks);
		assertNull(DBManager.getActiveKickSession(app));
	}

	@Test
	public void sessionTurnedMidWayStopsWithAllItsKicks() throws Exception {
		ActivityController<Kick> c = startFromHistory();
		int id = c.get().session.id;
		tap(c.get(), 2);
		// the phone turned
		c.recreate();
		Kick kick = c.get();
		tap(kick, 2);
		stop(kick);
		// longer than a tick of the turned screen's timer
		Thread.sleep(1500);
		KickSession stored = DBManager.getKickSession(app, id);
		assertEquals("inactive", stored.notes);
		assertEquals(4, stored.numberOfKicks);
	}

	@Test
	public void noVibrationWhenVibrateKicksIsFalse() {
		// With vibration turned off, the kick is still stored.
		Preferences.put(app, "vibrateKicks", "false");
		Kick kick = startFromHistory().get();
		tap(kick, 1);
		assertFalse(vibrated());
		assertEquals(1, DBManager.getKicks(app, kick.session.id).size());
		stop(kick);
	}

	@Test
	public void tenKicksEndTheSessionAndOpenTheHistory() {
		Kick kick = startFromHistory().get();
		// The tenth tap ends tracking and marks the session inactive on its own. A "10 Kicks!"
		// dialog then appears.
		tap(kick, 10);
		assertFalse(kick.tracking);
		assertEquals("inactive", DBManager.getKickSession(app, kick.session.id).notes);
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("10 Kicks!", shadowOf(done).getTitle().toString());
		// Its neutral button, once the looper has run, opens the history and finishes the counter.
		done.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		next(kick, KickHistory.class);
		assertTrue(kick.isFinishing());
	}

	@Test
	public void stopAndDeleteRemovesTheSession() {
		Kick kick = startFromHistory().get();
		tap(kick, 2);
		shadowOf(kick).clickMenuItem(Menu.FIRST);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertFalse(kick.tracking);
		assertNull(DBManager.getKickSession(app, kick.session.id));
		assertEquals(0, DBManager.getKicks(app, kick.session.id).size());
	}

	@Test
	public void activeSessionSurvivesLeavingAndMainResumesIt() throws Exception {
		// A due date is set so the loader goes on to the main screen, which offers to continue the
		// still-active session.
		mother(app, "duedate", "1-5-2027");
		ActivityController<Kick> first = startFromHistory();
		int id = first.get().session.id;
		tap(first.get(), 1);
		// Leaving the app: the screen goes, and its timer thread with it.
		first.pause().stop().destroy();

		Intent toMain = awaitStarted(Robolectric.buildActivity(Loader.class).setup().get());
		assertEquals(Main.class.getName(), toMain.getComponent().getClassName());
		Main main = Robolectric.buildActivity(Main.class, toMain).setup().get();
		AlertDialog prompt = shownAlert("Continue Kick Session?");
		assertNotNull(prompt);
		// Choice 0 resumes the session in the counter. The kick counter button still leads to the
		// history.
		shadowOf(prompt).clickOnItem(0);
		Intent toKick = next(main, Kick.class);
		main.findViewById(R.id.kickCounter).performClick();
		next(main, KickHistory.class);

		Kick kick = Robolectric.buildActivity(Kick.class, toKick).setup().get();
		assertEquals(id, kick.session.id);
		assertTrue(kick.tracking);
		assertEquals("1", row(kick, 0, R.id.number));
		// After a timer tick has rewritten the row, the session is still the active one.
		long tick = kick.seconds;
		for (long end = System.currentTimeMillis() + 5000; kick.seconds == tick && System.currentTimeMillis() < end; ) {
			Thread.sleep(50);
		}
		Thread.sleep(200);
		assertEquals(id, DBManager.getActiveKickSession(app).id);
		tap(kick, 1);
		assertEquals(2, DBManager.getKicks(app, id).size());
		stop(kick);
	}

	@Test
	public void shareUsesPlainTextForAndroidAndRfc822ForEmail() {
		Kick kick = startFromHistory().get();
		tap(kick, 1);
		// Menu.FIRST + 1 opens the share choices. Choice 3 sends plain text through a chooser, and
		// choice 0 sends email as message/rfc822.
		shadowOf(kick).clickMenuItem(Menu.FIRST + 1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		Intent chooser = shadowOf(kick).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", share.getType());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("has kicked 1 time "));

		shadowOf(kick).clickMenuItem(Menu.FIRST + 1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent email = shadowOf(kick).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822", email.getType());

		// Twitter, signed in: the message opens in the compose dialog.
		Preferences.put(app, "twitterAccessToken", "token");
		shadowOf(kick).clickMenuItem(Menu.FIRST + 1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		TextView tweet = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msg_text);
		assertTrue(tweet.getText().toString().startsWith("I am recording my baby's kicks with BabyBump! My baby has kicked 1 time in "));
		stop(kick);
	}
}
