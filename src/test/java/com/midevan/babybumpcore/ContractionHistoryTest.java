/*
 * Checks that deletions on the history screen reach the database. Three contractions are seeded
 * through ContractionTrackerTest's helpers, with intervals in seconds between starts. They are
 * removed one at a time by long-press and confirm, and then all together from the menu. Each step
 * compares the stored intervals and the list's row count.
 */
package com.midevan.babybumpcore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.Menu;

import com.midevan.babybumpcore.model.Contraction;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

public class ContractionHistoryTest extends AppTestSupport {
	/**
	 * Calls the list's long-click listener directly for the row at pos, then confirms the dialog
	 * it opens with the positive button.
	 */
	private static void longPressAndDelete(ContractionHistory history, int pos) {
		history.list.getOnItemLongClickListener().onItemLongClick(history.list, null, pos, 0);
		clickOk(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void deletingFixesTheNextIntervalAndDeleteAllEmptiesTheList() throws Exception {
		long t = ContractionTrackerTest.now();
		ContractionTrackerTest.seed(app, t - 600000, t - 590000, 0, "");
		ContractionTrackerTest.seed(app, t - 400000, t - 390000, 200, "");
		ContractionTrackerTest.seed(app, t - 100000, t - 90000, 300, "");
		ContractionHistory history = Robolectric.buildActivity(ContractionHistory.class).setup().get();
		assertEquals(3, history.list.getAdapter().getCount());

		// The middle one: the newest now counts from the oldest.
		longPressAndDelete(history, 1);
		ArrayList<Contraction> cons = DBManager.getContractions(app);
		assertEquals(2, cons.size());
		// getContractions lists newest first, so index 0 is the one started at t-100 s; counted
		// from the oldest at t-600 s, its interval is 500 s.
		assertEquals(500, cons.get(0).interval);
		assertEquals(2, history.list.getAdapter().getCount());

		// The first one: the next becomes the first, with no interval.
		longPressAndDelete(history, 1);
		cons = DBManager.getContractions(app);
		assertEquals(1, cons.size());
		assertEquals(0, cons.get(0).interval);

		// Menu.FIRST is the delete-all item; its dialog is checked by title before OK empties both
		// the database and the list.
		shadowOf(history).clickMenuItem(Menu.FIRST);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.delete_all_contractions_question_mark), shadowOf(confirm).getTitle().toString());
		clickOk(confirm);
		assertEquals(0, DBManager.getContractions(app).size());
		assertEquals(0, history.list.getAdapter().getCount());
	}
}
