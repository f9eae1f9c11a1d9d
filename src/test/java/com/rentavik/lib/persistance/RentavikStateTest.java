/*
 * Checks that IRentavikState keeps a response across objects. One state object for view id "view"
 * restores, takes a new last response and saves. A second object with the same id and application
 * context restores it, and only the response's cookie "s1" is compared.
 */
package com.rentavik.lib.persistance;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.rentavik.lib.network.beans.ResponseBean;
import com.rentavik.lib.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RentavikStateTest {

	@Test
	public void aNewLastResponseAloneIsSaved() {
		Context context = RuntimeEnvironment.getApplication();
		IRentavikState state = IRentavikState.create("view", context);
		state.restoreState();
		state.setLastResponseBean(Utils.fromJson("{'cookie':'s1','ads':[]}", ResponseBean.class));
		state.saveState();
		// A fresh object for the same id must read back what the first one saved.
		IRentavikState restored = IRentavikState.create("view", context);
		restored.restoreState();
		assertEquals("s1", restored.getLastResponseBean().getCookie());
	}
}
