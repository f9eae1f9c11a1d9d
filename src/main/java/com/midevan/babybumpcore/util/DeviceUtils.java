/*
 * Returns a device identifier, normally the platform ANDROID_ID. When that value equals the string
 * resource marking an invalid id, it is replaced by a UUID taken from Preferences under "uuid",
 * read back from an "android.id" file on external storage, or newly generated with a "g_" prefix.
 * A new or recovered value is saved both to preferences and to that file, so it outlives
 * reinstalls that keep the file. A null ANDROID_ID falls back to the stored UUID, or to a fresh
 * "g_null_" UUID kept only in preferences.
 */
package com.midevan.babybumpcore.util;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import com.midevan.babybumpcore.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.util.UUID;

public class DeviceUtils {
	public static String getDeviceId(Context ctx) {
		String deviceId = Settings.Secure.getString(ctx.getContentResolver(),
				Settings.Secure.ANDROID_ID);

		if (ctx.getString(R.string.invalid_android_id).equals(deviceId)) {
			//Cached after creating UUID
			String uuid = null;
			// The stored preference wins; the external file is read and rewritten only when no
			// UUID is stored yet.
			uuid = Preferences.get(ctx, "uuid");
			if (uuid == null || "".equals(uuid)) {
				try {
					if (Environment.MEDIA_MOUNTED.equals(Environment
							.getExternalStorageState())) {
						File sdcard = Environment.getExternalStorageDirectory();

						if (sdcard.canRead()) {
							File f = new File(sdcard, "android.id");
							if (f.exists() && f.canRead()) {
								FileInputStream fis = new FileInputStream(f);

								BufferedReader br = new BufferedReader(
										new InputStreamReader(fis));

								// Only the first line of the file counts; an empty first line is
								// treated as missing.
								String temp = br.readLine();

								if (temp != null && temp.length() > 0) {
									uuid = temp;
								}

								br.close();
								fis.close();
							}
						}
					}
				} catch (Exception e) {
					Log.e("DeviceUtils",
							"Could not read file android.id: " + e.getMessage());
				}

				if (uuid == null || "".equals(uuid)) {
					uuid = "g_" + UUID.randomUUID();
					Log.d("DeviceUtils", "Generated UUID: " + uuid);
				}

				// Saved to preferences before the file write, so a failed write still leaves a
				// stable id for later calls.
				Preferences.put(ctx, "uuid", uuid);

				try {
					if (Environment.MEDIA_MOUNTED.equals(Environment
							.getExternalStorageState())) {
						File sdcard = Environment.getExternalStorageDirectory();

						if (sdcard.canWrite()) {
							File f = new File(sdcard, "android.id");
							// FileWriter replaces any existing file contents with the chosen UUID.
							FileWriter fw = new FileWriter(f);
							BufferedWriter bw = new BufferedWriter(fw);

							bw.write(uuid);

							bw.close();
							fw.close();
						}
					}
				} catch (Exception e) {
					Log.e("MogApiServiceImpl",
							"Could not write file android.id: "
									+ e.getMessage());
				}
			}
			deviceId = uuid;
		}

		// Covers the platform returning no id at all; this branch reuses the same "uuid"
		// preference but never touches the external file.
		if (deviceId == null) {
			
			String uuid = null;
			uuid = Preferences.get(ctx, "uuid");
			if (uuid == null || "".equals(uuid)) {
				uuid = "g_" + "null_" +UUID.randomUUID();
				Preferences.put(ctx, "uuid", uuid);
			}

			deviceId = uuid;
		}

		return deviceId;
	}
}
