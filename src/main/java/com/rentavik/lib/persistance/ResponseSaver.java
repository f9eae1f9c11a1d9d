/*
 * Stores one view's last ad response as UTF-8 JSON in the app's private files directory, one file
 * per view id, and reads it back. Read and write failures are logged and not thrown, so a load
 * gives either a response or null.
 */
package com.rentavik.lib.persistance;

import android.content.Context;

import com.rentavik.lib.network.beans.ResponseBean;
import com.rentavik.lib.util.Logger;
import com.rentavik.lib.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps a view's last ad response as JSON in the private file "response_<id>".
 */
final class ResponseSaver {
	private static final Logger LOG = Logger.getInstance();
	private static final String TAG = "ResponseSaver";

	private final File file;

	ResponseSaver(Context context, String id) {
		// The same id always maps to the same file, so a later instance finds what an earlier one
		// saved.
		file = new File(context.getApplicationContext().getFilesDir(), "response_" + id);
	}

	/** @return the saved response, or null if none */
	ResponseBean loadLastResponse() {
		if (!file.exists()) {
			return null;
		}
		try {
			FileInputStream in = new FileInputStream(file);
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				// Copies in 4 KB chunks until read returns -1, e.g. a 10,000-byte file may arrive
				// as 4096, 4096 and 1808 bytes.
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
				// Decoding the whole buffer at once keeps multibyte UTF-8 characters from being
				// split across chunks.
				return Utils.fromJson(out.toString("UTF-8"), ResponseBean.class);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			LOG.logWarning(TAG, "Can not read " + file + ": " + e);
			return null;
		}
	}

	/** Saves the response, or deletes the saved one for null. */
	void saveLastResponse(ResponseBean response) {
		if (response == null) {
			// Deleting a file that does not exist only returns false, so clearing twice is
			// harmless.
			file.delete();
			return;
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				// FileOutputStream truncates the file first, so the new JSON fully replaces the
				// old.
				out.write(Utils.toJson(response).getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			LOG.logWarning(TAG, "Can not write " + file + ": " + e);
		}
	}
}
