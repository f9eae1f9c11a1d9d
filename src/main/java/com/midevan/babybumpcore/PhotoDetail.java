package com.midevan.babybumpcore;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.midevan.babybumpcore.activity.settings.Settings;
import com.midevan.babybumpcore.model.Photo;

import java.io.File;

/**
 * Shows one photo from the shared Photos.albumPhotos list. Moving between photos replaces this activity
 * with a new instance for the new index.
 */
public class PhotoDetail extends BaseActivity {

	// Identifiers for our menu items.
	private static final int DELETE_PHOTO = Menu.FIRST;
	private static final int EDIT_PHOTO_DETAILS = Menu.FIRST + 1;
	private static final int SHARE_PHOTO = Menu.FIRST + 2;

	private static final String TAG = "PhotoDetail";
	TextView title = null;
	ImageView mainImage = null;
	Photo photo = null;
	TextView caption = null;
	Button up = null;
	Button down = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.photodetail);

		this.title = (TextView) findViewById(R.id.title);
		this.mainImage = (ImageView) findViewById(R.id.mainImage);
		this.caption = (TextView) findViewById(R.id.caption);
		this.up = (Button) findViewById(R.id.up);
		this.down = (Button) findViewById(R.id.down);

		int tmpCount = getIntent().getIntExtra("count", 0);
		// A recreated process has lost the album's list, so it is loaded as the album loads it.
		if (Photos.albumPhotos == null) {
			Photos.albumPhotos = DBManager.getPhotos(this);
		}

		// Clamp an out-of-range index to the last photo: index 5 with 3 photos becomes 2. On an
		// empty list this gives -1, which the next check resets to 0.
		if (Photos.albumPhotos != null && tmpCount >= Photos.albumPhotos.size()) {
			tmpCount = Photos.albumPhotos.size() - 1;
		}

		if (tmpCount == -1) {
			tmpCount = 0;
		}

		final int count = tmpCount;

		// With an empty list no view is filled and photo stays null.
		if (Photos.albumPhotos != null && Photos.albumPhotos.size() > 0 && count < Photos.albumPhotos.size()) {
			this.title.setText((count + 1) + " of " + Photos.albumPhotos.size());
			this.photo = Photos.albumPhotos.get(count);
			this.mainImage.setImageBitmap(photo.getBitmap(this));
			this.caption.setText(this.photo.url);
			java.util.Date date = new java.util.Date(this.photo.photoDate);
			java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("MMMM dd, yyyy");
			TextView tv = (TextView) findViewById(R.id.bottomText);
			// The week is appended only above week 2, so week 0, 1 or 2 shows just the date.
			if (this.photo.weekNumber > 2) {
				tv.setText(sdf.format(date) + " - Week " + this.photo.weekNumber);
			} else {
				tv.setText(sdf.format(date));
			}
		}

		up.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Step forward, wrapping from the last photo to the first: with 4 photos, index 3
				// goes to 0. This reads Photos.albumPhotos directly.
				int next = count + 1;
				if (next > Photos.albumPhotos.size() - 1) {
					next = 0;
				}

				final Intent i = new Intent(PhotoDetail.this, PhotoDetail.class);
				i.putExtra("count", next);
				startActivity(i);
				// Finish so that each step replaces this screen instead of stacking another one
				// behind it.
				finish();
			}
		});

		down.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Step back, wrapping from the first photo to the last: with 4 photos, index 0
				// goes to 3.
				int prev = count - 1;
				if (prev < 0) {
					prev = Photos.albumPhotos.size() - 1;
				}

				final Intent i = new Intent(PhotoDetail.this, PhotoDetail.class);
				i.putExtra("count", prev);
				startActivity(i);
				finish();
			}
		});

	}

	protected void deletePhoto() {
		new AlertDialog.Builder(this).setTitle("Please confirm").setMessage("Are you sure you want to delete this photo?").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int wich) {
				// After deleting, open the Photos list, whose ini reloads albumPhotos from the database,
				// in place of the album below, which still shows the photo. This screen shows the
				// deleted photo, so it is finished.
				DBManager.deletePhoto(PhotoDetail.this, photo);
				final Intent i = new Intent(PhotoDetail.this, Photos.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				finish();
			}
		}).setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int wich) {
			}
		}).create().show();
	}
	
	protected void sharePhoto(Photo photo) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.setType("image/jpeg");
		File file = new File(photo.filename);
		intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + file.getAbsolutePath()));
		// From API 24 a file:// stream leaving the app throws unless the VM policy lets it pass.
		StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
		try {
			startActivity(Intent.createChooser(intent, "Share picture via"));
		} catch (android.content.ActivityNotFoundException ex) {
			Log.e(TAG, ex.getMessage(), ex);
		}
	}	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// Reload the photo after any result, whatever the request or result code, because the
			// edit screen may have changed it. The shared list follows, so Next and Prev show the
			// edit too. Any failure is only logged.
			int index = Photos.albumPhotos.indexOf(this.photo);
			this.photo = DBManager.getPhotoById(this, this.photo.id);
			java.util.Date date = new java.util.Date(this.photo.photoDate);
			java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat(
					"MMMM dd, yyyy");
			TextView tv = (TextView) findViewById(R.id.bottomText);
			if (this.photo.weekNumber > 2) {
				tv.setText(sdf.format(date) + " - Week " + this.photo.weekNumber);
			} else {
				tv.setText(sdf.format(date));
			}	
			this.caption.setText(this.photo.url);
			Photos.albumPhotos.set(index, this.photo);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Add menu items. The photo's own items are offered only when a photo is shown.
		if (photo != null) {
			menu.add(0, DELETE_PHOTO, 0, "Delete Photo").setIcon(android.R.drawable.ic_menu_delete);
			menu.add(0, EDIT_PHOTO_DETAILS, 0, "Edit Photo Details").setIcon(android.R.drawable.ic_menu_edit);
			menu.add(0, SHARE_PHOTO, 0, "Share Photo").setIcon(android.R.drawable.ic_menu_share);
		}
		// 50 is the Settings item id, and onOptionsItemSelected matches the same literal.
		menu.add(0, 50, 0, "Settings").setIcon(android.R.drawable.ic_menu_preferences);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case DELETE_PHOTO:
			deletePhoto();
			return false;
		case EDIT_PHOTO_DETAILS:
			final Intent i = new Intent(this, EditPhoto.class);
			i.putExtra("photoId", photo.id);
			// onActivityResult does not check request code 77.
			startActivityForResult(i, 77);
			return false;
		case SHARE_PHOTO:
			sharePhoto(photo);
			return false;
		case 50:
			final Intent settingsIntent = new Intent(this, Settings.class);
			startActivity(settingsIntent);
			return false;
		}
		return false;
	}
}
