/*
 * Covers the thread screen of a post. Replying raises the reply count. The author's own post
 * offers edit and delete actions. A favourite chosen while logged out resumes after login, and the
 * post can be reported. Another user's reply can only be reported, while the user's own reply can
 * be edited and deleted. Each scenario opens the thread through a tap in forum 10 and reopens it
 * from the same intent to see reloaded data.
 */
package com.midevan.community;

import static com.midevan.babybumpcore.AppTestSupport.clickOk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.midevan.babybumpcore.R;
import com.midevan.community.activity.LoginActivity;
import com.midevan.community.activity.NewPostActivity;
import com.midevan.community.activity.PostsActivity;
import com.midevan.community.activity.RepliesActivity;
import com.midevan.community.activity.ReplyActivity;
import com.midevan.community.model.GlobalConfig;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RepliesActivityTest extends CommunityTestSupport {

	/** Opens forum 10 and returns the intent that tapping its first post starts. */
	private Intent tapFirstPost() throws InterruptedException {
		Intent i = new Intent(context(), PostsActivity.class).putExtra("ID", "10").putExtra("NAME", "First Trimester");
		PostsActivity a = Robolectric.buildActivity(PostsActivity.class, i).setup().get();
		ListView list = a.findViewById(android.R.id.list);
		waitFor(() -> list.getAdapter() != null);
		shadowOf(list).performItemClick(0);
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * Builds a thread screen and waits until its list has exactly the given number of rows: the
	 * post plus one per reply.
	 */
	private RepliesActivity thread(Intent i, int rows) throws InterruptedException {
		RepliesActivity a = Robolectric.buildActivity(RepliesActivity.class, i).setup().get();
		waitFor(() -> list(a).getAdapter() != null && list(a).getAdapter().getCount() == rows);
		return a;
	}

	private static ListView list(Activity a) {
		return a.findViewById(android.R.id.list);
	}

	/**
	 * Taps a row and returns the action dialog with the expected title.
	 */
	private static AlertDialog tapRow(RepliesActivity a, int position, String title) throws InterruptedException {
		shadowOf(list(a)).performItemClick(position);
		return alert(title);
	}

	/**
	 * Both the reply and the post-edit screens use these field and button ids; a successful submit
	 * finishes with REFRESH_ACTIVITY.
	 */
	private static void submit(Activity a, String text) throws InterruptedException {
		((EditText) a.findViewById(R.id.message)).setText(text);
		a.findViewById(R.id.submit_button).performClick();
		waitFor(a::isFinishing);
		assertEquals(GlobalConfig.REFRESH_ACTIVITY, shadowOf(a).getResultCode());
	}

	@Test
	public void replyRaisesTheReplyCount() throws Exception {
		post(account("mom2", false).get("token").getAsString(), "Morning sickness", "Any tips?");
		account("mom1", true);
		Intent open = tapFirstPost();
		RepliesActivity a = thread(open, 1);
		assertTrue(row(list(a), 0).startsWith("Morning sickness|Any tips?|Author: mom2|Created "));

		a.findViewById(R.id.new_post_button).performClick();
		Intent reply = shadowOf(a).getNextStartedActivity();
		assertEquals(ReplyActivity.class.getName(), reply.getComponent().getClassName());
		// The intent from the reply button goes straight to ReplyActivity, and after submitting,
		// the reopened thread shows the reply as a second row.
		submit(Robolectric.buildActivity(ReplyActivity.class, reply).setup().get(), "Ginger helps");

		RepliesActivity again = thread(open, 2);
		assertTrue(row(list(again), 1).startsWith("Ginger helps|Author: mom1|Replied "));
		Intent posts = new Intent(context(), PostsActivity.class).putExtra("ID", "10");
		ListView postList = list(Robolectric.buildActivity(PostsActivity.class, posts).setup().get());
		waitFor(() -> postList.getAdapter() != null);
		// The forum list now reports one reply for the post along with its last-reply line.
		assertTrue(row(postList, 0).contains("|1 replies |Last reply "));
	}

	@Test
	public void ownPostCanBeEditedAndDeleted() throws Exception {
		String token = account("mom1", true).get("token").getAsString();
		String kept = post(token, "Kept", "Stays");
		post(token, "Morning sickness", "Any tips?");
		Intent open = tapFirstPost();
		// The stored current post id is overwritten with the other post's id before the thread
		// opens. The edit and delete below must still act on "Morning sickness", and the final
		// check that "Kept" survives depends on that.
		GlobalConfig.currentPostId = kept; // an earlier screen stored another post
		RepliesActivity a = thread(open, 1);

		AlertDialog actions = tapRow(a, 0, "Post Actions");
		// The author's own post offers five actions, where index 3 edits and index 4 deletes.
		assertEquals(5, actions.getListView().getAdapter().getCount());
		shadowOf(actions).clickOnItem(3);
		Intent edit = shadowOf(a).getNextStartedActivity();
		assertEquals(NewPostActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals("Morning sickness", edit.getStringExtra("POST_SUBJECT"));
		assertEquals("Any tips?", edit.getStringExtra("POST_BODY"));
		// The edit opens NewPostActivity prefilled with subject and body, and only the message is
		// changed before submitting.
		submit(Robolectric.buildActivity(NewPostActivity.class, edit).setup().get(), "Any tips at all?");
		assertTrue(row(list(thread(open, 1)), 0).contains("|Any tips at all?|"));

		shadowOf(tapRow(a, 0, "Post Actions")).clickOnItem(4);
		clickOk(alert("Delete Post?"));
		clickOk(alert("Post Deleted"));
		assertTrue(a.isFinishing());
		// Deleting finishes with REFRESH_LIST_VIEW, the result PostsActivity answers with a
		// reload.
		assertEquals(GlobalConfig.REFRESH_LIST_VIEW, shadowOf(a).getResultCode());
		String left = call("GET", GlobalConfig.URL + "forums/10/posts.json?page=1", null).get("posts").getAsString();
		assertTrue(left.contains("\"title\":\"Kept\"") && !left.contains("Morning sickness"));
	}

	@Test
	public void favouriteAfterLoginThenReportThePost() throws Exception {
		post(account("mom2", false).get("token").getAsString(), "Morning sickness", "Any tips?");
		// No one is logged in when the thread opens, so the favourite menu item starts the login
		// screen.
		RepliesActivity a = thread(tapFirstPost(), 1);

		shadowOf(a).clickMenuItem(2);
		Intent login = shadowOf(a).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		account("mom1", true);
		// After an account exists, answering the login with the REPORT_ABUSE result code makes the
		// screen carry on with the favourite, which asks for confirmation.
		shadowOf(a).receiveResult(login, GlobalConfig.REPORT_ABUSE, null);
		clickOk(alert("Add Favorite?"));
		alert("Favorite Added");
		String token = prefs().getString("token", "");
		// The favourite is confirmed by the server's own count of favourite posts.
		assertEquals(1, call("GET", GlobalConfig.URL + "data/mine.json?token=" + token, null).get("favorite_posts_total").getAsInt());

		// Menu item 1 reports the post, after which the server lists the post with one abuse
		// record.
		shadowOf(a).clickMenuItem(1);
		clickOk(alert("Report Abuse?"));
		alert("Report Abuse");
		assertTrue(call("GET", GlobalConfig.URL + "forums/10/posts.json?page=1", null).get("posts").getAsString()
				.contains("\"abusive_tracking_records_count\":1"));
	}

	@Test
	public void othersRepliesCanBeReportedAndOwnEditedAndDeleted() throws Exception {
		String other = account("mom2", false).get("token").getAsString();
		String postId = post(other, "Morning sickness", "Any tips?");
		String token = account("mom1", true).get("token").getAsString();
		String replies = GlobalConfig.URL + "forums/10/posts/" + postId + "/replies.json?token=";
		call("POST", replies + token, "{\"reply\":{\"body\":\"Mine\"}}");
		call("POST", replies + other, "{\"reply\":{\"body\":\"Theirs\"}}");
		Intent open = tapFirstPost();
		// Three rows: the post, the user's reply "Mine", then the other user's "Theirs".
		RepliesActivity a = thread(open, 3);

		// A reply by someone else offers a single action, reporting it.
		AlertDialog actions = tapRow(a, 2, "Reply Actions");
		assertEquals(1, actions.getListView().getAdapter().getCount());
		shadowOf(actions).clickOnItem(0);
		clickOk(alert("Report Abusive Reply?"));
		alert("Report Abuse");

		// On the user's own reply, item 1 edits with the body prefilled as REPLY_BODY and item 2
		// deletes.
		shadowOf(tapRow(a, 1, "Reply Actions")).clickOnItem(1);
		Intent edit = shadowOf(a).getNextStartedActivity();
		assertEquals("Mine", edit.getStringExtra("REPLY_BODY"));
		submit(Robolectric.buildActivity(ReplyActivity.class, edit).setup().get(), "Mine, edited");
		assertTrue(row(list(thread(open, 3)), 1).startsWith("Mine, edited|"));

		shadowOf(tapRow(a, 1, "Reply Actions")).clickOnItem(2);
		clickOk(alert("Delete Reply?"));
		alert("Reply Deleted");
		// After the deletion the same screen shows two rows with "Theirs" moved up, without being
		// reopened.
		assertEquals(2, list(a).getAdapter().getCount());
		assertTrue(row(list(a), 1).startsWith("Theirs|"));
	}
}
