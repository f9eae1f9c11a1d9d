// Stand-in for the Transpera video ad SDK: it answers from the ad URL it was initialised with and fetches nothing.
package com.transpera.sdk.android.videoad;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

public class TransperaAd {
	public static final int AD_OK = 1;
	public static final int NO_AD = 204;

	public interface Listener {
		void onAdDownloaded(int code);
	}

	private static String adUrl;
	private static boolean downloaded;

	public static void Initialize(Context context, String url) {
		adUrl = url;
		downloaded = false;
	}

	/** Answers AD_OK when the ad URL names a publisher id (pid), else NO_AD. */
	public static void DownloadAd(Listener listener) {
		String pid = adUrl != null ? Uri.parse(adUrl).getQueryParameter("pid") : null;
		downloaded = pid != null && pid.length() > 0 && !"null".equals(pid);
		listener.onAdDownloaded(downloaded ? AD_OK : NO_AD);
	}

	public static void ShowAd(Activity activity, int requestCode) {
		if (!downloaded) {
			throw new IllegalStateException("No ad downloaded");
		}
	}
}
