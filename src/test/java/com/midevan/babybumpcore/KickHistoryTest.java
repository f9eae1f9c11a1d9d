/*
 * Robolectric tests for the list of stored kick-count sessions. A seed helper writes sessions and
 * their kicks straight to the database, and the list adapter's views are then inspected. The tests
 * cover newest-first order, opening a row as a read-only session, and storing a kick time beyond
 * the 32-bit seconds range. They also cover emailing the history and deleting all of it.
 */
package com.midevan.babybumpcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.widget.TextView;

import com.midevan.babybumpcore.lists.KickHistoryItem;
import com.midevan.babybumpcore.model.Kick;
import com.midevan.babybumpcore.model.KickSession;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class KickHistoryTest extends AppTestSupport {
	/** A stored session that started minutesAgo, lasting 10 minutes, with kicks at 60 s steps. */
	private int seed(int minutesAgo, int kicks, String notes) {
		// Drops the millisecond part of the current time, then moves back the given minutes. The
		// session spans 600 s, and kick i sits i × 60 s in. The kicks use s.id as set by
		// addKickSession.
		KickSession s = new KickSession();
		s.starTime = System.currentTimeMillis() / 1000 * 1000 - minutesAgo * 60000L;
		s.date = s.starTime;
		s.endTime = s.starTime + 600000;
		s.duration = 600;
		s.numberOfKicks = kicks;
		s.notes = notes;
		DBManager.addKickSession(app, s);
		for (int i = 1; i <= kicks; i++) {
			Kick k = new Kick();
			k.kickSessionId = s.id;
			k.kickSessionTime = i * 60;
			k.kickTime = s.starTime + i * 60000;
			DBManager.addKick(app, k);
		}
		return s.id;
	}

	/**
	 * Inflates the adapter view at the position and returns the text of the given child view.
	 */
	private static String row(KickHistory h, int pos, int id) {
		return ((TextView) h.list.getAdapter().getView(pos, null, h.list).findViewById(id)).getText().toString();
	}

	@Test
	public void newestFirstAndARowOpensThatSessionReadOnly() {
		// The sessions start 120, 60 and 5 minutes ago. Newest first puts the "active" one at
		// position 0 and the two-kick session at position 2. A 600 s duration is formatted as
		// 0:10:00.
		int older = seed(120, 2, "inactive");
		seed(60, 5, "inactive");
		seed(5, 1, "active");
		KickHistory history = Robolectric.buildActivity(KickHistory.class).setup().get();
		assertEquals(3, history.list.getAdapter().getCount());
		assertEquals("active", row(history, 0, R.id.duration));
		assertEquals("5", row(history, 1, R.id.kicks));
		assertEquals("0:10:00", ((KickHistoryItem) history.list.getAdapter().getItem(1)).getDuration());
		assertEquals("2", row(history, 2, R.id.kicks));

		// All sessions are stopped first, so the opened session shows as not tracking.
		DBManager.stopAllKickSessions(app);
		history.list.performItemClick(null, 2, 0);
		Intent open = shadowOf(history).getNextStartedActivity();
		assertEquals(older, open.getIntExtra("sessionId", -1));
		// The session opened from the row lists its two stored kicks. A tap only shows the
		// "Read-only" toast and adds no kick.
		com.midevan.babybumpcore.Kick kick = Robolectric.buildActivity(com.midevan.babybumpcore.Kick.class, open).setup().get();
		assertFalse(kick.tracking);
		assertEquals(2, kick.list.getAdapter().getCount());
		// Runs the posted UI updates so the elapsed-time label is filled in before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("0:10:00", ((TextView) kick.findViewById(R.id.timeElapsed)).getText().toString());
		kick.findViewById(R.id.newsession).performClick();
		assertEquals("Read-only", ShadowToast.getTextOfLatestToast());
		assertEquals(2, DBManager.getKicks(app, older).size());
	}

	@Test
	public void aKickTimeAfter2038ReadsBackWhole() {
		Kick k = new Kick();
		k.kickSessionId = 1;
		// This is 2208988800 seconds, above 2147483647, so the time only survives if it is kept
		// wider than a 32-bit seconds value. Both read paths must return it unchanged.
		k.kickTime = 2208988800000L; // 1 Jan 2040
		DBManager.addKick(app, k);
		assertEquals(k.kickTime, DBManager.getKicks(app, 1).get(0).kickTime);
		assertEquals(k.kickTime, DBManager.getAllKicks(app).get(0).kickTime);
	}

	@Test
	public void emailHistoryAndDeleteAll() throws Exception {
		seed(30, 4, "inactive");
		KickHistory history = Robolectric.buildActivity(KickHistory.class).setup().get();
		// Menu.FIRST + 1 emails the history as message/rfc822; Menu.FIRST deletes every session.
		shadowOf(history).clickMenuItem(Menu.FIRST + 1);
		Intent email = awaitStarted(history).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822", email.getType());
		assertEquals("My Kick Counts", email.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("Kicks: 4\n"));

		shadowOf(history).clickMenuItem(Menu.FIRST);
		assertEquals(0, history.list.getAdapter().getCount());
		assertEquals(0, DBManager.getKickSessions(app).size());
		shadowOf(history).clickMenuItem(Menu.FIRST + 1);
		email = awaitStarted(history).getParcelableExtra(Intent.EXTRA_INTENT);
		// Once the history is empty, the email body is the fixed no-records line.
		assertEquals("You have no kick counts recorded\n", email.getStringExtra(Intent.EXTRA_TEXT));
	}
}
