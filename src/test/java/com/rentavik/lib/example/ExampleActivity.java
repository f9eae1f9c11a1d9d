/*
 * Wires the library into a host activity in the order the test harness also uses. The cookie store
 * and server list are prepared first. A RentavikView then gets its publisher, zone and listener,
 * is put in the layout and is asked for an ad; the listener only logs each event. onDestroy tears
 * the view down before the activity itself goes.
 */
package com.rentavik.lib.example;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.rentavik.lib.network.beans.CookieManager;
import com.rentavik.lib.service.ServerIPsService;
import com.rentavik.lib.ui.IRentavikAdListener;
import com.rentavik.lib.ui.RentavikView;

/**
 * A host app's part: it sets the library up, puts an ad slot on screen and asks the ad server for
 * an image ad, which the slot builds, loads and shows.
 */
public class ExampleActivity extends Activity {
	RentavikView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both calls run before the view exists, so the store and server list are set up before
		// any request is made. ExampleActivityTest later reads the uid cookie from CookieManager.
		CookieManager.initCookieManager(this);
		ServerIPsService.getInstance().updateList(this);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		adView = new RentavikView(this);
		adView.setPublisherId("example-publisher");
		// With this zone the test expects the slot to end up with a single visible image child.
		adView.setZoneId("rentavikImage");
		adView.setRentavikAdListener(new IRentavikAdListener() {
			public void attemptingToLoad(String network) {
				Log.i("Example", "Loading " + network);
			}

			public void didLoad(String network, boolean isInterstitial) {
				Log.i("Example", "Showing " + network);
			}

			public void failedToLoad(String network) {
				Log.i("Example", "No ad from " + network);
			}

			public void adNetworkWasClicked(String network) {
				Log.i("Example", "Clicked " + network);
			}

			public void didPrecacheAd(String network) {
			}
		});
		root.addView(adView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		setContentView(root);
		// The ad is requested only after setContentView, so the slot is already attached when the
		// request starts.
		adView.requestAd();
	}

	@Override
	protected void onDestroy() {
		// The view is destroyed before super.onDestroy runs.
		adView.destroy();
		super.onDestroy();
	}
}
