/*
 * Posts a status update to Twitter from a dialog where the user edits the text first, and logs in
 * before that when no access token is saved. A non-empty "twitterAccessToken" preference is the
 * only login check. authorize saves the token the shared Twitter client hands back, then runs an
 * optional follow-up; updateStatus passes itself as that follow-up, so it is called again once
 * login completes. Send reads the saved token, posts the edited text and dismisses on success, or
 * shows the exception message otherwise.
 */
package com.midevan.babybumpcore.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.midevan.babybumpcore.R;
import com.twitter.android.Twitter;

/**
 * Twitter login (token kept in pref "twitterAccessToken") and status updates, which are edited in
 * the twitter_message dialog first.
 */
public class TwitterUtils {

	public static final int MAX_CHARS = 140;

	/**
	 * One client shared by every call from every activity.
	 */
	private static Twitter twitter = new Twitter();

	public static boolean isLoggedIn(Context context) {
		return Preferences.get(context, "twitterAccessToken").length() > 0;
	}

	/**
	 * Login with Twitter access. onLoggedIn, if not null, runs once the token is saved.
	 */
	public static void authorize(final Activity activity, final Runnable onLoggedIn) {
		twitter.authorize(activity, new Twitter.LoginListener() {
			public void onLoggedIn(String accessToken) {
				Preferences.put(activity, "twitterAccessToken", accessToken);
				if (onLoggedIn != null) {
					onLoggedIn.run();
				}
			}

			// A cancelled login saves nothing and never runs onLoggedIn, so a pending status
			// update is simply dropped.
			public void onCancel() {
			}
		});
	}

	/**
	 * Shows msg in the twitter_message dialog to edit, with the characters left of 140; send posts
	 * it. Without a login the login comes first.
	 */
	public static void updateStatus(final Activity activity, final String msg) {
		if (!isLoggedIn(activity)) {
			// The retry gets the same activity and message after the token is saved, so isLoggedIn
			// then passes and the dialog opens.
			authorize(activity, new Runnable() {
				public void run() {
					updateStatus(activity, msg);
				}
			});
			return;
		}

		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.twitter_message);

		final EditText msgText = (EditText) dialog.findViewById(R.id.msg_text);
		final TextView charsRemaining = (TextView) dialog.findViewById(R.id.chars_remaining);
		Button cancel = (Button) dialog.findViewById(R.id.cancel);
		Button send = (Button) dialog.findViewById(R.id.send);

		// The watcher is attached before setText so the counter is filled for the starting message
		// too: a 20-character msg shows 120.
		msgText.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				charsRemaining.setText(String.valueOf(MAX_CHARS - s.length()));
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
		msgText.setText(msg);

		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		send.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// The token is read when send is pressed, not when the dialog opened.
					twitter.updateStatus(Preferences.get(activity, "twitterAccessToken"), msgText.getText().toString());
					dialog.dismiss();
					Toast.makeText(activity, "Status sent to Twitter", Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					// The edit dialog stays open behind the error, so the text is kept for another
					// try.
					new AlertDialog.Builder(activity).setTitle("Twitter Error").setMessage(e.getMessage())
							.setPositiveButton(R.string.ok, null).show();
				}
			}
		});

		dialog.show();
	}
}
