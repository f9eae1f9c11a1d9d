/*
 * Covers the forum's posts screen. It pages 25 posts at a time with a "Load More" row and reloads
 * from page one when a thread screen reports a deletion. New posts go through login until a token
 * is stored. The favourite menu item asks for confirmation, and a blocked user is told so and the
 * screen closes.
 */
package com.midevan.community;

import static com.midevan.babybumpcore.AppTestSupport.clickOk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.midevan.community.activity.LoginActivity;
import com.midevan.community.activity.NewPostActivity;
import com.midevan.community.activity.PostsActivity;
import com.midevan.community.model.GlobalConfig;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PostsActivityTest extends CommunityTestSupport {

	/**
	 * Opens forum 10 as not a favourite and waits for its asynchronously loaded list.
	 */
	private PostsActivity open() throws InterruptedException {
		Intent i = new Intent(context(), PostsActivity.class).putExtra("ID", "10").putExtra("NAME", "First Trimester")
				.putExtra("ISFAV", "false");
		PostsActivity a = Robolectric.buildActivity(PostsActivity.class, i).setup().get();
		waitFor(() -> list(a).getAdapter() != null);
		return a;
	}

	private static ListView list(PostsActivity a) {
		return a.findViewById(android.R.id.list);
	}

	@Test
	public void loadMoreAppendsTheNextPageAndReloadAfterDeleteStartsAtPageOne() throws Exception {
		String token = account("mom1", false).get("token").getAsString();
		// Twenty-six posts exceed one page, so the screen shows the 25 newest with Post 26 first
		// and a "Load More" row last.
		for (int i = 1; i <= 26; i++)
			post(token, "Post " + i, "Body " + i);
		PostsActivity a = open();
		ListView list = list(a);
		assertEquals(26, list.getAdapter().getCount());
		assertTrue(row(list, 0).startsWith("Post 26|Body 26|Author: mom1|"));
		assertEquals("Load More|", row(list, 25));

		// Loading page 2 replaces that row with Post 1, the oldest, so the count stays 26.
		shadowOf(list).performItemClick(25);
		waitFor(() -> row(list, 25).startsWith("Post 1|"));
		assertEquals(26, list.getAdapter().getCount());

		// a post deleted from the thread screen comes back as REFRESH_LIST_VIEW
		shadowOf(list).performItemClick(0);
		Intent thread = shadowOf(a).getNextStartedActivity();
		// The post is deleted on the server and the result is delivered as if the thread screen
		// had finished, which makes the screen reload from page one. The 25 remaining posts then
		// fit a single page, so no "Load More" row follows Post 1.
		call("DELETE", GlobalConfig.URL + "forums/10/posts/" + thread.getStringExtra("POSTID") + ".json?token=" + token, null);
		shadowOf(a).receiveResult(thread, GlobalConfig.REFRESH_LIST_VIEW, null);
		waitFor(() -> list.getAdapter().getCount() == 25 && row(list, 0).startsWith("Post 25|"));
		assertTrue(row(list, 24).startsWith("Post 1|"));
	}

	@Test
	public void newPostWhenLoggedOutGoesThroughLogin() throws Exception {
		account("mom1", false);
		PostsActivity a = open();
		a.findViewById(com.midevan.babybumpcore.R.id.new_post_button).performClick();
		Intent login = shadowOf(a).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(NewPostActivity.class.getName(), login.getStringExtra("WHICHCLASS"));
		assertEquals("10", login.getStringExtra("FORUMID"));

		// Any non-empty token in preferences is enough for the button to open the new-post screen
		// directly.
		prefs().edit().putString("token", "t").commit();
		a.findViewById(com.midevan.babybumpcore.R.id.new_post_button).performClick();
		Intent newPost = shadowOf(a).getNextStartedActivity();
		assertEquals(NewPostActivity.class.getName(), newPost.getComponent().getClassName());
		assertEquals("10", newPost.getStringExtra("FORUMID"));
	}

	@Test
	public void favouriteForumThenBlockedUser() throws Exception {
		account("mom1", true);
		PostsActivity a = open();
		// Menu item 1 toggles the favourite: here it adds it after a confirmation, and the
		// server's forum listing then shows forum 10 as favourite.
		shadowOf(a).clickMenuItem(1);
		clickOk(alert("Add Favorite?"));
		clickOk(alert("Favorite Added"));
		String forums = call("GET", GlobalConfig.URL + "forum_categories/with_forums.json?token=" + prefs().getString("token", ""), null)
				.get("forums").getAsString();
		assertTrue(forums.contains("\"id\":10,\"name\":\"First Trimester\",\"posts_count\":0,\"is_favorite\":true"));

		// Once the user is blocked, the removal is answered with the blocked alert and the screen
		// finishes.
		server.block("mom1");
		shadowOf(a).clickMenuItem(1);
		clickOk(alert("Remove Favorite?"));
		clickOk(alert("You've been blocked"));
		assertTrue(a.isFinishing());
	}
}
