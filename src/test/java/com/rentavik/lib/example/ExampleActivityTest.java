/*
 * Drives ExampleActivity end to end against the local ad servers, which start() resets before each
 * test. The single test waits until the slot has exactly one visible child and the primary server
 * has seen a tracking POST. It then checks that the child is an image with a drawable and that the
 * first stored cookie is named uid.
 */
package com.rentavik.lib.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;

import com.rentavik.lib.TestAdServers;
import com.rentavik.lib.network.beans.CookieManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExampleActivityTest {

	@Before
	public void setUp() throws Exception {
		TestAdServers.start();
	}

	@Test
	public void showsAnImageAdFromTheServerAndTracksIt() throws Exception {
		final ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
		// The poll runs the main looper for up to 10 s and needs all three conditions to hold
		// together, not just one after another.
		TestAdServers.waitFor(() -> activity.adView.getChildCount() == 1
				&& activity.adView.getChildAt(0).getVisibility() == View.VISIBLE
				&& TestAdServers.primary.served.contains("POST /track"));
		ImageView image = (ImageView) activity.adView.getChildAt(0);
		assertTrue(image.getDrawable() != null);
		assertEquals("uid", CookieManager.getValidCookies()[0].getName());
	}
}
