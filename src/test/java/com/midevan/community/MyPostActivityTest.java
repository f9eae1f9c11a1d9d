/*
 * Checks the personal summary screen. Logged out, it shows three zero counts without a request,
 * and its rows start nothing. Logged in, it loads counts and a section for favourite forums, whose
 * rows open the replies view or the forum. A pause and resume during a load must not leave a
 * progress dialog showing.
 */
package com.midevan.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.midevan.community.activity.MyPostActivity;
import com.midevan.community.activity.PostsActivity;
import com.midevan.community.model.GlobalConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class MyPostActivityTest extends CommunityTestSupport {

	@Test
	public void loggedOutShowsZeroCountsWithoutARequest() {
		MyPostActivity a = Robolectric.buildActivity(MyPostActivity.class).setup().get();
		ListView rows = a.findViewById(android.R.id.list);
		assertEquals(4, rows.getAdapter().getCount());
		assertEquals("My Posts|", row(rows, 0));
		assertEquals("My Posts|0|", row(rows, 1));
		assertEquals("My Replies|0|", row(rows, 2));
		assertEquals("My Favorite Posts|0|", row(rows, 3));
		// Tapping a count row while logged out starts no activity.
		shadowOf(rows).performItemClick(1);
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void loggedInListsRepliesAndFavouriteForums() throws Exception {
		String postId = post(account("mom2", false).get("token").getAsString(), "Morning sickness", "Any tips?");
		String token = account("mom1", true).get("token").getAsString();
		call("POST", GlobalConfig.URL + "forums/10/posts/" + postId + "/replies.json?token=" + token, "{\"reply\":{\"body\":\"Ginger\"}}");
		// Favouriting forum 20 adds a "My Forums" header and one forum row to the four base rows,
		// which is why the wait looks for six.
		call("GET", GlobalConfig.URL + "forums/20/favorite.json?token=" + token, null);
		MyPostActivity a = Robolectric.buildActivity(MyPostActivity.class).setup().get();
		ListView rows = a.findViewById(android.R.id.list);
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 6);
		assertEquals("My Posts|0|", row(rows, 1));
		assertEquals("My Replies|1|", row(rows, 2));
		assertEquals("My Forums|", row(rows, 4));
		assertEquals("Newborns|0|", row(rows, 5));

		// The replies row opens a posts screen whose row shows the post and, after it, the reply
		// with its author.
		shadowOf(rows).performItemClick(2);
		Intent replies = shadowOf(a).getNextStartedActivity();
		ListView list = Robolectric.buildActivity(PostsActivity.class, replies).setup().get().findViewById(android.R.id.list);
		assertTrue(row(list, 0).startsWith("First Trimester|Morning sickness|Any tips?|Author: mom2|Ginger|Author: mom1|Replied "));

		shadowOf(rows).performItemClick(5);
		Intent forum = shadowOf(a).getNextStartedActivity();
		assertEquals("20", forum.getStringExtra("ID"));
		// A row in the favourite-forums section opens that forum with ISFAV set to "true".
		assertEquals("true", forum.getStringExtra("ISFAV"));
	}

	@Test
	public void pauseAndResumeDuringALoadLeavesNoSpinner() throws Exception {
		account("mom1", true);
		ActivityController<MyPostActivity> c = Robolectric.buildActivity(MyPostActivity.class);
		synchronized (server) { // the stand-in answers only after the second load has started
			// Setup, pause and resume all run while the server's monitor is held, so the load
			// started on setup is still pending when resume starts another.
			c.setup().pause().resume();
		}
		ListView rows = c.get().findViewById(android.R.id.list);
		// The wait passes only once the list is filled and no dialog is left showing, so a
		// progress dialog from the interrupted load must also have been dismissed.
		waitFor(() -> rows.getAdapter() != null && ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
	}
}
