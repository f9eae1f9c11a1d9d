/*
 * Tests the photo detail screen reached from the album grid: stepping with the arrows, editing
 * caption and week, deleting, sharing, rebuilding after the album's static list is cleared, and
 * the menu when there is no photo. Each test saves pictures through the album, taps one tile and
 * builds a PhotoDetail from the intent that tap started. Moving to another photo finishes the
 * current detail and starts a new one, so follow builds each next screen from that started intent.
 */
package com.midevan.babybumpcore;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PhotoDetailTest extends AppTestSupport {
	/**
	 * The album opened in setUp; openDetail saves its pictures through this activity and taps its
	 * grid.
	 */
	Photos album;

	@Before
	public void setUp() throws Exception {
		mother(app, "lmp", "1-0-2026");
		album = PhotosTest.openAlbum(new Intent(app, Photos.class));
	}

	/**
	 * Saves `photos` pictures, calls the album's ini() and taps the grid tile at index `tapped`,
	 * then builds the detail from the intent the tap started.
	 */
	private PhotoDetail openDetail(int photos, int tapped) throws Exception {
		PhotosTest.addPhotos(album, photos);
		album.ini();
		PhotosTest.tap(album, tapped);
		return Robolectric.buildActivity(PhotoDetail.class, shadowOf(album).getNextStartedActivity()).setup().get();
	}

	/**
	 * An arrow click must finish this detail before its replacement is built from the intent it
	 * started.
	 */
	private PhotoDetail follow(PhotoDetail d) {
		assertTrue(d.isFinishing());
		return Robolectric.buildActivity(PhotoDetail.class, shadowOf(d).getNextStartedActivity()).setup().get();
	}

	/**
	 * Index 0 of 3 shows "1 of 3"; down from the first wraps to the last, and up from the last
	 * wraps back to the first.
	 */
	@Test
	public void arrowsStepThroughThePhotosAndWrapAround() throws Exception {
		PhotoDetail first = openDetail(3, 0);
		assertEquals("1 of 3", first.title.getText().toString());
		first.down.performClick();
		PhotoDetail last = follow(first);
		assertEquals("3 of 3", last.title.getText().toString());
		last.up.performClick();
		assertEquals("1 of 3", follow(last).title.getText().toString());
	}

	@Test
	public void editedCaptionAndWeekShowOnReturnAndAfterNext() throws Exception {
		PhotoDetail detail = openDetail(1, 0);
		shadowOf(detail).clickMenuItem(2);
		ShadowActivity.IntentForResult edit = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(77, edit.requestCode);
		ActivityController<EditPhoto> c = Robolectric.buildActivity(EditPhoto.class, edit.intent).setup();
		EditPhoto editor = c.get();
		assertEquals(40, editor.bodyWeek.getCount());

		// Spinner position 39 is stored as week 41, and the row already holds it once the looper
		// has run the selection, before the editor closes.
		editor.bodyWeek.setSelection(39);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(41, DBManager.getPhotoById(app, detail.photo.id).weekNumber);
		editor.caption.setText("Bump at 41");
		c.pause().stop().destroy();

		// Even a cancelled result makes the detail show the edited caption and the " - Week 41"
		// suffix.
		shadowOf(detail).receiveResult(edit.intent, Activity.RESULT_CANCELED, null);
		assertEquals("Bump at 41", detail.caption.getText().toString());
		assertTrue(((android.widget.TextView) detail.findViewById(R.id.bottomText)).getText().toString().endsWith(" - Week 41"));
		// Next, which wraps to the one photo, shows the edit too.
		detail.up.performClick();
		assertEquals("Bump at 41", follow(detail).caption.getText().toString());
	}

	@Test
	public void deleteRemovesTheRowAndTheFileAndReturnsToTheAlbum() throws Exception {
		PhotoDetail detail = openDetail(1, 0);
		File file = new File(detail.photo.filename);
		assertTrue(file.exists());
		shadowOf(detail).clickMenuItem(1);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		clickOk(dialog);

		assertEquals(0, DBManager.getPhotos(app).size());
		assertFalse(file.exists());
		// the album below, which still shows the photo, is replaced
		assertTrue((next(detail, Photos.class).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(detail.isFinishing());
	}

	@Test
	public void shareSendsTheJpegStream() throws Exception {
		PhotoDetail detail = openDetail(1, 0);
		// As on a device for apps targeting API 24 and up.
		android.os.StrictMode.class.getMethod("enableDeathOnFileUriExposure").invoke(null);
		shadowOf(detail).clickMenuItem(3);
		Intent chooser = shadowOf(detail).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		assertEquals(Uri.fromFile(new File(detail.photo.filename)), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertFalse(detail.isFinishing());
	}

	@Test
	public void savingAPhotoWithoutAWeekKeepsItWithoutOne() throws Exception {
		PhotoDetail detail = openDetail(1, 0);
		shadowOf(detail).clickMenuItem(2);
		EditPhoto editor = Robolectric.buildActivity(EditPhoto.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		editor.caption.setText("No week yet");
		assertEquals(0, DBManager.getPhotoById(app, detail.photo.id).weekNumber);
	}

	@Test
	public void afterTheProcessIsRecreatedTheDetailShowsItsPhotoAndStepsOn() throws Exception {
		PhotosTest.addPhotos(album, 2);
		// Clearing the static list stands for a recreated process. The "count" extra is a
		// zero-based index, so 1 of two photos reads "2 of 2" and up wraps to "1 of 2".
		Photos.albumPhotos = null;
		PhotoDetail detail = Robolectric.buildActivity(PhotoDetail.class, new Intent(app, PhotoDetail.class).putExtra("count", 1)).setup().get();
		assertEquals("2 of 2", detail.title.getText().toString());
		detail.up.performClick();
		assertEquals("1 of 2", follow(detail).title.getText().toString());
	}

	@Test
	public void withNoPhotoTheMenuOffersOnlySettings() {
		// The album, opened empty, left an empty list.
		PhotoDetail detail = Robolectric.buildActivity(PhotoDetail.class, new Intent(app, PhotoDetail.class)).setup().get();
		RoboMenu menu = new RoboMenu(app);
		detail.onCreateOptionsMenu(menu);
		assertEquals(1, menu.size());
	}
}
