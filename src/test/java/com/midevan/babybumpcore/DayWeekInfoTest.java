/*
 * Robolectric tests for the week and day information screen. Each test builds the activity with
 * "week" and "day" extras, then reads back its title, size and weight labels, the three pictures,
 * and the HTML pushed into its WebView. The saved mode preference decides whether the screen opens
 * as a week page or a day page. Arrow and toggle clicks are checked against that preference. The
 * last two tests follow the pictures into the photo gallery, including one where a stored user
 * photo replaces the placeholder.
 */
package com.midevan.babybumpcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.ImageView;

import com.midevan.babybumpcore.model.Photo;
import com.midevan.babybumpcore.util.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.io.FileOutputStream;

public class DayWeekInfoTest extends AppTestSupport {
	@Before
	public void setUp() {
		mother(app, 45);
	}

	/**
	 * Copies the extras onto an explicit intent and drives the activity through create, start and
	 * resume with setup(), so every view is filled before the test reads it.
	 */
	private DayWeekInfoActivity open(Intent extras) {
		Intent i = new Intent(app, DayWeekInfoActivity.class).putExtras(extras);
		return Robolectric.buildActivity(DayWeekInfoActivity.class, i).setup().get();
	}

	/**
	 * Both extras are always sent; which one the screen shows depends on the mode preference read
	 * when it opens.
	 */
	private DayWeekInfoActivity open(int week, int day) {
		return open(new Intent().putExtra("week", week).putExtra("day", day));
	}

	/**
	 * Returns the HTML from the most recent loadDataWithBaseURL call on the WebView. After an
	 * arrow click it therefore reflects the new page, not the first one.
	 */
	private static String html(DayWeekInfoActivity a) {
		return shadowOf((WebView) a.findViewById(R.id.textwk)).getLastLoadDataWithBaseURL().data;
	}

	/**
	 * Maps the ImageView's drawable back to its resource id through the support class's resId
	 * helper, so pictures can be compared as R.drawable constants.
	 */
	private static int image(DayWeekInfoActivity a, int id) {
		return resId(((ImageView) a.findViewById(id)).getDrawable());
	}

	@Test
	public void weekTwentyShowsSizeAndWeightInEachUnitWithWeeklyText() {
		// A mode of "1" opens the week page, as the "Week 20" title shows. With no mode saved, the
		// screen opens on the day page, as in the next test.
		Preferences.put(app, "lastSelectedDayWeekMode", "1");
		DayWeekInfoActivity a = open(20, 140);
		assertEquals("Week 20", text(a, R.id.title));
		// With no unit preferences saved, length is shown in inches and weight in ounces.
		assertEquals("6.5 in", text(a, R.id.size));
		assertEquals("small cantaloupe", text(a, R.id.sizetext));
		assertEquals("10.6 oz", text(a, R.id.weight));
		assertEquals(R.drawable.week20, image(a, R.id.imagewk));
		assertEquals(R.drawable.embryo_week_20, image(a, R.id.imagewk1));
		assertEquals(R.drawable.noframe_default_body_photo, image(a, R.id.imagewk2));
		String html = html(a);
		assertTrue(html, html.contains("In week 20 your baby"));
		assertTrue(html, html.contains("In week 20 your body"));
		// the activities text keeps its last character; the health tip follows it
		assertTrue(html, html.contains(">Take a walk.</div>"));
		assertTrue(html, html.contains("Eat small, regular meals."));

		// Unit preferences are only read when the screen is built, so a fresh activity is opened
		// after changing them.
		Preferences.put(app, "lengthUnits", "cm");
		Preferences.put(app, "weightUnits", "kg");
		a = open(20, 140);
		assertEquals("16.5 cm", text(a, R.id.size));
		assertEquals("300.5 g", text(a, R.id.weight));
		// The metric weight is shown as 300.5 g at week 20 but as 1.134 kg at week 29, so heavier
		// values switch from grams to kilograms.
		a = open(29, 203);
		assertEquals("38.7 cm", text(a, R.id.size));
		assertEquals("1.134 kg", text(a, R.id.weight));
	}

	@Test
	public void dayModeShowsThatDaysEntryAndArrowsStepOneDay() {
		// No mode is saved, so the day extra drives the page: day 45 is 6 × 7 + 3, hence "6 weeks
		// and 3 days".
		DayWeekInfoActivity a = open(6, 45);
		assertEquals("Day 45", text(a, R.id.title));
		assertTrue(html(a).contains("6 weeks and 3 days pregnant"));
		// In day mode each arrow moves one day and reloads the HTML: 45 up gives 46, then two
		// steps down give 44.
		a.findViewById(R.id.up).performClick();
		assertEquals("Day 46", text(a, R.id.title));
		assertTrue(html(a).contains("6 weeks and 4 days pregnant"));
		a.findViewById(R.id.down).performClick();
		a.findViewById(R.id.down).performClick();
		assertEquals("Day 44", text(a, R.id.title));
		// the last day of each daily file runs to its end
		a = open(8, 50);
		assertTrue(html(a).contains("7 weeks and 1 day pregnant"));
		// Day 287 is 41 × 7, the last day; the up arrow loses its background there.
		a = open(41, 287);
		assertTrue(html(a).contains("41 weeks and 0 days pregnant"));
		assertNull(a.findViewById(R.id.up).getBackground());
	}

	@Test
	public void weekArrowsStepAWeekAndTheToggleKeepsTheDayInThatWeek() {
		Preferences.put(app, "lastSelectedDayWeekMode", "1");
		DayWeekInfoActivity a = open(20, 140);
		// In week mode the down arrow moves a whole week, and the size label follows: week 19
		// shows 6.0 in.
		a.findViewById(R.id.down).performClick();
		assertEquals("Week 19", text(a, R.id.title));
		assertEquals("6.0 in", text(a, R.id.size));
		// Switching to daily saves mode "0" and opens the first day of the current week: 19 × 7 =
		// 133.
		a.findViewById(R.id.weekly_info_daily_button).performClick();
		assertEquals("0", Preferences.get(app, "lastSelectedDayWeekMode"));
		assertEquals("Day 133", text(a, R.id.title));

		Preferences.put(app, "lastSelectedDayWeekMode", "1");
		// Week 40 up goes to week 41, the last week, where the up arrow is blanked. Daily then
		// gives 41 × 7 = 287, and weekly brings back week 41 with mode "1" saved.
		a = open(40, 280);
		a.findViewById(R.id.up).performClick();
		assertEquals("Week 41", text(a, R.id.title));
		assertNull(a.findViewById(R.id.up).getBackground());
		a.findViewById(R.id.weekly_info_daily_button).performClick();
		assertEquals("Day 287", text(a, R.id.title));
		a.findViewById(R.id.weekly_info_weekly_button).performClick();
		assertEquals("1", Preferences.get(app, "lastSelectedDayWeekMode"));
		assertEquals("Week 41", text(a, R.id.title));
	}

	@Test
	public void onlyAWeekFromPhotosOpensTheDaysOfThatWeek() {
		// With only a week extra and no saved mode, the screen opens on day 12 × 7 = 84.
		DayWeekInfoActivity a = open(new Intent().putExtra("week", 12));
		assertEquals("Day 84", text(a, R.id.title));
		a = open(1, 3);
		assertEquals("Day 15", text(a, R.id.title));
	}

	@Test
	public void picturesAndMenuOpenTheGalleryAtTheWeek() {
		DayWeekInfoActivity a = open(20, 140);
		int[] images = {R.id.imagewk, R.id.imagewk1, R.id.imagewk2};
		// The picture's index in the array is the gallery type it opens (0, 1, 2). Every picture
		// passes the current week, 20.
		for (int type = 0; type < 3; type++) {
			a.findViewById(images[type]).performClick();
			Intent i = next(a, PhotoGalleryActivity.class);
			assertEquals(type, i.getIntExtra("galleryType", -1));
			assertEquals(20, i.getIntExtra("weekNumber", 0));
		}
		// The options item with id 2 also opens the gallery, with gallery type 2.
		a.onOptionsItemSelected(new RoboMenuItem(2));
		assertEquals(2, shadowOf(a).getNextStartedActivity().getIntExtra("galleryType", -1));
	}

	/**
	 * Opens the gallery directly and checks that its selection starts at week − 3, so position 0
	 * is week 3. It then inflates the item at the given position. For example, week 20 is position
	 * 17 and week 41 is position 38.
	 */
	private static ImageView galleryImage(int type, int week, int position) {
		Intent i = new Intent().putExtra("galleryType", type).putExtra("weekNumber", week);
		i.setClassName("com.midevan.babybumpcore", PhotoGalleryActivity.class.getName());
		PhotoGalleryActivity g = Robolectric.buildActivity(PhotoGalleryActivity.class, i).setup().get();
		Gallery gallery = (Gallery) g.findViewById(R.id.gallery);
		assertEquals(week - 3, gallery.getSelectedItemPosition());
		return (ImageView) gallery.getAdapter().getView(position, null, gallery).findViewById(R.id.photo_gallery_image_view);
	}

	@Test
	public void galleryShowsDrawingsOrTheUsersWeeklyPhotoOpenedAtTheWeek() throws Exception {
		// With no stored photo, type 0 shows the week drawing, type 1 the embryo drawing and type
		// 2 the placeholder body photo.
		assertEquals(R.drawable.week20, resId(galleryImage(0, 20, 17).getDrawable()));
		assertEquals(R.drawable.embryo_week_41, resId(galleryImage(1, 41, 38).getDrawable()));
		assertEquals(R.drawable.noframe_default_body_photo, resId(galleryImage(2, 20, 17).getDrawable()));

		// Writes a real 30 × 40 JPEG into the app's files directory and records it as the week 20
		// photo.
		File f = new File(app.getFilesDir(), "week20.jpg");
		FileOutputStream out = new FileOutputStream(f);
		Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		Photo ph = new Photo();
		ph.filename = f.getAbsolutePath();
		ph.photoDate = System.currentTimeMillis();
		ph.weekNumber = 20;
		DBManager.addPhoto(app, ph);
		// The decoded bitmap's width of 30 shows that the type 2 gallery now loads the user's file
		// instead of the placeholder.
		assertEquals(30, ((android.graphics.drawable.BitmapDrawable) galleryImage(2, 20, 17).getDrawable()).getBitmap().getWidth());
	}
}
