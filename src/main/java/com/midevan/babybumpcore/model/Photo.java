/*
 * Describes a stored photo by its file name and loads it as a Bitmap on demand through the shared
 * BitmapUtils instance, scaled either to the screen or to 100 by 100. The constructor sets the
 * same defaults as the field initializers, plus url as "" rather than null.
 */
package com.midevan.babybumpcore.model;

import android.content.Context;
import android.graphics.Bitmap;

import com.midevan.babybumpcore.util.BitmapUtils;

public class Photo {
	public int    id         	= 0;
	public long   photoDate 	= 0;
	public String filename  	= "";
	public int    weekNumber	= 0;
	public String url;
	
	public Photo() {
		this.photoDate = 0;
		this.filename = "";
		this.url = "";
		this.weekNumber = 0;
		this.id = 0;
	}
	
	public Bitmap getBitmap(Context context) {
		Bitmap result = null;
		try {
			// The bounds are the display's full pixel width and height, taken from the given
			// context's resources.
			result = BitmapUtils.getInstance().getScaledBitmap(this.filename, context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels);
		} catch (Exception e) {
			// Any exception, including one from a missing file name, is printed and the method
			// returns null, so callers must handle a null bitmap.
			e.printStackTrace();
		}
		return result;
	}

	public Bitmap getThumbBitmap() {
		Bitmap result = null;
		try {
			// Uses a fixed 100 by 100 bound and needs no Context.
			result = BitmapUtils.getInstance().getScaledBitmap(this.filename, 100, 100);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
