package com.midevan.babybumpcore.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.midevan.babybumpcore.DBManager;
import com.midevan.babybumpcore.model.Photo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Utility class for dealing with bitmaps
 *
 */
public class BitmapUtils {
  // Magic number for our select image method
  public static final int SELECT_IMAGE = 3239;

  // The singleton instance
  private static BitmapUtils instance;

  /**
   * Gets the singleton instance
   * @return
   */
  public static BitmapUtils getInstance() {
    // The instance is created on the first call; every later call returns that same instance.
    if (instance == null) {
      instance = new BitmapUtils();
    }
    return instance;
  }

  /**
   * Loads a bitmap from the picked image
   * @param filename
   * @return
   */
  public Bitmap getBitmapAtFilename(Context context, String filename) {
    Bitmap photo;
    try {
      InputStream is;
      is = new FileInputStream(filename);
      // Returns null if the file cannot be opened or decoded, because decodeStream gives null for
      // undecodable data.
      photo = BitmapFactory.decodeStream(is);
      is.close();
    }
    catch (Exception e) {
      photo = null;
      Log.e(getClass().getName(), "Unable to create bitmap", e); //$NON-NLS-1$
    }
    return photo;
  }

  /**
   * Creates a scaled bitmap using the selected image's uri
   * @param uri
   * @param destWidth
   * @param destHeight
   * @return
   */
  public Bitmap getScaledBitmap(Context context, Uri uri, int destWidth, int destHeight) {
    Bitmap photo;
    try {
      // Determine the scale factor
      InputStream is = context.getContentResolver().openInputStream(uri);
      BitmapFactory.Options options = new BitmapFactory.Options();
      // The first pass reads only the image dimensions, so no pixels are allocated. That stream is
      // consumed, so the image is opened again for the real decode.
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeStream(is, null, options);
      is.close();
      int widthScaleFactor = options.outWidth / destWidth;
      int heightScaleFactor = options.outHeight / destHeight;
      // The smaller integer ratio keeps the sampled image at least as large as the target on both
      // sides. Example: 3000x2000 into 800x600 gives 3 and 3, so 3; 4000x1000 into 800x600 gives 5
      // and 1, so 1. A destWidth or destHeight of 0 throws here and the method returns null.
      int scaleFactor = widthScaleFactor < heightScaleFactor ? widthScaleFactor : heightScaleFactor;

      // Scale the bitmap
      options.inSampleSize = scaleFactor;
      options.inJustDecodeBounds = false;
      is = context.getContentResolver().openInputStream(uri);
      photo = BitmapFactory.decodeStream(is, null, options);
      is.close();
      float width = photo.getWidth();
      float height = photo.getHeight();
      float scaleW = destWidth / width;
      float scaleH = destHeight / height;
      // The smaller ratio fits the image inside destWidth x destHeight while keeping its aspect
      // ratio. Example: a 1000x667 sample into 800x600 gives 0.8 and about 0.9, so 0.8 and a
      // result of 800x533.
      float scale = scaleW < scaleH ? scaleW : scaleH;
      photo = Bitmap.createScaledBitmap(photo, (int) (width * scale), (int) (height * scale), true);
    }
    catch (Exception e) {
      photo = null;
      Log.e(getClass().getName(), "Unable to create scaled bitmap", e); //$NON-NLS-1$
    }
    return photo;
  }

  /**
   * Creates a scaled bitmap from the asset.
   * @param am
   * @param filename
   * @param destWidth
   * @param destHeight
   * @return
   */
  public Bitmap getScaledBitmapFromAsset(AssetManager am, String filename, int destWidth, int destHeight) {
    Bitmap photo;
    try {
      // Determine the scale factor
      InputStream is = am.open(filename);
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeStream(is, null, options);
      is.close();
      int widthScaleFactor = options.outWidth / destWidth;
      int heightScaleFactor = options.outHeight / destHeight;
      // This uses the same two-pass scaling as getScaledBitmap(Context, Uri, ...), but reads from
      // assets.
      int scaleFactor = widthScaleFactor < heightScaleFactor ? widthScaleFactor : heightScaleFactor;

      // Scale the bitmap
      options.inSampleSize = scaleFactor;
      options.inJustDecodeBounds = false;
      is = am.open(filename);
      photo = BitmapFactory.decodeStream(is, null, options);
      is.close();
      float width = photo.getWidth();
      float height = photo.getHeight();
      float scaleW = destWidth / width;
      float scaleH = destHeight / height;
      float scale = scaleW < scaleH ? scaleW : scaleH;
      photo = Bitmap.createScaledBitmap(photo, (int) (width * scale), (int) (height * scale), true);
    }
    catch (Exception e) {
      photo = null;
      Log.e(getClass().getName(), "Unable to create scaled bitmap", e); //$NON-NLS-1$
    }
    return photo;
  }

  /**
   * Creates a scaled bitmap from the file.
   * @param filename
   * @param destWidth
   * @param destHeight
   * @return
   */
  public Bitmap getScaledBitmap(String filename, int destWidth, int destHeight) {
    Bitmap photo;
    try {
      // Determine the scale factor
      InputStream is = new FileInputStream(filename);
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeStream(is, null, options);
      is.close();
      int widthScaleFactor = options.outWidth / destWidth;
      int heightScaleFactor = options.outHeight / destHeight;
      // This uses the same two-pass scaling as getScaledBitmap(Context, Uri, ...), but reads from
      // a file path.
      int scaleFactor = widthScaleFactor < heightScaleFactor ? widthScaleFactor : heightScaleFactor;

      // Scale the bitmap
      options.inSampleSize = scaleFactor;
      options.inJustDecodeBounds = false;
      is = new FileInputStream(filename);
      photo = BitmapFactory.decodeStream(is, null, options);
      is.close();
      float width = photo.getWidth();
      float height = photo.getHeight();
      float scaleW = destWidth / width;
      float scaleH = destHeight / height;
      float scale = scaleW < scaleH ? scaleW : scaleH;
      photo = Bitmap.createScaledBitmap(photo, (int) (width * scale), (int) (height * scale), true);
    }
    catch (Exception e) {
      photo = null;
      Log.e(getClass().getName(), "Unable to create scaled bitmap", e); //$NON-NLS-1$
    }
    return photo;
  }

  /**
   * Saves a bitmap to the local database and returns the photo, null
   * if there is an error
   * @param photo
   * @return
   */
  public Photo saveBitmap(Activity context, Bitmap photo) {
    return saveBitmap(context, photo, 0);
  }

  /**
   * Saves the bitmap and returns the photo, or
   * null if there is an error.
   * @param photo
   * @return
   */
  public Photo saveBitmap(Activity context, Bitmap photo, int weekNumber) {
    Photo ph = null;

    File folder = new File(G.LOCAL_DIR);
    if(!folder.exists()) {
      Log.d("BitmapUtils.saveBitmap", "Creating folder");
      folder.mkdirs();
    } else {
      Log.d("BitmapUtils.saveBitmap", "Folder already exists");

    }

    // The name is the current time in milliseconds. It is appended to G.LOCAL_DIR as a plain
    // string, so the file lands inside the folder only if G.LOCAL_DIR ends with a separator.
    File saveFile = new File(G.LOCAL_DIR+System.currentTimeMillis()+".jpg");
    try {
      if(!saveFile.exists()) {
        saveFile.createNewFile();
      }
      FileOutputStream out = new FileOutputStream(saveFile);
      photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
      out.flush();
      out.close();
      ph = new Photo();
      ph.filename = saveFile.getAbsolutePath();
      // photoDate is read separately from the time used in the file name, so the two values can
      // differ slightly.
      ph.photoDate = System.currentTimeMillis();
      ph.weekNumber = weekNumber;
      DBManager.addPhoto(context, ph);
    }
    catch (Exception e) {
      // Any failure, including the database insert, returns null. The JPEG may already be on disk
      // by then.
      ph = null;
      e.printStackTrace();
    }
    return ph;
  }

}
