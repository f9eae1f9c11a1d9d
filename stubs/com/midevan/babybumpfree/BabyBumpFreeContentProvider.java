/*
 * Stand-in for the free edition's content provider (another app), which hands its whole data as
 * one JSON string at content://com.midevan.babybumpfree.BabyBumpFreeContentProvider/json. It
 * serves the JSON it is given with setJson: one row, one column. With no JSON it serves no rows,
 * which the importer reads as "nothing to import". Register it in a test or runner with
 * Robolectric.setupContentProvider(BabyBumpFreeContentProvider.class, AUTHORITY).
 */
package com.midevan.babybumpfree;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

public class BabyBumpFreeContentProvider extends ContentProvider {

	public static final String AUTHORITY = "com.midevan.babybumpfree.BabyBumpFreeContentProvider";

	private String json;

	public void setJson(String json) {
		this.json = json;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(new String[] { "json" });
		if (json != null) {
			cursor.addRow(new Object[] { json });
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return "application/json";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("read-only");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("read-only");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("read-only");
	}
}
