/*
 * Unit-tests the three parsers on hand-built JSON. The response parser returns a parsed object or
 * shows an error alert and returns null, and it can also flatten an account reply into a
 * comma-joined string. The posts parser adds pages to one list with a placeholder for further
 * pages. The forums parser puts each category before its forums.
 */
package com.midevan.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Message;

import com.midevan.community.model.Forums;
import com.midevan.community.model.Posts;
import com.midevan.community.parsers.ForumsParser;
import com.midevan.community.parsers.JsonResponseParser;
import com.midevan.community.parsers.PostsParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

	/**
	 * Wraps the body in a Message and parses it with a live activity so an error dialog can be
	 * shown, then requires a null result and returns that dialog's message.
	 */
	private static String shownFor(String body) {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		Message m = new Message();
		m.obj = body;
		assertNull(JsonResponseParser.parseResponseAndHandleErrors(m, a));
		return CommunityTestSupport.message(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void responsesAreAcceptedOrTheirErrorShown() throws Exception {
		Message m = new Message();
		m.obj = "{\"post\":{\"id\":7}}";
		// A body with no success or errorMessage field is returned parsed; a null activity works
		// here because no dialog is needed.
		assertEquals(7, JsonResponseParser.parseResponseAndHandleErrors(m, null).getJSONObject("post").getInt("id"));
		assertEquals("Not yours", shownFor("{\"success\":false,\"errorMessage\":\"Not yours\"}"));
		// The plain text "Blocked" maps to the blocked message, while "error" and a body that is
		// not JSON both get the generic server error.
		assertEquals("You can't create a post because you've been blocked", shownFor("Blocked"));
		assertTrue(shownFor("error").startsWith("Error getting response from the server."));
		assertTrue(shownFor("<html>").startsWith("Error getting response from the server."));

		// On success the string joins success, token, username, email and userId with commas. On
		// failure it is "false" plus the errorMessage, or "noErrMsg" when none is given.
		assertEquals("true,T1,mom1,a@b.c,42", JsonResponseParser.getStrResponse(
				"{\"success\":true,\"token\":\"T1\",\"user\":{\"username\":\"mom1\",\"email\":\"a@b.c\",\"userId\":42}}"));
		assertEquals("false,Taken", JsonResponseParser.getStrResponse("{\"success\":false,\"errorMessage\":\"Taken\"}"));
		assertEquals("false,noErrMsg", JsonResponseParser.getStrResponse("{\"success\":false}"));
	}

	/**
	 * Builds a page shaped like the server's reply, with "posts" holding a JSON array encoded as a
	 * string and ids running from from to from + count - 1.
	 */
	private static JSONObject page(int numPages, int from, int count) throws Exception {
		JSONArray arr = new JSONArray();
		for (int i = from; i < from + count; i++) {
			arr.put(new JSONObject().put("post", new JSONObject().put("id", i).put("forum_id", 10).put("title", "P" + i).put("body", "b")
					.put("author_username", "mom1").put("created_at", "2012-05-01T10:20:30Z").put("replied_at", "2012-05-01T10:20:30Z")
					.put("replied_by", 1).put("replied_by_username", "mom1").put("replies_count", 3).put("last_reply_id", 1)
					.put("abusive_tracking_records_count", 0)));
		}
		return new JSONObject().put("num_pages", numPages).put("posts", arr.toString());
	}

	@Test
	public void postPagesSwapTheirMorePlaceholder() throws Exception {
		// Page 1 of 2 with 25 posts gives 26 entries, the last with a null title as the load-more
		// placeholder. A replies_count of 3 is stored as "2", one less than the server's count.
		ArrayList<Posts> list = PostsParser.getPostsList(new ArrayList<Posts>(), page(2, 1, 25), 0, 1);
		assertEquals(26, list.size());
		assertNull(list.get(25).getTitle());
		assertEquals("2", list.get(0).getRepliesCount());
		// Page 2 fills the same list object: its one post replaces the placeholder, so the size
		// stays 26, and no new placeholder follows because page 2 is the last.
		assertTrue(list == PostsParser.getPostsList(list, page(2, 26, 1), 0, 2));
		assertEquals(26, list.size());
		assertEquals("P26", list.get(25).getTitle());
	}

	@Test
	public void forumsFollowTheirCategoryAndUnknownCategoriesAreDropped() throws Exception {
		JSONObject o = new JSONObject()
				.put("forum_categories", "[{\"forum_category\":{\"id\":1,\"name\":\"Pregnancy\"}}]")
				.put("forums", "[{\"forum\":{\"id\":10,\"name\":\"A\",\"posts_count\":3,\"is_favorite\":true,\"favorited_count\":1,\"forum_category_id\":1}},"
						+ "{\"forum\":{\"id\":11,\"name\":\"B\",\"posts_count\":0,\"is_favorite\":false,\"favorited_count\":0,\"forum_category_id\":9}}]");
		// Category 1 comes first, then forum A; forum B points at category 9, which is not listed,
		// so it is dropped, leaving two entries.
		ArrayList<Forums> list = ForumsParser.getForumsList(o);
		assertEquals(2, list.size());
		assertEquals("Pregnancy", list.get(0).getName());
		assertEquals("A", list.get(1).getName());
		assertEquals("true", list.get(1).getIsFav());
	}
}
