// Stand-in for the Facebook Android SDK v1 class com.facebook.android.FacebookError (the SDK cannot
// be had here): an error reported by the Facebook service.
package com.facebook.android;

public class FacebookError extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public FacebookError(String message) {
		super(message);
	}
}
