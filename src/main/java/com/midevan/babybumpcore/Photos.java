/*
 * Shows the saved photos as a grid of dated thumbnails and adds new ones from the camera or the
 * gallery. Each build (onCreate, onRestart, or after a saved photo) reloads the static albumPhotos
 * list from DBManager and places every cell by its index. Tapping a cell opens PhotoDetail at that
 * index. When the activity was started with a nonzero "pick" extra, a tap instead assigns the
 * photo to a week or to the profile. Adding goes from showAddPrompt to a camera or gallery
 * request, then to onActivityResult, which saves the bitmap and rebuilds the grid.
 */
package com.midevan.babybumpcore;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midevan.babybumpcore.activity.settings.Settings;
import com.midevan.babybumpcore.model.Photo;
import com.midevan.babybumpcore.util.BitmapUtils;
import com.midevan.babybumpcore.util.Preferences;
import com.midevan.babybumpcore.util.ViewUtils;

import java.util.ArrayList;

public class Photos extends BaseActivity {

	// Identifiers for our menu items.
	private static final int ADD_PHOTO = Menu.FIRST + 0;
	/**
	 * Request code for camera capture; onActivityResult tells it apart from Main.SELECT_PHOTO by
	 * this value.
	 */
	private static final int CAMERA_INTENT = 3;

	// Add-image prompt, dismissed once a choice is made
	AlertDialog alertDialog = null;

	/**
	 * Set from the "pick" extra; it switches thumbnail taps from opening details to choosing a
	 * photo.
	 */
	boolean justPick = false;
	/**
	 * Display density, used to turn the dp sizes below into pixels.
	 */
	float scale;
	int startX;
	int startY;
	int width;
	int height;
	int space;
	/**
	 * Shared with PhotoDetail, which indexes it by the "count" extra, reloads it when null and
	 * writes edited photos back into it; ini replaces the whole list on each rebuild.
	 */
	static ArrayList<Photo> albumPhotos = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		if (ViewUtils.fromFreeApp) {
			setContentView(R.layout.photos_free);
		} else {
			if (isNormalDensityTablet()) {
				setContentView(R.layout.photos_xlarge);
			} else {
				setContentView(R.layout.photos);
			}
		}

		final int picker = getIntent().getIntExtra("pick", 0);

		if (picker != 0) {
			this.justPick = true;
		}

		// Set drawing params
		this.scale = this.getResources().getDisplayMetrics().density;
		// Each dp size is scaled and rounded to the nearest pixel: at density 2.0, width 90
		// becomes (int) 180.5 = 180, space 16 becomes 32, height 110 becomes 220, startX 18 and
		// startY 6.
		this.startX = (int) ((9 * this.scale) + 0.5f);
		this.startY = (int) ((3 * this.scale) + 0.5f);
		this.width = (int) ((90 * this.scale) + 0.5f);
		this.height = (int) ((110 * this.scale) + 0.5f);
		this.space = (int) ((16 * this.scale) + 0.5f);

		// Do views init
		ini();

		// Set title if in picker mode
		if (this.justPick)
			((TextView) findViewById(R.id.title)).setText("Pick photo");

		Button addPhotoButton = (Button) findViewById(R.id.add_button);
		addPhotoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAddPrompt();
			}
		});
	}

	/**
	 * Back on screen, the grid is rebuilt, since a photo's details may have been edited meanwhile.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		ini();
	}

	public void ini() {
		// Get screen width
		WindowManager wm = getWindowManager();
		Display display = wm.getDefaultDisplay();
		// Columns per row is the screen width divided by the cell stride: a 720-pixel screen at
		// density 2.0, with a stride of 180 + 32 = 212, gives 3 columns.
		int scrWidth = display.getWidth();

		// How many icons will there be on a row
		int wCount = scrWidth / (this.width + this.space);

		// Get layout object
		AbsoluteLayout layout = (AbsoluteLayout) findViewById(R.id.absolute);
		// Clean the layout, ini may be called several times, e.g. by
		// onActivityResult
		layout.removeAllViews();
		// fetch photo list
		Photos.albumPhotos = DBManager.getPhotos(this);

		// Holds the last photo's row so the layout height can be sized; it stays 0 for an empty
		// list.
		int rows = 0;

		// The empty-album text is hidden only when there are photos.
		if (Photos.albumPhotos.size() > 0) {
			findViewById(R.id.ztext).setVisibility(View.INVISIBLE);
		}

		for (int index = 0; index < Photos.albumPhotos.size(); index++) {
			// Copied to finals so each click listener keeps its own index and photo.
			final int position = index;
			final Photo photo = Photos.albumPhotos.get(index);
			// Image
			final ImageView im = new ImageView(this);
			im.setImageBitmap(photo.getThumbBitmap());
			im.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {

					if (!Photos.this.justPick) {
						final Intent i = new Intent(Photos.this, PhotoDetail.class);
						i.putExtra("count", position);
						startActivity(i);
					} else {
						// The "week" extra picks the target: a nonzero week gets this photo, while
						// zero makes it the profile photo.
						final int week = Photos.this.getIntent().getIntExtra("week", 0);

						if (week != 0) {
							// Picking for specific week
							photo.weekNumber = week;
							// A week shows one photo, so the one it had is let go first.
							DBManager.removePhotoFromBodyWeek(Photos.this, week);
							// Saves the new weekNumber after the week's former photo was released,
							// then shows that week.
							DBManager.updatePhoto(Photos.this, photo);
							final Intent i = new Intent(Photos.this, DayWeekInfoActivity.class);
							i.putExtra("week", week);
							startActivity(i);
						} else {
							// Picking for profile picture
							Preferences.put(Photos.this, "profile_photo_path", photo.filename);
							// The profile choice is stored as the photo's file path in preferences
							// before returning to Main.
							final Intent i = new Intent(Photos.this, Main.class);
							startActivity(i);
						}
					}
				}
			});

			// With 3 columns at density 2.0, index 4 lands at row 1, column 1, so x = 18 + 212 =
			// 230 and y = 6 + (220 + 32) = 258.
			int row = index / wCount;
			rows = row;
			int col = index % wCount;
			int x = this.startX + (this.width + this.space) * col;
			int y = this.startY + (this.height + this.space) * row;

			LinearLayout li = new LinearLayout(this);
			li.setOrientation(LinearLayout.VERTICAL);
			// The thumbnail is a width-by-width square; the date label below it takes the rest of
			// the cell's height.
			li.addView(im, new LinearLayout.LayoutParams(this.width, this.width));

			java.util.Date date = new java.util.Date(photo.photoDate);
			// The label shows two-digit month, day and year separated by slashes.
			java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("MM/dd/yy");
			TextView tv = new TextView(this);
			tv.setText(sdf.format(date));
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(Color.BLACK);
			li.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

			AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(this.width, this.height, x, y);
			layout.addView(li, params);
		}

		// The height covers rows + 1 cells, the gaps between them and the top margin: with rows 1
		// at density 2.0 it is 2 × 220 + 32 + 6 = 478 pixels, and an empty list gives 220 + 6.
		int layoutHeight = (rows + 1) * this.height + this.space * rows + this.startY;
		layout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, layoutHeight));
	}

	public void showAddPrompt() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle("Add new image");

		CharSequence[] charSeqArray = { "Use Camera", "From Photo Gallery" };

		alert.setItems(charSeqArray, new AlertDialog.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				// Item 0 opens the camera and item 1 the gallery; either way the dialog is then
				// closed.
				if (which == 0) {
					// for camera
					doOpenCameraAction();
				}

				if (which == 1) {
					// for existing photo
					doPickPhotoAction();
				}

				if (alertDialog != null) {
					alertDialog.dismiss();
				}
			}
		});

		// Cancel only closes the dialog.
		alert.setNegativeButton("Cancel", null);

		// Kept so that an item click can dismiss the dialog it belongs to.
		alertDialog = alert.show();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored, so nothing is saved or rebuilt.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case Main.SELECT_PHOTO: {
				Uri selectedImageUri = data.getData();
				if (selectedImageUri != null) {
					DisplayMetrics metrics = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(metrics);
					// The picked image is scaled to the screen's pixel size before saveBitmap
					// stores it as a new Photo.
					Bitmap photo = BitmapUtils.getInstance().getScaledBitmap(this, selectedImageUri, metrics.widthPixels, metrics.heightPixels);
					final Photo createdPhoto = BitmapUtils.getInstance().saveBitmap(this, photo);
					// saveBitmap gives null when nothing was stored, and then the grid is left as
					// it is.
					if (createdPhoto != null) {
						ini();
					}
				}
				break;
			}
			case CAMERA_INTENT: {
				Bundle extras = data.getExtras();
				if (extras != null) {
					// Without an output location the camera returns its picture as a small Bitmap
					// under the "data" extra, which is saved as it is.
					Bitmap photo = (Bitmap) extras.getParcelable("data");
					Photo createdPhoto = BitmapUtils.getInstance().saveBitmap(this, photo);
					if (createdPhoto != null) {
						ini();
					}
				}
				break;
			}
			}
		}
	}

	private void doPickPhotoAction() {
		// Any failure to start the picker, including a Throwable, shows the same
		// unsupported-operation alert.
		try {
			final Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, Main.SELECT_PHOTO);
		} catch (Exception e) {
			ViewUtils.showAlert(this, getString(R.string.error), getString(R.string.operation_not_supported_message));
		} catch (Throwable t) {
			ViewUtils.showAlert(this, getString(R.string.error), getString(R.string.operation_not_supported_message));			
		}
	}

	private void doOpenCameraAction() {
		try {
			Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(imageCaptureIntent, CAMERA_INTENT);
		} catch (Exception e) {
			ViewUtils.showAlert(this, getString(R.string.error), getString(R.string.operation_not_supported_message));
		} catch (Throwable t) {
			ViewUtils.showAlert(this, getString(R.string.error), getString(R.string.operation_not_supported_message));			
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Add menu items.
		menu.add(0, ADD_PHOTO, 0, "Add Photo").setIcon(android.R.drawable.ic_menu_camera);
		// Settings uses the literal id 50, as PhotoDetail's menu does.
		menu.add(0, 50, 0, "Settings").setIcon(android.R.drawable.ic_menu_preferences);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case ADD_PHOTO:
			showAddPrompt();
			return false;
		case 50:
			final Intent settingsIntent = new Intent(this, Settings.class);
			startActivity(settingsIntent);
			return false;
		}
		return false;
	}
}
