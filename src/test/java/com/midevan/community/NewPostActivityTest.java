/*
 * Covers writing a post. A new post appears first in its forum and is counted and listed under the
 * author's own posts. Blank fields, a server rejection and a blocked author each raise an alert
 * and keep the screen open.
 */
package com.midevan.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.midevan.babybumpcore.R;
import com.midevan.community.activity.MyPostActivity;
import com.midevan.community.activity.NewPostActivity;
import com.midevan.community.activity.PostsActivity;
import com.midevan.community.model.GlobalConfig;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NewPostActivityTest extends CommunityTestSupport {

	/**
	 * Builds a posts screen from the intent and waits for its asynchronously loaded list.
	 */
	private static ListView shownList(Intent i) throws InterruptedException {
		ListView list = Robolectric.buildActivity(PostsActivity.class, i).setup().get().findViewById(android.R.id.list);
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	/**
	 * Builds the new-post screen, types subject and message and presses submit; it does not wait,
	 * so callers wait for finishing or for an alert.
	 */
	private static NewPostActivity write(Intent i, String subject, String message) {
		NewPostActivity a = Robolectric.buildActivity(NewPostActivity.class, i).setup().get();
		((EditText) a.findViewById(R.id.subject)).setText(subject);
		((EditText) a.findViewById(R.id.message)).setText(message);
		a.findViewById(R.id.submit_button).performClick();
		return a;
	}

	@Test
	public void newPostShowsFirstInTheForumAndUnderMine() throws Exception {
		post(account("mom2", false).get("token").getAsString(), "Older", "First!");
		account("mom1", true);
		Intent forum = new Intent(context(), PostsActivity.class).putExtra("ID", "10").putExtra("NAME", "First Trimester");
		PostsActivity posts = Robolectric.buildActivity(PostsActivity.class, forum).setup().get();
		posts.findViewById(R.id.new_post_button).performClick();
		// The intent started by the forum's new-post button is passed straight in, so the screen
		// gets whatever extras PostsActivity supplies.
		NewPostActivity a = write(shadowOf(posts).getNextStartedActivity(), "Cravings", "Pickles?");
		waitFor(a::isFinishing);
		// A successful submit finishes with REFRESH_ACTIVITY.
		assertEquals(GlobalConfig.REFRESH_ACTIVITY, shadowOf(a).getResultCode());

		// The newer post sorts above "Older" and shows no replies yet.
		assertTrue(row(shownList(forum), 0).startsWith("Cravings|Pickles?|Author: mom1|no replies |Created "));
		MyPostActivity mine = Robolectric.buildActivity(MyPostActivity.class).setup().get();
		ListView rows = mine.findViewById(android.R.id.list);
		// With no favourite forums the summary has four rows, and the wait also needs the post
		// count loaded from the server.
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 4);
		assertEquals("My Posts|1|", row(rows, 1));
		shadowOf(rows).performItemClick(1);
		Intent myPosts = shadowOf(mine).getNextStartedActivity();
		// ISFROMMINE makes the posts screen list only the user's own posts, so it shows one row
		// even though the forum holds two posts.
		assertTrue(myPosts.getBooleanExtra("ISFROMMINE", false));
		ListView list = shownList(myPosts);
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(row(list, 0).startsWith("Cravings|"));
	}

	@Test
	public void emptyFieldsServerErrorsAndBlockingKeepTheScreenOpen() throws Exception {
		account("mom1", true);
		Intent i = new Intent(context(), NewPostActivity.class).putExtra("FORUMID", "10");
		// A subject of one space is refused on the screen, while a message of spaces gets through
		// to the server and comes back as its "Error" alert.
		write(i, " ", "Pickles?");
		assertEquals("Both Subject and Message are required and cannot be empty.", message(alert("Cannot Send Message")));

		NewPostActivity a = write(i, "Cravings", "   ");
		assertEquals("A subject and a message are required", message(alert("Error")));
		assertFalse(a.isFinishing());

		// After the author is blocked, a valid post raises the blocked alert instead of finishing.
		server.block("mom1");
		a = write(i, "Cravings", "Pickles?");
		alert("You've been blocked");
		assertFalse(a.isFinishing());
	}
}
