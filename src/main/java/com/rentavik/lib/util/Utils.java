/*
 * Holds static helpers that the library's network and view code share. Device details feed ad
 * requests, and one Gson instance serves both JSON directions. getClient builds a fresh HTTP
 * client with TimeoutManager's timeouts, and getBitmapByUrl uses it for each image. The parsing
 * and download helpers log problems and return null or 0 instead of throwing, so callers must
 * check those results.
 */
package com.rentavik.lib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.provider.Settings;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.rentavik.lib.network.TimeoutManager;

import java.io.InputStream;
import java.util.Locale;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class Utils {
	private static final Logger LOG = Logger.getInstance();
	private static final String TAG = "Utils";
	private static final Gson GSON = new Gson();
	private static final String[] VIDEO_EXTENSIONS = {".mp4", ".3gp", ".m4v"};

	private Utils() {
	}

	public static String getUserAgent(Context context) {
		return System.getProperty("http.agent");
	}

	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static float getScale(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	public static String generateUID() {
		return UUID.randomUUID().toString();
	}

	/** @return the object, or null when json is null or not valid for the class */
	public static <T> T fromJson(String json, Class<T> clazz) {
		try {
			// Gson reports bad text or a type mismatch as a RuntimeException, which ends here in
			// the logged null.
			return GSON.fromJson(json, clazz);
		} catch (RuntimeException e) {
			LOG.logWarning(TAG, "Can not parse " + clazz.getSimpleName() + " from " + json + ": " + e);
			return null;
		}
	}

	public static String toJson(Object object) {
		return GSON.toJson(object);
	}

	/** @return the network's parameters as JSON text, whose keys are the parameter bean's fields */
	public static String get3rdPartySdkParams(JsonObject parms) {
		return parms != null ? parms.toString() : null;
	}

	/** @return the number, or 0 for null or non-numeric text */
	public static int getIntValue(String value) {
		try {
			// trim lets " 42 " parse as 42; null, "4.5" and out-of-range text such as "3000000000"
			// all reach the catch and give 0.
			return Integer.parseInt(value.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** @return the decoded image at the url, or null when it can not be had */
	public static Bitmap getBitmapByUrl(Context context, String url) {
		try {
			HttpResponse response = getClient().execute(new HttpGet(url));
			// Any status other than 200 returns null without reading the body.
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				LOG.logWarning(TAG, "Image " + url + " answered " + response.getStatusLine());
				return null;
			}
			InputStream in = response.getEntity().getContent();
			try {
				// decodeStream also returns null for data it can't decode; the finally closes the
				// stream either way.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			LOG.logWarning(TAG, "Can not load image " + url + ": " + e);
			return null;
		}
	}

	public static boolean isVideoUrl(String url) {
		if (url == null) {
			return false;
		}
		String path = url.toLowerCase(Locale.US);
		int query = path.indexOf('?');
		if (query >= 0) {
			path = path.substring(0, query);
		}
		for (String extension : VIDEO_EXTENSIONS) {
			if (path.endsWith(extension)) {
				return true;
			}
		}
		return false;
	}

	public static void cancelTask(AsyncTask<?, ?, ?> task) {
		if (task != null) {
			// true lets a running task's thread be interrupted; a null task is ignored.
			task.cancel(true);
		}
	}

	/** @return a new client with TimeoutManager's timeouts */
	public static HttpClient getClient() {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, TimeoutManager.getConnectTimeout());
		HttpConnectionParams.setSoTimeout(params, TimeoutManager.getReadimeout());
		return new DefaultHttpClient(params);
	}

	/** @return the video player's close button: a white cross on a dark grey disc */
	public static Drawable getSkipImage() {
		// Sizes are raw pixels: a 48 by 48 bitmap, a disc of radius 22 centred at 24 that leaves a
		// 2 px edge, and 5 px strokes crossing from 15 to 33.
		Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.DKGRAY);
		canvas.drawCircle(24, 24, 22, paint);
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(5);
		canvas.drawLine(15, 15, 33, 33, paint);
		canvas.drawLine(33, 15, 15, 33, paint);
		return new BitmapDrawable(bitmap);
	}

	/** @return the video player's bottom bar: translucent black shading to grey */
	public static Drawable getToolbarImage() {
		// BOTTOM_TOP puts the first colour at the bottom edge, so the bar is darkest there.
		return new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[] {0xcc000000, 0x99555555});
	}
}
