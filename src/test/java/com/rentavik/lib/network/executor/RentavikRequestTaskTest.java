/*
 * Runs RentavikRequestTask against the local ad servers. setUp resets them and initialises
 * cookies. Each test then waits, with the main looper running, until the shared callback stores
 * ["success" or "fail", response] in result. One test posts a single zone request. The other
 * replaces the secondary server with a bare socket, aborts the request while it is connecting, and
 * then brings both servers back on their old ports.
 */
package com.rentavik.lib.network.executor;

import static com.rentavik.lib.TestAdServers.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.rentavik.lib.TestAdServers;
import com.rentavik.lib.network.RequestManager;
import com.rentavik.lib.network.beans.CookieManager;
import com.rentavik.lib.network.beans.RequestData;
import com.rentavik.lib.network.beans.ResponseBean;
import com.rentavik.lib.util.Constants;
import com.rentavik.server.AdServer;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RentavikRequestTaskTest {
	/** "success" or "fail" with the response */
	private final AtomicReference<Object[]> result = new AtomicReference<Object[]>();
	private final RentavikRequestTask.IRequestCallback<ResponseBean> callback = new RentavikRequestTask.IRequestCallback<ResponseBean>() {
		public void preExecute() {
		}

		public void onSuccess(ResponseBean response) {
			result.set(new Object[] {"success", response});
		}

		public void onFail(ResponseBean response) {
			result.set(new Object[] {"fail", response});
		}
	};

	@Before
	public void setUp() throws Exception {
		TestAdServers.start();
		CookieManager.initCookieManager(Robolectric.buildActivity(Activity.class).setup().get());
	}

	/**
	 * Builds request data with only the zone set.
	 */
	private static RequestData zone(String zone) {
		RequestData requestData = new RequestData();
		requestData.setZone(zone);
		return requestData;
	}

	@Test
	public void aRequestThatNoOneElseHoldsIsPostedWhole() throws Exception {
		// The server's first ad names the requested network, here "admob".
		RentavikRequestTask<ResponseBean> task = new RentavikRequestTask<ResponseBean>(zone("admob"), Constants.SINGLE_AD_URI, ResponseBean.class, "held");
		// Forces a collection while nothing but the local variable refers to the task. The
		// response must still come back whole.
		System.gc();
		task.setCallback(callback);
		task.execute();
		waitFor(() -> result.get() != null);
		assertEquals("admob", ((ResponseBean) result.get()[1]).getAds().get(0).getNetwork());
	}

	@Test
	public void anAbortWhileTheDefaultServersAreTriedEndsTheRequest() throws Exception {
		int primaryPort = TestAdServers.primary.getPort(), secondaryPort = TestAdServers.secondary.getPort();
		// With both default servers stopped, the request can only reach the secondary port through
		// the raw socket opened below.
		TestAdServers.primary.stop();
		TestAdServers.secondary.stop();
		try {
			// Stands in for the secondary server on loopback with a backlog of 1. It accepts the
			// connection but never answers, and accept gives up after 10 s.
			ServerSocket secondary = new ServerSocket(secondaryPort, 1, InetAddress.getLoopbackAddress());
			RequestManager.makeRequest(new RequestManager.RequestDataTO(zone("admob"), "aborted", callback));
			secondary.setSoTimeout(10000);
			Socket connection = secondary.accept();
			// The abort uses the same tag "aborted" that was given to makeRequest. It happens
			// while the connection is still open, and the request must end in onFail.
			AbortableAsyncTask.abortAllRequests("aborted");
			connection.close();
			secondary.close();
			waitFor(() -> result.get() != null);
			assertEquals("fail", result.get()[0]);
		} finally {
			// The servers are restarted on the same ports even if the test fails, because
			// rentavik.hosts still names those ports for later tests.
			TestAdServers.primary = new AdServer(primaryPort, "127.0.0.1:" + TestAdServers.listed.getPort());
			TestAdServers.secondary = new AdServer(secondaryPort);
		}
	}
}
