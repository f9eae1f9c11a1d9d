package com.midevan.babybumpcore;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.midevan.babybumpcore.util.G;
import com.midevan.babybumpcore.util.WeeklyInfoUtils;

/**
 * Gallery of one picture per week (3..41), opened at the week passed in "weekNumber". The
 * "galleryType" extra chooses the pictures: 0 body drawings, 1 embryo drawings, 2 the user's own
 * weekly body photos, where a tap picks a photo of the album for that week.
 */
public class PhotoGalleryActivity extends BaseActivity {

	private static final int FIRST_WEEK = 3;
	private static final int LAST_WEEK = 41;

	int galleryType = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentViewWithGCRetry(R.layout.photo_gallery);

		galleryType = getIntent().getIntExtra("galleryType", 0);
		int week = getIntent().getIntExtra("weekNumber", FIRST_WEEK);
		if (week < FIRST_WEEK) week = FIRST_WEEK;
		if (week > LAST_WEEK) week = LAST_WEEK;

		Gallery gallery = (Gallery) findViewById(R.id.gallery);
		gallery.setAdapter(new WeekPhotoAdapter(this));
		gallery.setSelection(week - FIRST_WEEK);
		if (galleryType == 2) {
			// A tap picks a photo of the album for that week.
			gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent i = new Intent(PhotoGalleryActivity.this, Photos.class);
					i.putExtra("pick", 1);
					i.putExtra("week", position + FIRST_WEEK);
					startActivity(i);
				}
			});
		}
	}

	public class WeekPhotoAdapter extends BaseAdapter {
		private Context mContext;

		public WeekPhotoAdapter(Context c) {
			this.mContext = c;
		}

		public int getCount() {
			return LAST_WEEK - FIRST_WEEK + 1;
		}

		public Object getItem(int position) {
			return position + FIRST_WEEK;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			int week = position + FIRST_WEEK;
			View item = convertView;
			if (item == null) {
				item = LayoutInflater.from(mContext).inflate(R.layout.photo_gallery_item, parent, false);
			}
			ImageView imageView = (ImageView) item.findViewById(R.id.photo_gallery_image_view);
			if (galleryType == 0) {
				imageView.setImageResource(WeeklyInfoUtils.getBodyDrawableResourceId(week));
			} else if (galleryType == 1) {
				imageView.setImageResource(WeeklyInfoUtils.getEmbryoDrawableResourceId(week));
			} else {
				Bitmap photo = G.getBodyPhotoOriginalSize(mContext, week);
				if (photo != null) {
					imageView.setImageBitmap(photo);
				} else {
					imageView.setImageResource(R.drawable.noframe_default_body_photo);
				}
			}
			return item;
		}
	}
}
