/*
 * Builds the community tab screen against the server that CommunityTestSupport starts, then checks
 * its two tabs and the first rows of their lists. The four shadows in @Config replace
 * Robolectric's TabHost shadows with empty ones so the real tab code runs. HostedActivities builds
 * each tab's activity through Robolectric from the class name in the intent's component.
 */
package com.midevan.community;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.midevan.babybumpcore.R;
import com.midevan.community.activity.CommunityActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadows keep tabs without views, so these shadows let the real
 * TabHost run and host each tab's activity built by Robolectric.
 */
@Config(shadows = { CommunityActivityTest.RealTabHost.class, CommunityActivityTest.RealTabSpec.class,
		CommunityActivityTest.RealTabActivity.class, CommunityActivityTest.HostedActivities.class })
public class CommunityActivityTest extends CommunityTestSupport {

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivityGroup {
	}

	@Implements(LocalActivityManager.class)
	public static class HostedActivities {
		@Implementation
		protected Window startActivity(String id, Intent intent) throws Exception {
			Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(c, intent).setup().get().getWindow();
		}
	}

	@Test
	public void showsAllForumsAndMineTabs() throws Exception {
		CommunityActivity a = Robolectric.buildActivity(CommunityActivity.class).setup().get();
		TabWidget tabs = a.getTabWidget();
		assertEquals(2, tabs.getTabCount());
		assertEquals("All Forums", ((TextView) tabs.getChildAt(0).findViewById(android.R.id.title)).getText().toString());
		assertEquals("Mine", ((TextView) tabs.getChildAt(1).findViewById(android.R.id.title)).getText().toString());
		// The title of the second, unselected tab uses the app's text color.
		assertEquals(a.getResources().getColor(R.color.text), ((TextView) tabs.getChildAt(1).findViewById(android.R.id.title)).getCurrentTextColor());
		assertEquals(0, a.getTabHost().getCurrentTab());
		ListView forums = a.getTabHost().getCurrentView().findViewById(android.R.id.list);
		// The forum list is filled after a server response, so the main looper is idled until the
		// adapter is set.
		waitFor(() -> forums.getAdapter() != null);
		// row adds each TextView's text followed by "|", so the first forum row holds the single
		// text Pregnancy.
		assertEquals("Pregnancy|", row(forums, 0));

		a.getTabHost().setCurrentTab(1);
		ListView mine = a.getTabHost().getCurrentView().findViewById(android.R.id.list);
		// Row 1 of the Mine list is read without waiting, and it shows My Posts with a count of 0.
		assertEquals("My Posts|0|", row(mine, 1));
	}
}
