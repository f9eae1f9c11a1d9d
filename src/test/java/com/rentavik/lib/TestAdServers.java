package com.rentavik.lib;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.rentavik.lib.network.beans.CookieManager;
import com.rentavik.lib.service.ServerIPsService;
import com.rentavik.lib.ui.IRentavikAdListener;
import com.rentavik.server.AdServer;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The ad server stand-ins of the tests, started once: the primary host, the one it lists for
 * download and the secondary one. rentavik.hosts and rentavik.icons point the library at them.
 */
public final class TestAdServers {
	public static AdServer primary, listed, secondary;
	static int primaryPort, listedPort;

	private TestAdServers() {
	}

	/** Starts the servers if needed and resets the library's process-wide state of the last test. */
	public static synchronized void start() throws Exception {
		if (primary == null) {
			listed = new AdServer(0);
			listedPort = listed.getPort();
			secondary = new AdServer(0);
			primary = new AdServer(0, "127.0.0.1:" + listed.getPort());
			primaryPort = primary.getPort();
			System.setProperty("rentavik.hosts", "127.0.0.1:" + primaryPort + ",127.0.0.1:" + secondary.getPort());
			System.setProperty("rentavik.icons", "http://127.0.0.1:" + primaryPort + "/icons/");
		}
		set(CookieManager.class, "isInitStarted", false);
		set(CookieManager.class, "isReady", false);
		((Map<?, ?>) get(CookieManager.class, "COOKIES")).clear();
		set(ServerIPsService.class, "dynamicServers", null);
		Object service = ServerIPsService.getInstance();
		Field cacheFile = ServerIPsService.class.getDeclaredField("cacheFile");
		cacheFile.setAccessible(true);
		cacheFile.set(service, null);
		set(Class.forName("com.rentavik.lib.component.networkcomponent.rentavik.VideoPlayerActivity"), "isShowingVideoNow", false);
		primary.served.clear();
		listed.served.clear();
		secondary.served.clear();
	}

	/** Starts the primary and listed servers, which a test stopped, again on their ports. */
	public static void restart() throws Exception {
		listed = new AdServer(listedPort);
		primary = new AdServer(primaryPort, "127.0.0.1:" + listedPort);
	}

	/** Runs the main looper until the condition holds, for 10 s at most. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("Timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Object get(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(null);
	}

	private static void set(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** Records the view's news as "didLoad:network" etc. */
	public static class Events implements IRentavikAdListener {
		public final List<String> list = new CopyOnWriteArrayList<String>();

		@Override
		public void attemptingToLoad(String network) {
			list.add("attemptingToLoad:" + network);
		}

		@Override
		public void adNetworkWasClicked(String network) {
			list.add("adNetworkWasClicked:" + network);
		}

		@Override
		public void failedToLoad(String network) {
			list.add("failedToLoad:" + network);
		}

		@Override
		public void didLoad(String network, boolean isInterstitial) {
			list.add("didLoad:" + network);
		}

		@Override
		public void didPrecacheAd(String network) {
			list.add("didPrecacheAd:" + network);
		}
	}
}
