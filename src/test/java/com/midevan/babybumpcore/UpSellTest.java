/*
 * Tests, under Robolectric, how the free edition leads the user to a three-page upgrade gallery
 * and what that gallery's buttons do. Each test builds real activities through Robolectric
 * controllers, clicks their views and reads the intents they start from the shadow.
 * UpSellGalleryActivity.isShowingUpsellScreen is static state that the tests read and also set by
 * hand, so each check of it depends on what ran before it in the same test.
 */
package com.midevan.babybumpcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Gallery;

import com.midevan.babybumpcore.util.ViewUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class UpSellTest extends AppTestSupport {
	@Before
	public void setUp() {
		mother(app, 45);
		// Set before any activity is built, so every screen built in these tests is created with
		// the free-app flag on.
		ViewUtils.fromFreeApp = true;
	}

	/**
	 * Asks the adapter for the page view directly, with no recycled view, so its buttons can be
	 * clicked without scrolling the Gallery. It also asserts exactly three pages, so position must
	 * be 0, 1 or 2.
	 */
	private static View page(UpSellGalleryActivity a, int position) {
		Gallery g = (Gallery) a.findViewById(R.id.gallery);
		assertEquals(3, g.getAdapter().getCount());
		return g.getAdapter().getView(position, null, g);
	}

	@Test
	public void freeProfileUpgradeButtonOpensPagesOnceAndUpgradeOpensMarket() {
		Main main = Robolectric.buildActivity(Main.class, new Intent(app, Main.class)).setup().get();
		main.findViewById(R.id.upgrade_button).performClick();
		Intent i = next(main, UpSellGalleryActivity.class);
		// A second tap on the same button must start nothing; getNextStartedActivity gives null
		// when no further activity was started.
		main.findViewById(R.id.upgrade_button).performClick();
		assertNull(shadowOf(main).getNextStartedActivity());

		// The gallery is built from the very intent Main sent, so any extras Main added reach it.
		UpSellGalleryActivity a = Robolectric.buildActivity(UpSellGalleryActivity.class, i).setup().get();
		page(a, 2).findViewById(R.id.upsell_upgrade_button).performClick();
		Intent market = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertTrue(market.getDataString().startsWith("market://"));
	}

	@Test
	public void freeJournalChartsButtonOpensThePages() {
		// Today's date is used so the journal opens on the current day, with week 6 passed as an
		// extra.
		java.util.Calendar cal = java.util.Calendar.getInstance();
		Intent i = JournalDayTest.dayIntent(cal.get(java.util.Calendar.YEAR), cal.get(java.util.Calendar.MONTH),
				cal.get(java.util.Calendar.DAY_OF_MONTH)).putExtra("week", 6);
		JournalDay journal = Robolectric.buildActivity(JournalDay.class, i).setup().get();
		journal.findViewById(R.id.viewCharts).performClick();
		next(journal, UpSellGalleryActivity.class);
		assertTrue(UpSellGalleryActivity.isShowingUpsellScreen);
	}

	@Test
	public void noThanksAndBackBothLetTheScreensShowAgain() {
		// Set by hand so the test can show that leaving the gallery clears it.
		UpSellGalleryActivity.isShowingUpsellScreen = true;
		UpSellGalleryActivity a = Robolectric.buildActivity(UpSellGalleryActivity.class).setup().get();
		page(a, 0).findViewById(R.id.no_thanks_button).performClick();
		assertTrue(a.isFinishing());
		assertFalse(UpSellGalleryActivity.isShowingUpsellScreen);

		UpSellGalleryActivity.isShowingUpsellScreen = true;
		ActivityController<UpSellGalleryActivity> c = Robolectric.buildActivity(UpSellGalleryActivity.class).setup();
		// This is the back path: a back press followed by the full teardown through destroy, after
		// which the flag must be false again.
		c.get().onBackPressed();
		c.pause().stop().destroy();
		assertFalse(UpSellGalleryActivity.isShowingUpsellScreen);
	}

	@Test
	public void withoutAMarketAppTheUpgradeSaysSo() {
		// With checkActivities on, Robolectric's startActivity throws when no activity resolves
		// the intent, so the market link cannot open and the gallery must show its error dialog
		// instead.
		shadowOf(app).checkActivities(true);
		UpSellGalleryActivity a = Robolectric.buildActivity(UpSellGalleryActivity.class).setup().get();
		// The button on page 1 is used here, so the upgrade button appears on more than the last
		// page.
		page(a, 1).findViewById(R.id.upsell_upgrade_button).performClick();
		assertEquals(app.getString(R.string.unable_to_launch_market_title),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}
}
