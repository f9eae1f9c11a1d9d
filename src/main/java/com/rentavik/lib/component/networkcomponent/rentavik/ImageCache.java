/*
 * Looks ad images up by URL in three tiers: a soft-referenced map in memory, then a PNG file in
 * the app's external cache directory, then a download through Utils. Each miss fills the tiers
 * above it, so the next lookup of that URL is answered sooner. The single instance exists only
 * after initCache; getInstance returns null before that. The map has its own lock, but disk reads
 * and downloads run outside it, so two threads asking for one URL may both fetch it.
 */
package com.rentavik.lib.component.networkcomponent.rentavik;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.rentavik.lib.service.SdCardWatchingService;
import com.rentavik.lib.util.Logger;
import com.rentavik.lib.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Ad images by URL: kept in memory, and on the SD card while it is mounted, else downloaded.
 */
public final class ImageCache implements IResourse<Bitmap> {
	private static final Logger LOG = Logger.getInstance();
	private static final String TAG = "ImageCache";
	private static ImageCache instance;

	/**
	 * Soft references let the garbage collector free bitmaps under memory pressure; a cleared
	 * reference reads as a miss and the image is loaded again from disk or network.
	 */
	private final Map<String, SoftReference<Bitmap>> memory = new HashMap<String, SoftReference<Bitmap>>();
	private final Context context;

	private ImageCache(Context context) {
		// The application context is kept so the singleton holds no activity.
		this.context = context.getApplicationContext();
	}

	public static synchronized void initCache(Context context) {
		if (instance == null) {
			instance = new ImageCache(context);
		}
	}

	public static synchronized ImageCache getInstance() {
		return instance;
	}

	@Override
	public Bitmap getResource(String url) {
		Bitmap bitmap = null;
		synchronized (memory) {
			SoftReference<Bitmap> ref = memory.get(url);
			if (ref != null) {
				bitmap = ref.get();
			}
		}
		if (bitmap != null) {
			return bitmap;
		}
		File file = getFile(url);
		if (file != null && file.exists()) {
			bitmap = BitmapFactory.decodeFile(file.getPath());
		}
		if (bitmap == null) {
			// Reached both when no file exists and when decoding an existing file gives null; the
			// downloaded image then overwrites that file.
			bitmap = Utils.getBitmapByUrl(context, url);
			if (bitmap != null && file != null) {
				save(bitmap, file);
			}
		}
		if (bitmap != null) {
			synchronized (memory) {
				memory.put(url, new SoftReference<Bitmap>(bitmap));
			}
		}
		return bitmap;
	}

	/**
	 * @param clearSdCard also deletes the images kept on the SD card
	 */
	public void clearCache(boolean clearSdCard) {
		synchronized (memory) {
			memory.clear();
		}
		File dir = getDir();
		// The memory map is cleared in every case; files are deleted only when asked and while the
		// card is mounted.
		if (clearSdCard && dir != null && dir.listFiles() != null) {
			for (File file : dir.listFiles()) {
				file.delete();
			}
		}
	}

	private File getDir() {
		if (!SdCardWatchingService.isSdCardMounted()) {
			return null;
		}
		File root = context.getExternalCacheDir();
		if (root == null) {
			return null;
		}
		File dir = new File(root, "rentavik_images");
		// Null when the card is unmounted, there is no external cache dir, or the folder cannot be
		// made; images then skip the disk tier entirely.
		return dir.isDirectory() || dir.mkdirs() ? dir : null;
	}

	private File getFile(String url) {
		File dir = getDir();
		// The name is the URL's hash in hex, e.g. a hash of 255 gives "ff.png".
		return dir != null ? new File(dir, Integer.toHexString(url.hashCode()) + ".png") : null;
	}

	private static void save(Bitmap bitmap, File file) {
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				// PNG is lossless, so the quality value of 100 has no effect.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			LOG.logWarning(TAG, "Can not keep image in " + file + ": " + e);
		}
	}
}
