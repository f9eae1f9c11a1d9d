/*
 * Stand-in for the Flurry Analytics SDK (com.flurry.android.FlurryAgent): only the members the app
 * calls. Sessions and events are written to the log instead of being sent anywhere.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {

	private static final String TAG = "FlurryAgent";

	private FlurryAgent() {
	}

	public static void onStartSession(Context context, String apiKey) {
		Log.d(TAG, "session start: " + context.getClass().getSimpleName());
	}

	public static void onEndSession(Context context) {
		Log.d(TAG, "session end: " + context.getClass().getSimpleName());
	}

	public static void onEvent(String eventId, Map<String, String> parameters) {
		Log.d(TAG, "event: " + eventId + " " + parameters);
	}
}
