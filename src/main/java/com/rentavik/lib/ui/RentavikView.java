/*
 * Runs one ad slot. requestAd sends the publisher, zone, device details and the failures gathered
 * so far. On success, showResponse turns each returned ad into a network component and queues it
 * in server order. startNext starts the queue's head; the queue listener drops a head that fails
 * and starts the next, or on a success destroys the rest. A failed request, an emptied queue or a
 * shown ad each end in scheduleRefresh, which posts a delayed requestAd on the view. A touch-up is
 * passed as a click to the displayed component, and destroy ends requests, refreshes and
 * components for good.
 */
package com.rentavik.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.rentavik.lib.component.FailedToShow;
import com.rentavik.lib.component.IViewComponent;
import com.rentavik.lib.component.networkcomponent.AbstractComponent;
import com.rentavik.lib.component.networkcomponent.admob.AdmobViewComponentImpl;
import com.rentavik.lib.component.networkcomponent.adsense.AdsenseViewComponentImpl;
import com.rentavik.lib.component.networkcomponent.greystripe.GreystripeViewComponentImpl;
import com.rentavik.lib.component.networkcomponent.inmobi.InmobiViewComponentImpl;
import com.rentavik.lib.component.networkcomponent.millennial.MillennialViewComponentImpl;
import com.rentavik.lib.component.networkcomponent.mobclix.MobclixViewComponentImpl;
import com.rentavik.lib.component.networkcomponent.rentavik.RentavikViewComponentImpl;
import com.rentavik.lib.component.networkcomponent.rhythm.RhythmViewComponentImpl;
import com.rentavik.lib.component.networkcomponent.smaato.SmaatoViewComponentImpl;
import com.rentavik.lib.component.networkcomponent.transpera.TransperaViewComponentImpl;
import com.rentavik.lib.network.RequestManager;
import com.rentavik.lib.network.beans.RequestData;
import com.rentavik.lib.network.beans.ResponseBean;
import com.rentavik.lib.network.beans.ResponseBean.ResponseData;
import com.rentavik.lib.network.executor.AbortableAsyncTask;
import com.rentavik.lib.network.executor.RentavikRequestTask.IRequestCallback;
import com.rentavik.lib.persistance.IRentavikState;
import com.rentavik.lib.util.Logger;
import com.rentavik.lib.util.Utils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * An ad slot. Its context must be an Activity, and CookieManager must be initialised first.
 * requestAd asks the ad server for the ads of its publisher and zone, builds a component for each
 * ad and tries them in order until one shows; a tap on the shown ad is its click. In XML the
 * attributes viewId, publisherId and zoneId (no namespace) set it up.
 */
public class RentavikView extends LinearLayout {
	private static final Logger LOG = Logger.getInstance();
	private static final String TAG = "RentavikView";
	/**
	 * Views built minus views destroyed, shared by every view in the process; destroy lowers it
	 * only on its first call.
	 */
	private static int bannerCount;
	private static int viewCounter;
	/**
	 * Held here for the components to fetch; isGSInitialized turns true once a non-null value is
	 * set.
	 */
	private static Object grayStripeSdk;

	/**
	 * Keys this view's persisted state, goes with each request, and lets destroy abort only this
	 * view's requests.
	 */
	private final String viewId;
	private final IRentavikState state;
	/** Components of the last response not yet failed; the head is the one loading */
	private final LinkedList<IViewComponent> queue = new LinkedList<IViewComponent>();
	/** Failures reported to the server with the next request */
	private final List<FailedToShow> failed = new ArrayList<FailedToShow>();
	/**
	 * The component now showing; it is replaced through setDisplayedComponent and gets each tap as
	 * a click.
	 */
	private IViewComponent displayedComponent;
	private IRentavikAdListener listener;
	/** Refresh interval in seconds set by the shown network, over the view's own */
	private int autorefresh;
	/**
	 * Once set, requestAd, showResponse and scheduleRefresh do nothing, so a late response or a
	 * queued refresh can't start new work.
	 */
	private boolean destroyed;

	public RentavikView(Context context) {
		this(context, null);
	}

	public RentavikView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		String id = attrs != null ? attrs.getAttributeValue(null, "viewId") : null;
		// With no viewId attribute, the pre-increment numbers views from 1: the first such view is
		// "RentavikView1", the next "RentavikView2".
		viewId = id != null ? id : TAG + (++viewCounter);
		bannerCount++;
		// State is restored before the XML ids are applied, so attribute values overwrite the
		// stored ones and are saved again.
		state = IRentavikState.create(viewId, context);
		state.restoreState();
		// zoneId is read only when publisherId is present; otherwise both keep their restored
		// values.
		if (attrs != null && attrs.getAttributeValue(null, "publisherId") != null) {
			setPublisherId(attrs.getAttributeValue(null, "publisherId"));
			setZoneId(attrs.getAttributeValue(null, "zoneId"));
		}
	}

	public void setPublisherId(String publisherId) {
		state.setPublisherId(publisherId);
		state.saveState();
	}

	public void setZoneId(String zoneId) {
		state.setZoneId(zoneId);
		state.saveState();
	}

	/** @param seconds time between ads, 0 for none */
	public void setRefreshInterval(int seconds) {
		state.setRefreshInterval(seconds);
		state.saveState();
	}

	public void setRentavikAdListener(IRentavikAdListener listener) {
		this.listener = listener;
	}

	/** Asks the ad server for ads and shows the first that loads. */
	public void requestAd() {
		if (destroyed) {
			return;
		}
		// Cancels a pending refresh so that a request started by hand does not leave a second one
		// queued.
		removeCallbacks(refresh);
		final RequestData requestData = new RequestData();
		requestData.getData().setUserAgentInfo(Utils.getUserAgent(getContext()));
		requestData.getData().setBundleId(getContext().getPackageName());
		requestData.getData().setDeviceId(Utils.getDeviceId(getContext()));
		requestData.setPublisher(state.getPublisherId());
		requestData.setZone(state.getZoneId());
		// Pending failures are copied into this request and then cleared, so each is reported
		// once; later ones collect for the next request.
		requestData.setFailed(new ArrayList<FailedToShow>(failed));
		failed.clear();
		RequestManager.makeRequest(new RequestManager.RequestDataTO(requestData, viewId, new IRequestCallback<ResponseBean>() {
			@Override
			public void preExecute() {
			}

			@Override
			public void onSuccess(ResponseBean response) {
				// The response is saved in the state before any component starts.
				state.setLastResponseBean(response);
				state.saveState();
				showResponse(requestData, response);
			}

			@Override
			public void onFail(ResponseBean response) {
				LOG.logWarning(TAG, "No ads for " + viewId);
				// Nothing is queued; the retry delay is a network autorefresh still left from the
				// last shown response, or else the view's interval.
				scheduleRefresh();
			}
		}));
	}

	private void showResponse(RequestData requestData, ResponseBean response) {
		if (destroyed) {
			return;
		}
		// Drops the previous response's network override, so an autorefresh lasts only until the
		// next response is shown.
		autorefresh = 0;
		// A response without an ad list counts as empty: nothing is queued and startNext only
		// schedules a refresh.
		List<ResponseData> ads = response.getAds() != null ? response.getAds() : new ArrayList<ResponseData>();
		for (ResponseData ad : ads) {
			IViewComponent component = createComponent(ad.getNetwork());
			// An ad whose network has no component is recorded as failed with its crid and
			// reported with the next request.
			if (component == null) {
				LOG.logWarning(TAG, "No component for " + ad);
				failed.add(new FailedToShow(requestData.getPublisher(), requestData.getZone(), ad.getCrid()));
				continue;
			}
			// Each component gets this view as parent, the queue listener for its outcome, and the
			// request and full response it came from.
			component.getParameters().put(AbstractComponent.VIEW_ID, viewId);
			component.addAdvertise(ad);
			component.setParent(this);
			component.setLifeCycleListener(queueListener);
			component.setRequestData(requestData);
			component.setFullResponse(response);
			queue.add(component);
		}
		startNext();
	}

	/**
	 * Maps the server's network name to a component. Nine names have their own classes. The four
	 * Rentavik names share one class, told apart by its TYPE_KEY parameter: "rentavikText" gives
	 * "RENTAVIK_TEXT". An unknown or null name gives null.
	 */
	private IViewComponent createComponent(String network) {
		Context context = getContext();
		String type = null;
		if ("admob".equals(network)) {
			return new AdmobViewComponentImpl(context);
		} else if ("adsense".equals(network)) {
			return new AdsenseViewComponentImpl(context);
		} else if ("greystripe".equals(network)) {
			return new GreystripeViewComponentImpl(context);
		} else if ("inmobi".equals(network)) {
			return new InmobiViewComponentImpl(context);
		} else if ("millenial".equals(network)) {
			return new MillennialViewComponentImpl(context);
		} else if ("mobclix".equals(network)) {
			return new MobclixViewComponentImpl(context);
		} else if ("rhythm".equals(network)) {
			return new RhythmViewComponentImpl(context);
		} else if ("smaato".equals(network)) {
			return new SmaatoViewComponentImpl(context);
		} else if ("transpera".equals(network)) {
			return new TransperaViewComponentImpl(context);
		} else if ("rentavikImage".equals(network)) {
			type = "RENTAVIK_IMAGE";
		} else if ("rentavikText".equals(network)) {
			type = "RENTAVIK_TEXT";
		} else if ("rentavikScript".equals(network)) {
			type = "RENTAVIK_SCRIPT";
		} else if ("rentavikVideo".equals(network)) {
			type = "RENTAVIK_VIDEO";
		} else {
			return null;
		}
		IViewComponent component = new RentavikViewComponentImpl(context);
		component.getParameters().put("TYPE_KEY", type);
		return component;
	}

	private void startNext() {
		// peek leaves the head in the queue while it loads, so the listener can poll it when it
		// reports; an empty queue ends this response.
		IViewComponent component = queue.peek();
		if (component == null) {
			scheduleRefresh();
			return;
		}
		// Only the started component gets the relay, so the host hears only from components
		// actually tried.
		component.setBursltlyAdListener(relay);
		component.start();
	}

	private void scheduleRefresh() {
		removeCallbacks(refresh);
		// A network's autorefresh beats the view's interval. Autorefresh 45 gives 45000 ms
		// whatever the interval. Autorefresh 0 with interval 30 gives 30000 ms. With both 0
		// nothing is posted.
		int seconds = autorefresh > 0 ? autorefresh : state.getRefreshInterval();
		if (seconds > 0 && !destroyed) {
			// 1000L keeps the product a long, the type postDelayed takes.
			postDelayed(refresh, seconds * 1000L);
		}
	}

	private final Runnable refresh = new Runnable() {
		@Override
		public void run() {
			requestAd();
		}
	};

	private final IViewComponent.IComponentQueueLifecycleListener queueListener = new IViewComponent.IComponentQueueLifecycleListener() {
		@Override
		public void successToshow(List<FailedToShow> adList) {
			failed.addAll(adList);
			// The shown head leaves the queue without being destroyed, since it is now displayed;
			// every ad still behind it is destroyed untried.
			queue.poll();
			for (IViewComponent rest : queue) {
				rest.destroy();
			}
			queue.clear();
			scheduleRefresh();
		}

		@Override
		public void failedToShow(List<FailedToShow> adList) {
			failed.addAll(adList);
			// The failed head is removed, destroyed and its view taken out before the next one
			// starts; an empty queue then leads to a refresh.
			IViewComponent component = queue.poll();
			if (component != null) {
				discard(component);
			}
			startNext();
		}

		@Override
		public void startAutorefreshByParam(int seconds) {
			// Only stored here; it takes effect at the next scheduleRefresh and is cleared by the
			// next showResponse.
			autorefresh = seconds;
		}
	};

	/** Passes the components' news on to the host's listener, if any. */
	private final IRentavikAdListener relay = new IRentavikAdListener() {
		@Override
		public void attemptingToLoad(String network) {
			// The host listener is read at each call, so setRentavikAdListener works whether it is
			// called before or after requestAd.
			if (listener != null) listener.attemptingToLoad(network);
		}

		@Override
		public void adNetworkWasClicked(String network) {
			if (listener != null) listener.adNetworkWasClicked(network);
		}

		@Override
		public void failedToLoad(String network) {
			if (listener != null) listener.failedToLoad(network);
		}

		@Override
		public void didLoad(String network, boolean isInterstitial) {
			if (listener != null) listener.didLoad(network, isInterstitial);
		}

		@Override
		public void didPrecacheAd(String network) {
			if (listener != null) listener.didPrecacheAd(network);
		}
	};

	private void discard(IViewComponent component) {
		// The view is fetched before destroy so it can still be removed from the layout
		// afterwards.
		View view = component.getImplementor();
		component.destroy();
		if (view != null) {
			removeView(view);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Only ACTION_UP counts, so a tap clicks once however many move events it has; the event
		// still goes on to the children.
		if (event.getAction() == MotionEvent.ACTION_UP && displayedComponent != null) {
			displayedComponent.click();
		}
		return super.dispatchTouchEvent(event);
	}

	public IViewComponent getDisplayedComponent() {
		return displayedComponent;
	}

	/** The component shown before is already hidden: it is dropped. */
	public void setDisplayedComponent(IViewComponent component) {
		IViewComponent previous = displayedComponent;
		displayedComponent = component;
		// Setting the same component again keeps it; a different previous one is destroyed and its
		// view removed.
		if (previous != null && previous != component) {
			discard(previous);
		}
	}

	/** Stops the view's requests and components; call it when the host is destroyed. */
	public void destroy() {
		if (destroyed) {
			return;
		}
		destroyed = true;
		// The destroyed check above keeps a second destroy from lowering the count twice.
		bannerCount--;
		removeCallbacks(refresh);
		// Aborts requests still running under this viewId.
		AbortableAsyncTask.abortAllRequests(viewId);
		for (IViewComponent component : queue) {
			component.destroy();
		}
		queue.clear();
		if (displayedComponent != null) {
			displayedComponent.destroy();
		}
	}

	/** @return the number of views not destroyed */
	public static int getBannerCount() {
		return bannerCount;
	}

	public static boolean isGSInitialized() {
		return grayStripeSdk != null;
	}

	public static void setGrayStripeSdk(Object sdk) {
		grayStripeSdk = sdk;
	}

	public static Object getGrayStripeSdk() {
		return grayStripeSdk;
	}
}
