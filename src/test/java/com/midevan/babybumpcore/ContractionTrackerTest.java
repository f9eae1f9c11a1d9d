/*
 * Drives the contraction tracker, history and main screens under Robolectric against the database
 * that AppTestSupport brings up. Contractions are seeded at millisecond times relative to now(),
 * with durations and intervals stored in seconds. The tests check what the screens store and
 * display: intervals between starts, notes, averages and labour stage, resuming an unfinished
 * contraction, and the share menu's email text. Checks that depend on time allow a margin for slow
 * hosts.
 */
package com.midevan.babybumpcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.Menu;
import android.widget.EditText;

import com.midevan.babybumpcore.model.Contraction;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ContractionTrackerTest extends AppTestSupport {
	/** Now in whole seconds, taken early in a second so that the clicks that follow share it. */
	static long now() throws InterruptedException {
		// If the clock shows 750 ms past a second, this sleeps 20 ms at a time until the
		// millisecond part is below 300 again. It then returns that second with 000 ms, leaving at
		// least 700 ms before the second changes.
		while (System.currentTimeMillis() % 1000 > 300) {
			Thread.sleep(20);
		}
		return System.currentTimeMillis() / 1000 * 1000;
	}

	/** Stores a contraction; end 0 leaves it unfinished. */
	static void seed(Application app, long start, long end, long interval, String notes) {
		Contraction c = new Contraction();
		c.contractionDate = start;
		c.startTime = start;
		c.endTime = end;
		// Duration is whole seconds: start t-300000 and end t-240000 give 60. The interval is
		// stored as passed, 0 for a first contraction.
		c.duration = end == 0 ? 0 : (end - start) / 1000;
		c.interval = interval;
		c.notes = notes;
		DBManager.addContraction(app, c);
	}

	private static String secs(long s) {
		// secs(270) gives "4m 30s", secs(45) gives "45s" and secs(480) gives "8m 0s", the form the
		// screens show.
		return (s / 60 > 0 ? s / 60 + "m " : "") + s % 60 + "s";
	}

	@Test
	public void twoContractionsFiveMinutesApartGiveIntervalAndHistoryAverages() throws Exception {
		ActivityController<ContractionTracker> controller = Robolectric.buildActivity(ContractionTracker.class).setup();
		ContractionTracker tracker = controller.get();
		long t = now();
		seed(app, t - 300000, t - 240000, 0, "");
		// Back on the screen, which rereads the last contraction; then start and stop one.
		controller.pause().resume();
		tracker.findViewById(R.id.start).performClick();
		assertEquals("Current Contraction Details", text(tracker, R.id.contractionDetailsHeader));
		tracker.findViewById(R.id.start).performClick();
		Contraction last = DBManager.getLastContraction(app);
		assertTrue(last.endTime != 0);
		// 300 s, plus whatever a slow host spent between the seed and the tap.
		assertEquals(last.startTime / 1000 - (t - 300000) / 1000, last.interval);
		assertTrue(last.interval >= 300 && last.interval < 330);
		assertEquals(secs(last.interval), text(tracker, R.id.interval));

		ContractionHistory history = open(tracker, R.id.history_button, ContractionHistory.class);
		assertEquals(2, history.list.getAdapter().getCount());
		// Integer mean of the seeded 60 s duration and the new one; a new duration of 1 s would
		// give secs(30).
		assertEquals(secs((60 + last.duration) / 2), text(history, R.id.avg_duration));
		// The expected average interval equals the single measured one, so the first contraction's
		// interval of 0 is left out of it.
		assertEquals(secs(last.interval), text(history, R.id.avg_interval));
		assertEquals("First Stage: Early/Latent", text(history, R.id.labor_stage));
	}

	@Test
	public void historyNamesTheStageForAveragesOnABandEdge() throws Exception {
		long t = now();
		seed(app, t - 900000, t - 850000, 0, "");
		seed(app, t - 660000, t - 610000, 240, "");
		ActivityController<ContractionHistory> history = Robolectric.buildActivity(ContractionHistory.class).setup();
		// durations 50 s (early), interval 240 s (active)
		assertEquals("First Stage: Active", text(history.get(), R.id.labor_stage));
		// Lasts 200 s: (50 + 50 + 200) / 3 is 100, while the intervals still average 240 s.
		seed(app, t - 420000, t - 220000, 240, "");
		// Pausing and resuming makes the open history read the database again.
		history.pause().resume();
		// durations average 100 s (transition)
		assertEquals("First Stage: Transition", text(history.get(), R.id.labor_stage));
	}

	@Test
	public void notesAreSavedOnTheCurrentContractionOnly() throws Exception {
		long t = now();
		seed(app, t - 300000, t - 240000, 0, "first");
		ContractionTracker tracker = Robolectric.buildActivity(ContractionTracker.class).setup().get();
		EditText notes = (EditText) tracker.findViewById(R.id.notes);
		assertEquals("first", notes.getText().toString());
		// Starting a new contraction clears the notes field; the text typed next is stored with
		// the new contraction when it stops.
		tracker.findViewById(R.id.start).performClick();
		assertEquals("", notes.getText().toString());
		notes.setText("second");
		tracker.findViewById(R.id.start).performClick();
		ArrayList<Contraction> cons = DBManager.getContractions(app);
		assertEquals(2, cons.size());
		// getContractions lists newest first, so index 0 is the one just stopped and index 1 the
		// seeded one, whose notes stay "first".
		assertEquals("second", cons.get(0).notes);
		assertEquals("first", cons.get(1).notes);
	}

	@Test
	public void mainResumesAnUnfinishedContractionWithItsStartAndInterval() throws Exception {
		long t = now();
		seed(app, t - 600000, t - 540000, 0, "");
		// An unfinished contraction started 120 s before t, with a 480 s interval that the tracker
		// shows as "8m 0s".
		seed(app, t - 120000, 0, 480, "");
		mother(app, "duedate", "1-5-2027");
		Main main = Robolectric.buildActivity(Main.class, new Intent(app, Main.class).putExtra("fromLoader", "tru")).setup().get();
		AlertDialog prompt = shownAlert("Continue Contraction Session?");
		assertNotNull(prompt);
		// The prompt's first item starts the tracker; that intent is kept to build the tracker
		// below.
		shadowOf(prompt).clickOnItem(0);
		Intent next = next(main, ContractionTracker.class);
		// The contractions button starts the tracker as well.
		main.findViewById(R.id.contractions).performClick();
		next(main, ContractionTracker.class);

		ActivityController<ContractionTracker> controller = Robolectric.buildActivity(ContractionTracker.class, next).setup();
		ContractionTracker tracker = controller.get();
		assertTrue(tracker.tracking);
		// Formatted in the default locale and time zone from the seeded start, and expected to
		// match the screen exactly.
		assertEquals(new SimpleDateFormat("h:mm:ss a").format(new Date(t - 120000)), text(tracker, R.id.starttime));
		assertEquals("8m 0s", text(tracker, R.id.interval));
		// leaving for the history stops the ticker; coming back resumes the contraction
		tracker.findViewById(R.id.history_button).performClick();
		assertFalse(tracker.tracking);
		controller.pause().resume();
		assertTrue(tracker.tracking);
		tracker.findViewById(R.id.start).performClick();
		Contraction last = DBManager.getLastContraction(app);
		assertEquals(480, last.interval);
		// Runs from the seeded start at t-120 s until the tap, so it lasts at least 120 s; the
		// upper bound allows for slow runs.
		assertTrue(last.duration >= 120 && last.duration < 300);
	}

	@Test
	public void shareSaysNoContractionsOrEmailsAveragesAndStage() throws Exception {
		ContractionTracker empty = Robolectric.buildActivity(ContractionTracker.class).setup().get();
		// Menu.FIRST + 1 opens sharing; with no contractions stored it shows only an alert with
		// this title.
		shadowOf(empty).clickMenuItem(Menu.FIRST + 1);
		assertEquals("No Contractions", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

		long t = now();
		seed(app, t - 600000, t - 540000, 0, "");
		// Two 60 s contractions 270 s apart give averages of "1m 0s" and "4m 30s", which the
		// expected text places in the active stage.
		seed(app, t - 330000, t - 270000, 270, "");
		ContractionTracker tracker = Robolectric.buildActivity(ContractionTracker.class).setup().get();
		shadowOf(tracker).clickMenuItem(Menu.FIRST + 1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// The started activity carries the email intent in EXTRA_INTENT, as a chooser does.
		Intent email = shadowOf(tracker).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822", email.getType());
		String body = email.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(body, body.contains("Average Duration: 1m 0s \nAverage Interval: 4m 30s \nLabor Stage: First Stage: Active\n"));
		assertTrue(body, body.contains("Interval: 4m 30s\n"));

		// Facebook: the stand-in's login or feed dialog opens.
		shadowOf(tracker).clickMenuItem(Menu.FIRST + 1);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		// Item 2 of the share prompt must leave a showing dialog other than the prompt.
		shadowOf(prompt).clickOnItem(2);
		assertTrue(ShadowDialog.getLatestDialog() != prompt && ShadowDialog.getLatestDialog().isShowing());
	}
}
