/*
 * Static helpers that load the profile photo and the weekly body photos as bitmaps, and that show
 * a one-button alert. Each loader looks up a file path, the profile one in preferences and the
 * body ones through DBManager by week number, checks that the file exists and passes decoding to
 * BitmapUtils. A loader returns null when the path is empty, the file is missing or decoding
 * throws. LOCAL_DIR is computed once, when the class loads, from the external storage directory.
 */
package com.midevan.babybumpcore.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Environment;

import com.midevan.babybumpcore.DBManager;

import java.io.File;

public class G {
	public static final String LOCAL_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/babybump/";
	
	public static final String WEIRD_CHARS="\u00c4,\u00a5,\u00c4,\u00a5,?,?,?"; 
	
	public static final Bitmap getProfilePhoto(Context ctx) {
		Bitmap bmp = null;
		float density = ctx.getResources().getDisplayMetrics().density;
		// Converts a 108×144 dp box to pixels, with +0.5 for rounding; at density 2.0 this gives
		// 216×288.
		int width = (int)(108.0f * density + 0.5f);
		int height = (int)(144.0f * density + 0.5f);
		String filePath = Preferences.get(ctx, "profile_photo_path");
		if (filePath.length() > 0) {
			File file = new File(filePath);
			if (file.exists()) {
				try {
					bmp = BitmapUtils.getInstance().getScaledBitmap(filePath, width, height);
				} catch (final Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		return bmp;
	}
	
	public static final Bitmap getBodyPhoto(Context ctx, int week) {
		Bitmap bmp = null;
		String filePath = DBManager.getPhotoPathByWeek(ctx, week);
		if (filePath.length() > 0) {
			File file = new File(filePath);
			if (file.exists()) {
				try {
					// Unlike the profile photo, the 108×144 size here is used as raw pixels, not
					// scaled by screen density.
					bmp = BitmapUtils.getInstance().getScaledBitmap(filePath, 108, 144);
				} catch (final Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		return bmp;
	}
	
	public static final Bitmap getBodyPhotoOriginalSize(Context ctx, int week) {
		Bitmap bmp = null;
		String filePath = DBManager.getPhotoPathByWeek(ctx, week);
		if (filePath.length() > 0) {
			File file = new File(filePath);
			if (file.exists()) {
				try {
					// Loads the file without a target size, through BitmapUtils' own filename
					// loader.
					bmp = BitmapUtils.getInstance().getBitmapAtFilename(ctx, filePath);
					
				} catch (final Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		return bmp;
	}
	
	public static void popup(Activity ctx, String title, String message) {
		new AlertDialog.Builder(ctx)
		.setTitle(title)
		.setMessage(message)
		.setNeutralButton("OK", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int wich) {
				//its going away
			}
		})
		.create().show();
	}
}
