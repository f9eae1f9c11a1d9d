/*
 * Checks, on Robolectric's paused main looper, the timeout an AdMobLifecycleAdapter keeps for a
 * network that never answers. The adapter forwards to one AdListener that records each callback as
 * a word in calls, and the test moves virtual time forward instead of sleeping. Together the
 * assertions bound the deadline and require that exactly one "failed" is reported, with nothing
 * before it.
 */
package com.rentavik.lib.component.networkcomponent.admob;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.admob.android.ads.AdListener;
import com.admob.android.ads.AdView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdMobLifecycleAdapterTest {
	private final List<String> calls = new ArrayList<String>();

	private final AdListener listener = new AdListener() {
		public void onReceiveAd(AdView adView) {
			calls.add("received");
		}

		public void onFailedToReceiveAd(AdView adView) {
			calls.add("failed");
		}

		public void onReceiveRefreshedAd(AdView adView) {
			calls.add("refreshed");
		}

		public void onFailedToReceiveRefreshedAd(AdView adView) {
			calls.add("refresh failed");
		}
	};

	@Test
	public void networkSilentPastTheTimeoutFailsAndALateAnswerIsIgnored() {
		AdMobLifecycleAdapter adapter = new AdMobLifecycleAdapter(listener, "view");
		// After 14 virtual seconds nothing may have been reported yet, so the timeout lies beyond
		// 14 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
		assertEquals(0, calls.size());
		// At 16 s in all, the deadline must have passed. The answer that arrives afterwards must
		// add no "received", so the list holds only "failed".
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		adapter.onReceiveAd(null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("failed"), calls);
	}
}
