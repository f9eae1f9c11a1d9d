/*
 * Exercises CookieManager's stored cookies across saves and across a simulated app start. restart
 * resets the library's process-wide state through TestAdServers.start and then reloads cookies
 * with initCookieManager, so any cookie that survives must have come from storage. save parses a
 * JSON array into CookieHolder objects and hands them to saveCookies.
 */
package com.rentavik.lib.network.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Activity;

import com.rentavik.lib.TestAdServers;
import com.rentavik.lib.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CookieManagerTest {
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// setUp itself goes through restart, so each test begins from reset state plus whatever
		// storage still holds.
		restart();
	}

	/** Loads the stored cookies again, as the next start of the app does. */
	private void restart() throws Exception {
		TestAdServers.start();
		CookieManager.initCookieManager(activity);
	}

	private static void save(String cookies) {
		CookieManager.saveCookies(Utils.fromJson(cookies, CookieHolder[].class));
	}

	@Test
	public void aNewMaxAgeComesWithItsValue() {
		// Saving the same name a second time replaces the first: the valid cookie afterwards
		// carries value "2".
		save("[{name:'uid',value:'1',maxage:60}]");
		save("[{name:'uid',value:'2',maxage:120}]");
		assertEquals("2", CookieManager.getValidCookies()[0].getValue());
	}

	/** A transaction that the failed save left open can make the next start wait for ever. */
	@Test(timeout = 20000)
	public void aStartKeepsTheSavedCookiesAndTheirExpiry() throws Exception {
		try {
			// A cookie with no maxage makes saveCookies throw NullPointerException, and the test
			// expects that exception before the real save.
			save("[{name:'session',value:'1'}]");
			fail();
		} catch (NullPointerException noMaxAge) {
		}
		// "short" lives 1 s. After a 1.1 s sleep and a restart, only "uid" (60 s) may remain.
		save("[{name:'uid',value:'1',maxage:60},{name:'short',value:'2',maxage:1}]");
		Thread.sleep(1100);
		restart();
		CookieHolder[] cookies = CookieManager.getValidCookies();
		assertEquals(1, cookies.length);
		assertEquals("uid", cookies[0].getName());
	}
}
