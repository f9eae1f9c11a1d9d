/*
 * Checks that the forum list shows category header rows followed by their forums with post counts,
 * and that only a forum row opens that forum's posts screen with its id, name and favourite flag
 * passed as string extras.
 */
package com.midevan.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.midevan.community.activity.ForumsActivity;
import com.midevan.community.activity.PostsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ForumsActivityTest extends CommunityTestSupport {

	@Test
	public void forumsAreListedUnderTheirCategoryAndOpenTheirPosts() throws Exception {
		post(account("mom1", false).get("token").getAsString(), "Morning sickness", "Any tips?");
		ForumsActivity a = Robolectric.buildActivity(ForumsActivity.class).setup().get();
		ListView list = a.findViewById(android.R.id.list);
		// Forums load asynchronously, so the adapter is polled until it exists.
		waitFor(() -> list.getAdapter() != null);

		// Seven rows mix headers, rendered as a name and one bar, with forum rows that add a post
		// count; First Trimester shows 1 for the post created above and Second Trimester shows 0.
		assertEquals(7, list.getAdapter().getCount());
		assertEquals("Pregnancy|", row(list, 0));
		assertEquals("First Trimester|1|", row(list, 1));
		assertEquals("Second Trimester|0|", row(list, 2));
		assertEquals("Parenting|", row(list, 4));

		// Tapping the "Parenting" header starts nothing, while tapping the forum row starts
		// PostsActivity for forum 10, marked as not favourite.
		shadowOf(list).performItemClick(4);
		assertNull(shadowOf(a).getNextStartedActivity());
		shadowOf(list).performItemClick(1);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(PostsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("10", next.getStringExtra("ID"));
		assertEquals("First Trimester", next.getStringExtra("NAME"));
		assertEquals("false", next.getStringExtra("ISFAV"));
	}
}
