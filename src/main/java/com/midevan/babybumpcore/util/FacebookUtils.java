/*
 * Shared holder around the Facebook SDK client, created on the first getInstance call and reused
 * afterwards. getFacebook builds the client once and restores the access token and expiry from
 * preferences. authorize starts a login requesting "offline_access", and AuthListener writes the
 * new token and expiry back to those same preference keys and notifies a Sharing activity.
 * updateStatus posts through the "stream.publish" dialog only when the session is valid; otherwise
 * it starts login and drops the status, so the caller must post again after login completes.
 */
package com.midevan.babybumpcore.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.midevan.babybumpcore.activity.settings.Sharing;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

public class FacebookUtils {
	private static final String TAG = "FacebookUtils";
	
    private static final String FACEBOOK_BABYBUMP_APPLICATION_ID = "YOUR_FACEBOOK_APP_ID"; 

    private Facebook mFacebook;
    
    private static FacebookUtils instance;
	
	public static FacebookUtils getInstance() {
		if( instance == null ) {
			instance = new FacebookUtils();
		}
		
		return instance;
	}
    
	/**
	 * The context is used only on the first call, to read the saved credentials; later calls
	 * return the cached client whatever context is passed.
	 */
	public Facebook getFacebook(Context context) {
		if (mFacebook == null) {
			mFacebook = new Facebook(FACEBOOK_BABYBUMP_APPLICATION_ID);

		    String access_token = Preferences.get(context, "facebookAccessToken", "");
		    if (access_token.length() > 0) {
		    	mFacebook.setAccessToken(access_token);
		    }

		    String access_expires = Preferences.get(context, "facebookAccessTokenExpiration", "");
		    if (access_expires.length() > 0) {
			    // The expiry is stored by AuthListener as String.valueOf(long), so it parses back;
			    // any non-numeric stored value makes Long.parseLong throw NumberFormatException.
			    mFacebook.setAccessExpires(Long.parseLong(access_expires));
		    }
		}
		return mFacebook;
	}
	
	/**
	 * Login with Facebook access
	 * @param activity Needs access to a UI context
	 */
	public void authorize(final Activity activity) {
		Facebook facebook = getFacebook(activity);
	    // AuthListener reads mFacebook directly, so the getFacebook call above must run first to
	    // create it.
	    facebook.authorize(activity,new String[] {"offline_access"}, new AuthListener(activity));
	}
	
	/**
	 * Update Facebook status/wall
	 * @param activity Needs access to a UI context
	 * @param status
	 */
	public void updateStatus(Activity activity, String status) {		
		Facebook facebook = getFacebook(activity);
		
		// With no valid session the status is not queued; login starts instead and the text is
		// discarded.
		if( !facebook.isSessionValid()) {
			authorize(activity);
		} else {
			 Bundle parameters = new Bundle();
		     parameters.putString("link", "http://pregnancy-app.example");
		     parameters.putString("name", "BabyBump");
		     parameters.putString("caption", "BabyBump Update");
		     // The caller's text becomes the post description, while the link, name and caption
		     // are fixed.
		     parameters.putString("description", status);
		   
		     facebook.dialog(activity, "stream.publish", parameters, new FeedUpdateListener());
		}
	}
	
	/**
	 * Ignores every outcome of the feed dialog, so success, failure and cancel all look the same
	 * to the caller.
	 */
	private final class FeedUpdateListener implements Facebook.DialogListener {

		@Override
		public void onComplete(Bundle values) {
		}

		@Override
		public void onFacebookError(FacebookError e) {
			
		}

		@Override
		public void onError(DialogError e) {
			
		}

		@Override
		public void onCancel() {
			
		}
		
	}
	
    /**
     * Receives the login result; it keeps the activity to store preferences and to show error
     * dialogs.
     */
    private final class AuthListener implements Facebook.DialogListener {
    	
    	//Activity reference for updating UI on callback.
    	private Activity activity;

		public AuthListener(Activity activity) {
    		super();
    		this.activity = activity;
    	}
    	
		@Override
        public void onComplete(Bundle values) {
			Log.d(TAG, "AuthListener.onComplete");

			// Persists the token and expiry under the keys getFacebook reads, so a later process
			// start restores the session.
			Preferences.put(activity, "facebookAccessToken", FacebookUtils.this.mFacebook
					.getAccessToken());
			Preferences.put(activity, "facebookAccessTokenExpiration",
					String.valueOf(FacebookUtils.this.mFacebook.getAccessExpires()));
			
			//Inform the calling activity.
			if( activity != null && activity instanceof Sharing) {
				Sharing sharingActivity = (Sharing) activity;
				sharingActivity.onLoggedIntoFacebook();
			}
        }

		@Override
		public void onFacebookError(FacebookError error) {
			Log.d(TAG, "AuthListener.onFacebookError");

			try {
				// show() throws BadTokenException if the activity's window is already gone; that
				// case is logged rather than crashing.
				new AlertDialog.Builder(activity)
				.setTitle("Facebook Login Error")
				.setMessage(error.getMessage())
				.setPositiveButton("OK", null)
				.create().show();
			} catch (WindowManager.BadTokenException e) {
				Log.e("FacebookUtils", e.getMessage(), e);
			}
		}

		@Override
		public void onError(DialogError error) {
			Log.d(TAG, "AuthListener.onError");

			try {
				new AlertDialog.Builder(activity).setTitle("Facebook Login Error").setMessage(error.getMessage())
				.setPositiveButton("OK", null)
				.create().show();
			} catch (WindowManager.BadTokenException e) {
				Log.e("FacebookUtils", e.getMessage(), e);
			}
		}

		@Override
		public void onCancel() {
			// Cancelling only logs, leaving any saved credentials unchanged.
			Log.d(TAG, "AuthListener.onCancel");

		}
    }
    
    
}
