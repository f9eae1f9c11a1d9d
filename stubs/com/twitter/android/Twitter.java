// Stand-in for the Twitter sign-in and status-update service (no Twitter client or network can be
// had here). Login is a plain local dialog that hands out an access token; a status update checks
// the token and Twitter's 140-character limit.
package com.twitter.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.io.IOException;
import java.util.UUID;

public class Twitter {

	public static final int MAX_STATUS_LENGTH = 140;

	public interface LoginListener {
		void onLoggedIn(String accessToken);

		void onCancel();
	}

	/** Shows the sign-in dialog; "Log in" answers onLoggedIn with a new access token. */
	public void authorize(Activity activity, final LoginListener listener) {
		new AlertDialog.Builder(activity)
				.setTitle("Twitter")
				.setMessage("Log in to Twitter?")
				.setPositiveButton("Log in", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listener.onLoggedIn(UUID.randomUUID().toString());
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listener.onCancel();
					}
				})
				.show();
	}

	public void updateStatus(String accessToken, String status) throws IOException {
		if (accessToken == null || accessToken.length() == 0) {
			throw new IOException("Not logged in to Twitter");
		}
		if (status.length() == 0 || status.length() > MAX_STATUS_LENGTH) {
			throw new IOException("A status must have 1 to " + MAX_STATUS_LENGTH + " characters");
		}
	}
}
