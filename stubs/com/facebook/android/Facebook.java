// Stand-in for the Facebook Android SDK v1 class com.facebook.android.Facebook (the SDK and its
// service cannot be had here). It keeps the session (token and absolute expiry in ms) as the SDK
// does; the login and feed dialogs are plain local dialogs that answer the listener.
package com.facebook.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import java.util.UUID;

public class Facebook {

	/** Lifetime of a token given by the stand-in login, in seconds. */
	private static final long TOKEN_LIFETIME_SECONDS = 60L * 24 * 60 * 60;

	private final String appId;
	private String accessToken = null;
	private long accessExpires = 0;

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	public Facebook(String appId) {
		this.appId = appId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	/** Absolute expiry time in ms since the epoch; 0 means it never expires. */
	public long getAccessExpires() {
		return accessExpires;
	}

	public void setAccessExpires(long time) {
		accessExpires = time;
	}

	public boolean isSessionValid() {
		return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	/** Shows the login dialog; "Log in" starts a new session and answers onComplete. */
	public void authorize(Activity activity, String[] permissions, final DialogListener listener) {
		new AlertDialog.Builder(activity)
				.setTitle("Facebook")
				.setMessage("Log in to Facebook (app " + appId + ")?")
				.setPositiveButton("Log in", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						accessToken = UUID.randomUUID().toString();
						accessExpires = System.currentTimeMillis() + TOKEN_LIFETIME_SECONDS * 1000;
						Bundle values = new Bundle();
						values.putString("access_token", accessToken);
						values.putString("expires_in", String.valueOf(TOKEN_LIFETIME_SECONDS));
						listener.onComplete(values);
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listener.onCancel();
					}
				})
				.show();
	}

	/** Shows the named dialog (e.g. "stream.publish") with its parameters; "Post" answers onComplete. */
	public void dialog(Context context, final String action, final Bundle parameters, final DialogListener listener) {
		new AlertDialog.Builder(context)
				.setTitle(parameters.getString("caption"))
				.setMessage(parameters.getString("description"))
				.setPositiveButton("Post", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Bundle values = new Bundle();
						values.putString("post_id", UUID.randomUUID().toString());
						listener.onComplete(values);
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listener.onCancel();
					}
				})
				.show();
	}
}
