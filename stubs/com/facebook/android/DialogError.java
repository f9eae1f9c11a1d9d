// Stand-in for the Facebook Android SDK v1 class com.facebook.android.DialogError (the SDK cannot
// be had here): an error while showing a Facebook dialog.
package com.facebook.android;

public class DialogError extends Throwable {
	private static final long serialVersionUID = 1L;

	public DialogError(String message) {
		super(message);
	}
}
