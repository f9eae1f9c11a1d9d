package com.midevan.babybumpcore.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.midevan.babybumpcore.R;
import com.midevan.community.model.GlobalConfig;

/**
 * Imports the free version's data, which its content provider exposes as one JSON string.
 */
public class ContentProviderUtils {

  /** The BabyBumpFree content provider uri string **/
  public static final String CONTENT_URI_STRING = "content://com.midevan.babybumpfree.BabyBumpFreeContentProvider/json";
  
  /** The progress dialog that shows when we are importing data **/
  private static ProgressDialog progressDialog = null;
  
  /**
   * Attempts to import any possible data (from the free version content provider)
   * to store in our own internal storage.
   * 
   *  @param activity calling activity we will use for retrieving contents
   */
  public static void importFromFreeVersion(final Activity activity, Handler handler) {
    try {
      // Attempt to retrieve data from the free version content provider
      final Uri uri = Uri.parse(CONTENT_URI_STRING);
      // A null cursor, for example when that provider is not present, means nothing is imported.
      // The cursor is not managed by the activity, which would requery it after the close below.
      final Cursor cursor = activity.getContentResolver().query(uri, null, null, null, null);
      String json = null;
      if (cursor != null) {
        if (cursor.moveToFirst()) {
          // Only the first column of the first row is read, and it is treated as the full JSON.
          json = cursor.getString(0);
          if (json != null) {
            // go ahead and restore this
            // this might take a little while, so let's show a progress dialog
            handler.post(new Runnable() {
              public void run() {
                progressDialog = new ProgressDialog(activity,ProgressDialog.STYLE_SPINNER);
                progressDialog.setTitle(activity.getString(R.string.please_wait));
                progressDialog.setMessage(activity.getString(R.string.importing_data_from_babybump_free));
                try {
                  progressDialog.show();
                }
                catch (Exception e) {
                  GlobalConfig.printLoge("ContentProviderUtils",e.getMessage(),e);
                }
              }
            });
            // The dialog is posted to handler while the restore runs on the calling thread. If
            // that thread is the handler's own, the dialog appears only after the restore returns.
            JsonUtils.restoreFromJson(activity.getApplicationContext(), json);
          }
        }
        cursor.close();
      }
    }
    catch (Exception e) {
      GlobalConfig.printLoge("ContentProviderutils", e.getMessage(), e);
    }
    // make sure we destroy the progress dialog. The show is itself posted, so the dismissal is
    // always posted after it, and checks the dialog only when it runs.
    handler.post(new Runnable() {
      public void run() {
        try {
          if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        }
        catch (Exception e) {
        }
      }
    });
  }
}
