/*
 * Keeps a volatile static flag, readable from any thread, that says whether external storage is
 * mounted. startWatching must run first. On its first call only, it seeds the flag from the
 * current storage state and registers one receiver on the application context; until then
 * isSdCardMounted returns false. Afterwards a mount broadcast sets the flag, and unmount, removal
 * or eject clears it.
 */
package com.rentavik.lib.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

/**
 * Keeps track of whether the SD card can be used, for the image cache.
 */
public final class SdCardWatchingService extends BroadcastReceiver {
	private static SdCardWatchingService receiver;
	private static volatile boolean mounted;

	private SdCardWatchingService() {
	}

	public static synchronized void startWatching(Context context) {
		if (receiver == null) {
			mounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
			IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
			filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
			filter.addAction(Intent.ACTION_MEDIA_REMOVED);
			filter.addAction(Intent.ACTION_MEDIA_EJECT);
			filter.addDataScheme("file");
			receiver = new SdCardWatchingService();
			context.getApplicationContext().registerReceiver(receiver, filter);
		}
	}

	public static boolean isSdCardMounted() {
		return mounted;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		mounted = Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction());
	}
}
