package com.rentavik.lib.network.executor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.rentavik.lib.component.networkcomponent.rentavik.IResourse;
import com.rentavik.lib.util.Utils;

/**
 * Performs image loading by url, using the cache if one is set
 * 
 */
public class ImageFetchTask extends AsyncTask<Void, Void, Bitmap> {
	private final String imageUrl;
	private final Activity activity;
	private IResourse<Bitmap> cache;

	/**
	 * Init the image url
	 * 
	 * @param imageUrl
	 *            the url of image which should be transmitted
	 */
	public ImageFetchTask(String imageUrl, Activity activity) {
		super();
		this.imageUrl = imageUrl;
		this.activity = activity;
	}

	/**
	 * @return the imageUrl
	 */
	public String getImageUrl() {
		return imageUrl;
	}

	/**
	 * @return the activity
	 */
	public Activity getActivity() {
		return activity;
	}

	/**
	 * @return the cache
	 */
	public IResourse<Bitmap> getCache() {
		return cache;
	}

	/**
	 * @param cache
	 *            the cache to set
	 */
	public void setCache(IResourse<Bitmap> cache) {
		this.cache = cache;
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		// With a cache set, loading goes only through cache.getResource and the activity is
		// unused. Without one, Utils.getBitmapByUrl loads the image directly on every run.
		return cache != null ? cache.getResource(imageUrl) : Utils
				.getBitmapByUrl(activity, imageUrl);
	}

}
