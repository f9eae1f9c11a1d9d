/*
 * Exercises RentavikView and its network components against the local ad servers. setUp resets
 * servers and library state, then builds an activity that holds a fresh view with publisher "pub".
 * Every listener event goes into events.list as an "event:network" string, which tests poll
 * through waitFor while the main looper runs. show requests a zone and waits for didLoad. request
 * posts straight through RequestManager and returns the first successful response. component
 * builds a single-ad component by hand. Server-side checks read each server's served list of
 * "METHOD /path" entries.
 */
package com.rentavik.lib.ui;

import static com.rentavik.lib.TestAdServers.listed;
import static com.rentavik.lib.TestAdServers.primary;
import static com.rentavik.lib.TestAdServers.secondary;
import static com.rentavik.lib.TestAdServers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import com.rentavik.lib.TestAdServers;
import com.rentavik.lib.component.IViewComponent;
import com.rentavik.lib.component.networkcomponent.AbstractComponent;
import com.rentavik.lib.component.networkcomponent.adsense.AdsenseViewComponentImpl;
import com.rentavik.lib.component.networkcomponent.mobclix.MobclixViewComponentImpl;
import com.rentavik.lib.component.networkcomponent.rentavik.RentavikViewComponentImpl;
import com.rentavik.lib.component.networkcomponent.rentavik.VideoPlayerActivity;
import com.rentavik.lib.network.RequestManager;
import com.rentavik.lib.network.beans.CookieHolder;
import com.rentavik.lib.network.beans.CookieManager;
import com.rentavik.lib.network.beans.RequestData;
import com.rentavik.lib.network.beans.ResponseBean;
import com.rentavik.lib.network.executor.RentavikRequestTask.IRequestCallback;
import com.rentavik.lib.service.ServerIPsService;
import com.rentavik.lib.persistance.IRentavikState;
import com.rentavik.lib.util.Constants;
import com.rentavik.lib.util.Utils;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class RentavikViewTest {
	private Activity activity;
	private RentavikView view;
	private final TestAdServers.Events events = new TestAdServers.Events();

	@Before
	public void setUp() throws Exception {
		TestAdServers.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		CookieManager.initCookieManager(activity);
		view = new RentavikView(activity);
		view.setPublisherId("pub");
		view.setRentavikAdListener(events);
		activity.setContentView(view);
	}

	/**
	 * When a zone lists several networks they are tried in order, so the network awaited can
	 * differ from the zone, e.g. zone "rhythm,admob" waits for "admob".
	 */
	private void show(String zone, final String network) throws InterruptedException {
		view.setZoneId(zone);
		view.requestAd();
		waitFor(() -> events.list.contains("didLoad:" + network));
	}

	/**
	 * Bypasses the view and waits only for onSuccess, so a request that fails ends the test
	 * through waitFor's 10 s timeout.
	 */
	private ResponseBean request(String zone) throws InterruptedException {
		RequestData requestData = new RequestData();
		requestData.setZone(zone);
		final AtomicReference<ResponseBean> result = new AtomicReference<ResponseBean>();
		RequestManager.makeRequest(new RequestManager.RequestDataTO(requestData, "test", new IRequestCallback<ResponseBean>() {
			public void preExecute() {
			}

			public void onSuccess(ResponseBean response) {
				result.set(response);
			}

			public void onFail(ResponseBean response) {
			}
		}));
		waitFor(() -> result.get() != null);
		return result.get();
	}

	/** The component as the view sets it up for one ad of a response, not yet started */
	private IViewComponent component(IViewComponent component, String ad) {
		ResponseBean response = Utils.fromJson("{'width':320,'height':50,'ads':[" + ad + "]}", ResponseBean.class);
		component.getParameters().put(AbstractComponent.VIEW_ID, "direct");
		component.addAdvertise(response.getAds().get(0));
		component.setParent(view);
		component.setFullResponse(response);
		component.setBursltlyAdListener(events);
		return component;
	}

	/**
	 * The TYPE_KEY parameter selects the kind of ad, e.g. "RENTAVIK_VIDEO".
	 */
	private IViewComponent rentavik(String type) {
		IViewComponent component = new RentavikViewComponentImpl(activity);
		component.getParameters().put("TYPE_KEY", type);
		return component;
	}

	/**
	 * A down and an up 10 ms apart at the same point (5,5) make one tap on the view.
	 */
	private void tap() {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	@Test
	public void shownAdsCookiesGoBackWithTheNextRequest() throws Exception {
		show("rentavikImage", "rentavikImage");
		String uid = CookieManager.getValidCookies()[0].getValue();
		ResponseBean next = request("rentavikImage");
		assertEquals("rentavikImage", next.getAds().get(0).getNetwork());
		assertEquals(uid, next.getAds().get(0).getCookie()[0].getValue());
	}

	@Test
	public void textAndScriptAdsShowAndAreTracked() throws Exception {
		// In the text ad, child 1 is the TextView with the ad text. Its icon, its tile image and
		// the tracking POST must all reach the primary server.
		show("rentavikText", "rentavikText");
		ViewGroup text = (ViewGroup) view.getChildAt(0);
		assertEquals(View.VISIBLE, text.getVisibility());
		assertTrue(((TextView) text.getChildAt(1)).getText().toString().startsWith("Watch the new video"));
		waitFor(() -> primary.served.containsAll(Arrays.asList("GET /icons/dest_video.png", "GET /img/tile.png", "POST /track")));

		primary.served.clear();
		view.setZoneId("rentavikScript");
		view.requestAd();
		// While the script ad loads, the text ad stays as child 0 and the WebView is added as
		// child 1. Once the page finishes, only the visible WebView remains.
		waitFor(() -> view.getChildCount() == 2);
		WebView web = (WebView) view.getChildAt(1);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Rentavik script ad"));
		// The script is fetched as /ads/rentavikScript-<digits>.js and must be the last request
		// the primary server saw.
		assertTrue(primary.served.get(primary.served.size() - 1).matches("GET /ads/rentavikScript-\\d+\\.js"));
		// The test ends the page load itself through the view's WebViewClient; didLoad and
		// tracking follow it.
		shadowOf(web).getWebViewClient().onPageFinished(web, "about:blank");
		waitFor(() -> events.list.contains("didLoad:rentavikScript") && primary.served.contains("POST /track"));
		assertEquals(1, view.getChildCount());
		assertEquals(View.VISIBLE, web.getVisibility());
	}

	@Test
	public void aScriptAdThatFailsGivesWayToTheNext() throws Exception {
		// An error reported to the WebView (code -2) must mark the script ad as failed and move on
		// to admob, the next network in the zone.
		view.setZoneId("rentavikScript,admob");
		view.requestAd();
		waitFor(() -> view.getChildCount() == 1 && view.getChildAt(0) instanceof WebView);
		WebView web = (WebView) view.getChildAt(0);
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "unreachable", "about:blank");
		waitFor(() -> events.list.contains("failedToLoad:rentavikScript") && events.list.contains("didLoad:admob"));
	}

	@Test
	public void clickIsTrackedThenOpensTheLocationOrThePlayer() throws Exception {
		// Tapping the image ad must track the click, open the landing page with ACTION_VIEW and
		// store a second cookie next to uid. Tapping the text ad opens VideoPlayerActivity with a
		// videoUrl ending in .mp4.
		show("rentavikImage", "rentavikImage");
		tap();
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertTrue(intent.getDataString().contains("/landing/rentavikImage-"));
		assertTrue(events.list.contains("adNetworkWasClicked:rentavikImage"));
		assertEquals(2, CookieManager.getValidCookies().length);

		show("rentavikText", "rentavikText");
		tap();
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		intent = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.rentavik.lib.component.networkcomponent.rentavik.VideoPlayerActivity", intent.getComponent().getClassName());
		assertTrue(intent.getStringExtra("videoUrl").endsWith(".mp4"));
	}

	@Test
	public void eachNetworkLoadsAndAFailedOneGivesWayToTheNext() throws Exception {
		// "rhythm" fails first, and the full event list fixes the order: attempting, failed,
		// attempting, loaded.
		show("rhythm,admob", "admob");
		assertEquals(Arrays.asList("attemptingToLoad:rhythm", "failedToLoad:rhythm", "attemptingToLoad:admob", "didLoad:admob"), events.list);
		for (String network : new String[] {"adsense", "greystripe", "inmobi", "millenial", "mobclix", "smaato", "transpera"}) {
			show(network, network);
		}
		// admob plus the seven looped networks make 8 shows, each expected to send one tracking
		// POST to the primary server.
		waitFor(() -> primary.served.stream().filter("POST /track"::equals).count() == 8);
	}

	@Test
	public void videoAdPlaysFullScreenWithACloseToolbar() throws Exception {
		view.setZoneId("rentavikVideo");
		view.requestAd();
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		Activity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
		// The player's views are found by ids: 1 is the close control, 2 the toolbar, 3 the video.
		// The toolbar stays invisible until the video is prepared.
		VideoView video = player.findViewById(3);
		View toolbar = player.findViewById(2);
		assertEquals(intent.getStringExtra("videoUrl"), shadowOf(video).getVideoPath());
		assertEquals(View.INVISIBLE, toolbar.getVisibility());

		// The test fires the prepared callback by hand. After it, didLoad and tracking are
		// reported and the toolbar becomes visible with a video of nonzero height.
		shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
		waitFor(() -> events.list.contains("didLoad:rentavikVideo") && primary.served.contains("POST /track"));
		assertEquals(View.VISIBLE, toolbar.getVisibility());
		video.measure(0, 0);
		assertTrue(video.getMeasuredHeight() > 0);
		player.findViewById(1).performClick();
		assertTrue(player.isFinishing());
	}

	@Test
	public void serverListIsKeptAndRequestsFailOverInOrder() throws Exception {
		// updateList fetches the list from the primary server and writes the file ServerIPsList.
		// The kept list starts with PRIMARY_HOST, followed by the listed server.
		ServerIPsService.getInstance().updateList(activity);
		waitFor(() -> activity.getFileStreamPath("ServerIPsList").exists());
		List<String> hosts = ServerIPsService.getInstance().getDynamicServerList();
		assertEquals(Arrays.asList(Constants.PRIMARY_HOST, "127.0.0.1:" + listed.getPort()), hosts);

		// With primary down the request must go to listed. With listed down too it must go to
		// secondary. Each of them sees exactly one POST /ad, and restart brings both servers back
		// even on failure.
		primary.stop();
		try {
			request("rentavikImage");
			assertEquals(Arrays.asList("POST /ad"), listed.served);
			listed.stop();
			request("rentavikImage");
			assertEquals(Arrays.asList("POST /ad"), secondary.served);
		} finally {
			TestAdServers.restart();
		}
	}

	@Test
	public void expiredCookiesAreDropped() throws Exception {
		// A maxage of 0 expires at once, and the 5 ms sleeps let the clock move past that moment.
		// Once the last cookie has expired, getValidCookies returns null rather than an empty
		// array.
		CookieManager.saveCookies(Utils.fromJson("[{name:'old',value:'1',maxage:0},{name:'new',value:'2',maxage:60}]", CookieHolder[].class));
		Thread.sleep(5);
		CookieHolder[] cookies = CookieManager.getValidCookies();
		assertEquals(1, cookies.length);
		assertEquals("new", cookies[0].getName());
		CookieManager.saveCookies(Utils.fromJson("[{name:'new',value:'2',maxage:0}]", CookieHolder[].class));
		Thread.sleep(5);
		assertNull(CookieManager.getValidCookies());
	}

	@Test
	public void lastResponseIsKeptWithTheViewState() throws Exception {
		// The response holds two ads. The image ad is shown, while the admob ad second in the list
		// is kept with its parms and its cookie's maxage of 86400 s, one day.
		show("rentavikImage,admob", "rentavikImage");
		view.setRefreshInterval(30);
		// viewId is private, so it is read by reflection to open the same state the view writes.
		Field viewId = RentavikView.class.getDeclaredField("viewId");
		viewId.setAccessible(true);
		IRentavikState state = IRentavikState.create((String) viewId.get(view), activity);
		state.restoreState();
		assertEquals("pub", state.getPublisherId());
		assertEquals(30, state.getRefreshInterval());
		ResponseBean.ResponseData admob = state.getLastResponseBean().getAds().get(1);
		assertEquals("a14d8e3c7b2f901", admob.getParms().get("pubID").getAsString());
		assertEquals(Integer.valueOf(86400), admob.getCookie()[0].getMaxage());
	}

	@Test
	public void textAdWithoutImagesLoadsOnce() throws Exception {
		// A text ad with no image fields and destType 0.
		ResponseBean response = Utils.fromJson("{'width':320,'height':50,'cookie':'s','ads':[{'crid':'t1','network':'rentavikText',"
				+ "'iTrkData':'show:t1','adText':'Plain text','destType':0}]}", ResponseBean.class);
		IViewComponent text = new RentavikViewComponentImpl(activity);
		text.getParameters().put("TYPE_KEY", "RENTAVIK_TEXT");
		text.getParameters().put(AbstractComponent.VIEW_ID, "plain");
		text.addAdvertise(response.getAds().get(0));
		text.setParent(view);
		text.setFullResponse(response);
		text.setBursltlyAdListener(events);
		text.start();
		waitFor(() -> primary.served.contains("POST /track"));
		// After the first tracking POST the test waits 200 ms and runs the looper again, so a
		// second load would show up as a second POST or as extra events.
		Thread.sleep(200);
		waitFor(() -> true);
		assertEquals(1, primary.served.stream().filter("POST /track"::equals).count());
		assertEquals(Arrays.asList("attemptingToLoad:rentavikText", "didLoad:rentavikText"), events.list);
	}

	@Test
	public void aPrecachedVideoPlaysWithTheCloseToolbarInFront() throws Exception {
		// Gives Robolectric's media player a 1000 ms clip with no preparation delay for this URL,
		// so it can be prepared.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1/v.mp4"), new ShadowMediaPlayer.MediaInfo(1000, 0));
		IViewComponent video = component(rentavik("RENTAVIK_VIDEO"), "{'crid':'v1','network':'rentavikVideo','videoUrl':'http://127.0.0.1/v.mp4'}");
		// When prefetched, start only precaches and reports didPrecacheAd, and showPrecachedAd
		// then starts the player activity.
		video.setPrefetchedRequest(true);
		video.start();
		waitFor(() -> events.list.contains("didPrecacheAd:rentavikVideo"));
		video.showPrecachedAd();
		Activity player = Robolectric.buildActivity(VideoPlayerActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		ViewGroup root = (ViewGroup) player.findViewById(2).getParent();
		// The toolbar (id 2) must be its parent's last child, so it is drawn over the video.
		assertSame(player.findViewById(2), root.getChildAt(root.getChildCount() - 1));
	}

	@Test
	public void networksLoadWithoutTheirOptionalSettings() throws Exception {
		// Adsense runs with an empty channel list and mobclix with only its app id. Four events
		// mean an attempt and a didLoad for each.
		component(new AdsenseViewComponentImpl(activity), "{'crid':'a1','network':'adsense','parms':{'pubID':'p','channels':[]}}").start();
		component(new MobclixViewComponentImpl(activity), "{'crid':'m1','network':'mobclix','parms':{'MCApplicationId':'m'}}").start();
		waitFor(() -> events.list.size() == 4);
		assertTrue(events.list.containsAll(Arrays.asList("didLoad:adsense", "didLoad:mobclix")));
	}

	@Test
	public void scriptAdsRunInlineScriptsAndDownloadedOnesOfSeveralLines() throws Exception {
		// A loopback HTTP server returns a two-line script that contains a regex and a
		// document.write of a nested script tag.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			byte[] script = "var d = /\\d/;\ndocument.write('<script>d = 1;</script>');".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, script.length);
			exchange.getResponseBody().write(script);
			exchange.close();
		});
		server.start();
		try {
			String type = new StringBuilder("RENTAVIK_").append("SCRIPT").toString();
			IViewComponent inline = component(rentavik(type), "{'crid':'s1','network':'rentavikScript','data':'<script type=\"text/javascript\">document.write(1);</script>'}");
			inline.start();
			// An inline script is placed inside the body as it is.
			assertTrue(shadowOf((WebView) inline.getImplementor()).getLastLoadDataWithBaseURL().data.contains("<body><script type=\"text/javascript\">document.write(1);</script></body>"));
			IViewComponent downloaded = component(rentavik(type), "{'crid':'s2','network':'rentavikScript','data':'<script src=\"http://127.0.0.1:"
					+ server.getAddress().getPort() + "/s.js\"></script>'}");
			downloaded.start();
			// A downloaded script must be escaped into one eval call: backslashes doubled, the
			// newline written as \n, quotes escaped and the nested end tag written as <\/script>.
			assertTrue(shadowOf((WebView) downloaded.getImplementor()).getLastLoadDataWithBaseURL().data
					.contains("eval('var d = /\\\\d/;\\ndocument.write(\\'<script>d = 1;<\\/script>\\');')"));
		} finally {
			// Stops the server with no delay, even when an assertion fails.
			server.stop(0);
		}
	}
}
