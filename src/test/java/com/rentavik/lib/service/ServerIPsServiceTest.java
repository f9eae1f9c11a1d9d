package com.rentavik.lib.service;

import static org.junit.Assert.assertEquals;

import com.rentavik.lib.TestAdServers;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerIPsServiceTest {

	@Test
	public void theDefaultListIsTheFixedSecondaryHosts() throws Exception {
		TestAdServers.start();
		assertEquals(Collections.nCopies(3, "127.0.0.1:" + TestAdServers.secondary.getPort()),
				ServerIPsService.getInstance().getDefaultServerList());
	}
}
