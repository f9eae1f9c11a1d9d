/*
 * Tests the album screen: adding pictures from the phone gallery and the camera, and its pick
 * mode, which assigns a tapped photo as the profile photo or as one week's body photo. The static
 * helpers are shared with PhotoDetailTest: picture makes a solid bitmap, addPhotos saves bitmaps
 * as the album does, openAlbum builds the activity, and grid and tap reach its tiles. Each test
 * seeds pictures or a picked stream, drives the dialogs and checks the grid, the database rows and
 * the screen started next.
 */
package com.midevan.babybumpcore;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.Gallery;
import android.widget.ImageView;

import com.midevan.babybumpcore.model.Photo;
import com.midevan.babybumpcore.util.BitmapUtils;
import com.midevan.babybumpcore.util.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PhotosTest extends AppTestSupport {

	@Before
	public void setUp() {
		mother(app, "lmp", "1-0-2026");
	}

	/**
	 * A 40 by 30 ARGB bitmap filled with the one color, small enough to save quickly.
	 */
	static Bitmap picture(int color) {
		Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		return b;
	}

	/** Saves n pictures the way the album does, a few ms apart so their file names differ. */
	static void addPhotos(Activity a, int n) throws InterruptedException {
		for (int i = 0; i < n; i++) {
			// Offsetting the color by i gives each picture different pixels; a null result from
			// the save fails the test at once.
			assertNotNull(BitmapUtils.getInstance().saveBitmap(a, picture(Color.RED + i)));
			Thread.sleep(3);
		}
	}

	static Photos openAlbum(Intent i) {
		return Robolectric.buildActivity(Photos.class, i).setup().get();
	}

	/**
	 * Album tiles are the children of this AbsoluteLayout, in the order tap indexes them.
	 */
	static AbsoluteLayout grid(Photos p) {
		return (AbsoluteLayout) p.findViewById(R.id.absolute);
	}

	/**
	 * Each tile is a ViewGroup, and its first child is the view that takes the click.
	 */
	static void tap(Photos p, int index) {
		((ViewGroup) grid(p).getChildAt(index)).getChildAt(0).performClick();
	}

	@Test
	public void aPickedAndACapturedPictureAreSavedAndShownInTheGrid() throws Exception {
		Main main = Robolectric.buildActivity(Main.class, new Intent(app, Main.class)).setup().get();
		main.findViewById(R.id.photosButton).performClick();
		Photos album = openAlbum(shadowOf(main).getNextStartedActivity());
		assertEquals(View.VISIBLE, album.findViewById(R.id.ztext).getVisibility());

		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		picture(Color.BLUE).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		final byte[] bytes = jpeg.toByteArray();
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(app.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(bytes));

		album.findViewById(R.id.add_button).performClick();
		// Item 1 of the add dialog is the phone gallery; the later menu path uses item 0 for the
		// camera.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowActivity.IntentForResult pick = shadowOf(album).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The user's own pictures, on shared storage
		assertEquals(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
		shadowOf(album).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));

		assertEquals(1, grid(album).getChildCount());
		assertEquals(View.INVISIBLE, album.findViewById(R.id.ztext).getVisibility());
		File saved = new File(DBManager.getPhotos(app).get(0).filename);
		assertTrue(saved.exists());
		// Saved files land in a "babybump" folder at the root of external storage.
		assertEquals(new File(Environment.getExternalStorageDirectory(), "babybump"), saved.getParentFile());

		shadowOf(album).clickMenuItem(1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowActivity.IntentForResult camera = shadowOf(album).getNextStartedActivityForResult();
		assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera result carries its bitmap in the "data" extra, which adds a second tile and a
		// second row.
		shadowOf(album).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture(Color.GREEN)));
		assertEquals(2, grid(album).getChildCount());
		assertEquals(2, DBManager.getPhotos(app).size());
	}

	@Test
	public void pickModeFromMainMakesTheTappedPhotoTheProfilePhoto() throws Exception {
		Main main = Robolectric.buildActivity(Main.class, new Intent(app, Main.class)).setup().get();
		addPhotos(main, 2);
		main.showAddPrompt();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		Photos album = openAlbum(shadowOf(main).getNextStartedActivity());
		tap(album, 1);

		String chosen = DBManager.getPhotos(app).get(1).filename;
		assertEquals(chosen, Preferences.get(app, "profile_photo_path"));
		Intent back = next(album, Main.class);
		Main shown = Robolectric.buildActivity(Main.class, back).setup().get();
		ImageView profile = (ImageView) shown.findViewById(R.id.default_profile_photo);
		assertTrue(profile.getDrawable() instanceof BitmapDrawable);
		assertTrue(shadowOf(profile.getDrawable()).getCreatedFromResId() != R.drawable.default_profile_photo);
	}

	@Test
	public void pickModeForAWeekMakesTheTappedPhotoThatWeeksBodyPhoto() throws Exception {
		Photos album = openAlbum(new Intent(app, Photos.class));
		addPhotos(album, 2);
		ArrayList<Photo> photos = DBManager.getPhotos(app);
		photos.get(0).weekNumber = 12;
		DBManager.updatePhoto(app, photos.get(0));

		PhotoGalleryActivity gallery = Robolectric.buildActivity(PhotoGalleryActivity.class,
				new Intent(app, PhotoGalleryActivity.class).putExtra("galleryType", 2).putExtra("weekNumber", 12)).setup().get();
		Gallery weeks = (Gallery) gallery.findViewById(R.id.gallery);
		// Clicking the selected item, here the week-12 entry, opens the album as a picker.
		weeks.performItemClick(null, weeks.getSelectedItemPosition(), 0);
		Photos picker = openAlbum(shadowOf(gallery).getNextStartedActivity());
		tap(picker, 1);
		assertEquals(photos.get(1).filename, DBManager.getPhotoPathByWeek(app, 12));
		Intent info = next(picker, DayWeekInfoActivity.class);
		assertEquals(12, info.getIntExtra("week", 0));
		DayWeekInfoActivity shown = Robolectric.buildActivity(DayWeekInfoActivity.class, info).setup().get();
		ImageView weekPhoto = (ImageView) shown.findViewById(R.id.imagewk2);
		assertTrue(shadowOf(weekPhoto.getDrawable()).getCreatedFromResId() != R.drawable.noframe_default_body_photo);
	}
}
