/*
 * Wraps FlurryAgent in static calls. startSession and endSession bracket a session for a context
 * using FLURRY_KEY, and logEvent forwards an event name, normally one of the constants here, with
 * its string parameters. Callers must pair the session calls themselves, since nothing here tracks
 * whether a session is open.
 */
package com.midevan.babybumpcore.util;

import android.content.Context;

import com.flurry.android.FlurryAgent;

import java.util.Map;

public class AnalyticsUtils {
	/**
	 * Each constant is sent verbatim as the event key passed to logEvent.
	 */
	public static final String EVENT_APP_START = "App Start";
	public static final String EVENT_UPSELL_PRESSED = "Upsell Pressed";
	
	public static final String EVENT_COMMUNITY_POSTS = "Community: Posts";
	public static final String EVENT_COMMUNITY_POST_WITH_REPLIES = "Community: Post with Replies";
	public static final String EVENT_COMMUNITY_POST_CREATED = "Community: Post Created";
	public static final String EVENT_COMMUNITY_POST_FAVORITED = "Community: Post Favorited";
	public static final String EVENT_COMMUNITY_POST_UNFAVORITED = "Community: Post Unfavorited";
	public static final String EVENT_COMMUNITY_POST_ABUSIVE = "Community: Post Abusive";
	public static final String EVENT_COMMUNITY_DELETE_POST = "Community: Delete Post"; 
	public static final String EVENT_COMMUNITY_REPLY_CREATED = "Community: Reply Created";
	public static final String EVENT_COMMUNITY_REPLY_ABUSIVE = "Community: Reply Abusive";
	public static final String EVENT_COMMUNITY_DELETE_REPLY = "Community: Delete Reply";
	public static final String EVENT_COMMUNITY_FORUM_FAVORITED = "Community: Forum Favorited";
	public static final String EVENT_COMMUNITY_FORUM_UNFAVORITED = "Community: Forum Unfavorited";
	 
	/**
	 * This field is not final, so it can be reassigned before a session starts; each startSession
	 * call reads its current value.
	 */
	public static String FLURRY_KEY = "YOUR_FLURRY_API_KEY";

	public static void startSession(Context context){
		FlurryAgent.onStartSession(context, FLURRY_KEY);
	}
	
	public static void endSession(Context context){
		FlurryAgent.onEndSession(context);
	}
	
	public static void logEvent(String key, Map<String, String> values){
		FlurryAgent.onEvent(key, values);
	}
}
