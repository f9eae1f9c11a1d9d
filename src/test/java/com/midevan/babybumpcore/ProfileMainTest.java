/*
 * Tests the profile home: the texts and progress bar computed for a mother at day 45, how the
 * format preferences change them, where each button and menu item leads, the profile photo dialog,
 * and the resume prompts for unfinished sessions. fromLoader runs Loader as the launcher does and
 * builds the Main it starts, while main() builds Main directly. Only the Loader path shows the
 * resume prompts, as the last test checks.
 */
package com.midevan.babybumpcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midevan.babybumpcore.activity.babynames.BabyNamesActivity;
import com.midevan.babybumpcore.activity.birth.BirthActivity;
import com.midevan.babybumpcore.activity.settings.Settings;
import com.midevan.babybumpcore.model.Contraction;
import com.midevan.babybumpcore.model.KickSession;
import com.midevan.babybumpcore.util.Preferences;
import com.midevan.community.activity.CommunityActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

public class ProfileMainTest extends AppTestSupport {
	@Before
	public void setUp() {
		// Day 45 is 6 × 7 + 3: six full weeks and three days, which the default format shows as "6
		// Weeks, Day 4".
		mother(app, 45);
	}

	/** Runs Loader as the launcher does and returns the Main it starts. */
	private Main fromLoader() throws Exception {
		// awaitStarted returns the intent Loader starts, or null if it starts none.
		Intent next = awaitStarted(Robolectric.buildActivity(Loader.class).setup().get());
		assertNotNull("Loader started nothing", next);
		assertEquals(Main.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(Main.class, next).setup().get();
	}

	private Main main() {
		// A bare intent, so this Main does not come from Loader.
		return Robolectric.buildActivity(Main.class, new Intent(app, Main.class)).setup().get();
	}

	/**
	 * The bottom bar holds one ImageView per week, indexed by week number; this returns the
	 * drawable resource id on that segment.
	 */
	private static int segment(Main main, int week) {
		ImageView im = (ImageView) ((LinearLayout) main.findViewById(R.id.bottomBar)).getChildAt(week);
		return resId(im.getDrawable());
	}

	@Test
	public void loaderLeadsToProfileShowingWeekDayTrimesterAndDaysLeft() throws Exception {
		Main main = fromLoader();
		assertEquals("Anna", text(main, R.id.username));
		assertEquals("6 Weeks, Day 4", text(main, R.id.curdate));
		assertEquals("1st Trimester", text(main, R.id.trimester));
		// 280 - 45 = 235 days left, which fits a 280-day term.
		assertEquals("235 more days!", text(main, R.id.daysremaining));
		TextView bubble = (TextView) main.findViewById(R.id.bubble);
		assertEquals("Week 6", bubble.getText().toString());
		assertTrue(bubble.getParent() instanceof AbsoluteLayout);
		// The bubble sits in an AbsoluteLayout, placed at x = 10 for week 6.
		assertEquals(10, ((AbsoluteLayout.LayoutParams) bubble.getLayoutParams()).x);
		// 42 segments; the lit one is at index 6, and the one after it carries the dark pink
		// not-selected drawable.
		assertEquals(42, ((LinearLayout) main.findViewById(R.id.bottomBar)).getChildCount());
		assertEquals(R.drawable.profile_progress_bar_selected, segment(main, 6));
		assertEquals(R.drawable.profile_progress_bar_not_selected_dkpink, segment(main, 7));
	}

	@Test
	public void formatPrefsChangeTextsBubbleAndLitSegment() {
		Preferences.put(app, "weeksAndDaysFormat", "1");
		Preferences.put(app, "defaultWeekFormat", "1");
		Main main = main();
		assertEquals("6 Weeks, 3 Days", text(main, R.id.curdate));
		assertEquals("Week 7", text(main, R.id.bubble));
		assertEquals(R.drawable.profile_progress_bar_selected, segment(main, 7));
	}

	@Test
	public void buttonsAndMenuOpenTheirScreens() {
		Main main = main();
		main.findViewById(R.id.infoButton).performClick();
		Intent info = next(main, DayWeekInfoActivity.class);
		// The info screen gets both the week, 6, and the raw day count, 45.
		assertEquals(6, info.getIntExtra("week", 0));
		assertEquals(45, info.getIntExtra("day", 0));
		main.findViewById(R.id.journalButton).performClick();
		assertEquals(6, next(main, JournalDay.class).getIntExtra("week", 0));
		int[] ids = {R.id.photosButton, R.id.birthButton, R.id.kickCounter, R.id.contractions,
				R.id.babyNamesButton, R.id.communityButton, R.id.settings_button};
		Class<?>[] screens = {Photos.class, BirthActivity.class, KickHistory.class, ContractionTracker.class,
				BabyNamesActivity.class, CommunityActivity.class, Settings.class};
		// ids and screens are parallel arrays: each button must start the screen at the same
		// index, and next checks the class.
		for (int i = 0; i < ids.length; i++) {
			main.findViewById(ids[i]).performClick();
			next(main, screens[i]);
		}
		// Menu item id 50 also leads to Settings.
		main.onOptionsItemSelected(new RoboMenuItem(50));
		next(main, Settings.class);
	}

	@Test
	public void profilePhotoDialogOffersCameraPhoneGalleryAppGalleryAndDefault() {
		Main main = main();
		main.findViewById(R.id.default_profile_photo).performClick();
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// Four items: 0 camera, 1 phone gallery, 2 the app's own album, 3 default photo.
		assertEquals(4, dialog.getItems().length);
		dialog.clickOnItem(0);
		Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		shadowOf(main).receiveResult(camera, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888)));
		// Idling runs the work posted after the result, so the saved .jpg path is in the
		// preferences before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		String path = Preferences.get(app, "profile_photo_path");
		assertTrue(path, path.endsWith(".jpg") && new File(path).exists());

		main.findViewById(R.id.default_profile_photo).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(android.content.Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());

		main.findViewById(R.id.default_profile_photo).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		// Choosing the default photo clears the stored path to an empty string.
		assertEquals("", Preferences.get(app, "profile_photo_path"));

		main.findViewById(R.id.default_profile_photo).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		// The album is opened with pick = 1, and Main finishes, since the album starts a new Main
		// when a photo is picked.
		assertEquals(1, next(main, Photos.class).getIntExtra("pick", 0));
		assertTrue(main.isFinishing());
	}

	@Test
	public void unfinishedContractionFromLoaderPromptsAndYesOpensTracker() throws Exception {
		Contraction open = new Contraction();
		open.contractionDate = open.startTime = System.currentTimeMillis() - 60000;
		DBManager.addContraction(app, open);
		Main main = fromLoader();
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Continue Contraction Session?", dialog.getTitle().toString());
		dialog.clickOnItem(0);
		next(main, ContractionTracker.class);
	}

	@Test
	public void activeKickSessionFromLoaderPromptsAndYesOpensKick() throws Exception {
		KickSession ses = new KickSession();
		ses.date = ses.starTime = System.currentTimeMillis();
		ses.notes = "active";
		DBManager.insertKickSession(app, ses);
		Main main = fromLoader();
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Continue Kick Session?", dialog.getTitle().toString());
		dialog.clickOnItem(0);
		next(main, Kick.class);
	}

	@Test
	public void noPromptWhenMainIsNotOpenedByLoader() {
		KickSession ses = new KickSession();
		ses.notes = "active";
		DBManager.insertKickSession(app, ses);
		main();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
