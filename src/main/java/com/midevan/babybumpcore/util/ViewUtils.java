/*
 * Static helpers shared by activities. They turn off transition animations by reflection, parse
 * the SDK level, and show alert dialogs for server and memory errors; the two memory-error dialogs
 * end the process on OK. They also classify the screen by density, width and rotation, and post a
 * widget-update broadcast. The public static fields fromFreeApp and adUtilsDelegate are set from
 * outside, and only updateAdView reads them. isNormalDensityTablet and isQVGA both depend on
 * getRotation to choose which width threshold applies.
 */
package com.midevan.babybumpcore.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.midevan.babybumpcore.R;

import java.lang.reflect.Method;

public class ViewUtils {

	private static final String TAG = "ViewUtils";

	/**
	 * Only used by updateAdView; while it is null the ad container is still made visible but
	 * nothing fills it.
	 */
	public static AdUtilsDelegate adUtilsDelegate;
	/**
	 * False by default, so updateAdView does nothing until something sets this to true.
	 */
	public static boolean fromFreeApp = false;

	/**
	 * Looks up Activity.overridePendingTransition(int, int) by reflection and calls it with 0, 0,
	 * which means no enter or exit animation. Any failure in the lookup or the call is swallowed,
	 * so the method then does nothing.
	 */
	public static void overridePendingTransition(Activity activity) {
		Class[] paramTypes = { int.class, int.class };
		Method overridePendingTransitionMethod = null;
		try {
			overridePendingTransitionMethod = Class.forName(
					"android.app.Activity").getDeclaredMethod(
					"overridePendingTransition", paramTypes);
		} catch (Exception e) {
		}
		if (overridePendingTransitionMethod != null) {
			try {
				overridePendingTransitionMethod.invoke(activity, 0, 0);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Build.VERSION.SDK is a string, so it is parsed here; a parse failure returns 0.
	 */
	public static int getSdkInt() {
		int sdk = 0;
		try {
			sdk = Integer.parseInt(android.os.Build.VERSION.SDK);
		} catch (Exception e) {

		}
		return sdk;
	}

	/**
	 * Passing a null listener means OK simply dismisses the dialog.
	 */
	public static void showAlert(Activity activity, String title, String msg) {
		new AlertDialog.Builder(activity).setTitle(title).setMessage(msg)
				.setCancelable(true).setPositiveButton("OK", null).show();
	}

	/**
	 * Pressing OK ends the whole process with System.exit(0). Cancelling with back only closes the
	 * dialog, because the dialog is cancelable.
	 */
	public static void showOutOfMemoryWhileLoadingActivity(Activity activity) {
		new AlertDialog.Builder(activity)
				.setTitle(
						activity.getString(R.string.error_loading_activity_title))
				.setMessage(
						activity.getString(R.string.error_loading_activity_description))
				.setCancelable(true)
				.setPositiveButton(activity.getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(final DialogInterface dialog,
									final int id) {
								System.exit(0);
							}
						}).show();
	}

	/**
	 * A BadTokenException is thrown when the activity's window can no longer host a dialog, for
	 * example after it has finished; both catches swallow errors so the caller never crashes.
	 */
	public static void showGenericServerError(Activity activity) {
		try {
			AlertDialog.Builder alert = new AlertDialog.Builder(activity);
			alert.setTitle("Error");
			alert.setMessage("Error getting response from the server. "
					+ "Please check your data connection and try again.");
			alert.setCancelable(true);
			alert.setPositiveButton("OK", null);
			alert.show();
		} catch (WindowManager.BadTokenException bte) {

		} catch (Exception ex) {

		}
	}

	/**
	 * Same as showGenericServerError, but with a message supplied by the caller.
	 */
	public static void showServerError(Activity activity, String errMsg) {
		try {
			AlertDialog.Builder alert = new AlertDialog.Builder(activity);
			alert.setTitle("Error");
			alert.setMessage(errMsg);
			alert.setCancelable(true);
			alert.setPositiveButton("OK", null);
			alert.show();
		} catch (WindowManager.BadTokenException bte) {

		} catch (Exception ex) {

		}
	}

	public static void showBlockedServerError(Activity activity) {
		try {
			AlertDialog.Builder alert = new AlertDialog.Builder(activity);
			alert.setTitle("You've been blocked");
			alert.setMessage("You can't create a post because you've been blocked");
			alert.setCancelable(true);
			alert.setPositiveButton("OK", null);
			alert.show();
		} catch (WindowManager.BadTokenException bte) {

		} catch (Exception ex) {

		}
	}

	/**
	 * Same exit-on-OK behaviour as showOutOfMemoryWhileLoadingActivity, using the image-error
	 * strings.
	 */
	public static void showOutOfMemoryWhileLoadingImage(Activity activity) {
		new AlertDialog.Builder(activity)
				.setTitle(
						activity.getString(R.string.error_loading_image_title))
				.setMessage(
						activity.getString(R.string.error_loading_image_description))
				.setCancelable(true)
				.setPositiveButton(activity.getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(final DialogInterface dialog,
									final int id) {
								System.exit(0);
							}
						}).show();
	}

	/**
	 * Acts only when fromFreeApp is true and the current layout contains R.id.ad_view. The cast
	 * assumes that view is a LinearLayout.
	 */
	public static void updateAdView(Activity activity) {
		if ((fromFreeApp)) {
			LinearLayout adViewLayout = (LinearLayout) activity
					.findViewById(R.id.ad_view);
			if (adViewLayout != null) {
				adViewLayout.setVisibility(View.VISIBLE);
				if (adUtilsDelegate != null) {
					adUtilsDelegate.updateAdView(activity);
				}
			}
		}
	}

	/**
	 * A density of 1 is the 160 dpi baseline. In rotation 0 or 2 the width must exceed 480, and in
	 * rotation 1 or 3 it must exceed 854. For example, rotation 0 with width 600 returns true,
	 * while rotation 1 with width 800 returns false.
	 */
	public static boolean isNormalDensityTablet(Activity activity) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		// only normal-density screens are considered
		if (metrics.density == 1) {
			int width = display.getWidth();
			// the width threshold depends on whether the display is rotated
			if (((getRotation(display) == 0 || getRotation(display) == 2) && width > 480)
					|| ((getRotation(display) == 1 || getRotation(display) == 3) && width > 854)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Density is not checked here, only raw pixel width. Rotation 0 or 2 needs a width below 320,
	 * and rotation 1 or 3 needs a width below 480; so rotation 1 with width 400 returns true.
	 */
	public static boolean isQVGA(Activity activity) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		if (((getRotation(display) == 0 || getRotation(display) == 2) && width < 320)
				|| ((getRotation(display) == 1 || getRotation(display) == 3) && width < 480)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Searches only the methods declared on the display's concrete class for getRotation, because
	 * getDeclaredMethods does not include inherited methods. If it is found but invoking it fails,
	 * the result is 0; if it is not found, the older getOrientation is used. Values 0 to 3 match
	 * the Surface.ROTATION_0/90/180/270 constants.
	 */
	public static int getRotation(Display display) {
		Method getRotation = null;
		Class c = display.getClass();
		Method[] methods = c.getDeclaredMethods();
		String rotFnName = new String("getRotation");
		for (Method method : methods) {
			if (method.getName().equals(rotFnName)) {
				getRotation = method;
				break;
			}
		}
		int orientation = 0;
		if (getRotation != null) {
			try {
				// no params to pass in =>
				Integer i = (Integer) getRotation.invoke(display);
				orientation = i.intValue();
			} catch (Exception e) {

			}
		} else {
			orientation = display.getOrientation();
		}
		return orientation;
	}

	public static void sendUpdateWidgetBroadcast(final Context context) {
		final Intent serviceIntent = new Intent();
		serviceIntent
				.setAction(NotificationUtils.UPDATE_WIDGET_ACTION);
		// Explicit to this app's package, or Android 8+ does not deliver it to manifest receivers.
		serviceIntent.setPackage(context.getPackageName());
		// The Handler attaches to the calling thread's Looper, so this must be called on a thread
		// that has one. The broadcast is sent later on that thread rather than inline, and send
		// failures are swallowed.
		Handler mHandler = new Handler();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					context.sendBroadcast(serviceIntent);
				} catch (Exception e) {
				}

			}
		});
	}
}
