/*
 * Base class for an ad component that shows one network's ad inside a parent view, reports the
 * outcome to a listener and to a queue lifecycle listener, and tracks shows and clicks on a
 * server. Subclasses build the view and then call handleSuccessToLoad. That method snapshots the
 * response, the ad and the request data into a ComponentState, saves cookies, sends the
 * show-tracking request, and then either shows the view or, in prefetch mode, only reports a
 * precached ad. Clicks and showPrecachedAd later read that stored state, so it must be set before
 * they run. Failed-ad records build up in failedToShow and are handed to the lifecycle listener as
 * a copy, after which the list is cleared.
 */
package com.rentavik.lib.component.networkcomponent;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.rentavik.lib.component.FailedToShow;
import com.rentavik.lib.component.IViewAnimator;
import com.rentavik.lib.component.IViewComponent;
import com.rentavik.lib.component.IViewComponent.IComponentQueueLifecycleListener;
import com.rentavik.lib.network.beans.RequestData;
import com.rentavik.lib.network.beans.ResponseBean;
import com.rentavik.lib.network.beans.ResponseBean.ResponseData;
import com.rentavik.lib.network.beans.TrackClickRequest;
import com.rentavik.lib.network.beans.TrackClickResult;
import com.rentavik.lib.network.beans.TrackRequest;
import com.rentavik.lib.network.executor.AbortableAsyncTask;
import com.rentavik.lib.network.executor.RentavikRequestTask;
import com.rentavik.lib.network.executor.RentavikRequestTask.IRequestCallback;
import com.rentavik.lib.ui.RentavikView;
import com.rentavik.lib.ui.IRentavikAdListener;
import com.rentavik.lib.util.Constants;
import com.rentavik.lib.util.Logger;
import com.rentavik.lib.util.Utils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import junit.framework.Assert;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public abstract class AbstractComponent {
	/**
	 * Size used before scaling when neither the ad type nor the slot size gives a positive width
	 * and height.
	 */
	private static final int DEFAULT_HEIGHT = 50, DEFAULT_WIDTH = 320;

	protected static final Logger LOG = Logger.getInstance();

	protected final Context context;
	protected final Activity activity;
	
	protected static final SecureRandom SECURE_RANDOM = new SecureRandom();
	
	/**
	 * Queued ad data; it is cleared whenever a show-tracking response arrives.
	 */
	protected final LinkedList<ResponseData> adverts = new LinkedList<ResponseData>();
	protected String tag = null;
	protected String publicComponentName;
	protected ViewGroup parent;
	protected AttributeSet attributes;
	protected IRentavikAdListener rentavikListener;
	protected boolean isCreated;
	protected ResponseBean.ResponseData currentAdData;
	protected ResponseBean fullResponse;
	protected boolean isInterstitial;
	protected View component;
	/**
	 * Volatile because the runnables posted by showComponent and hideComponent read it on the UI
	 * thread.
	 */
	protected volatile boolean destroyed;
	protected IViewAnimator animation;
	protected List<FailedToShow> failedToShow;
	protected boolean needToRecreateAfterRotation;
	private IViewComponent.IComponentQueueLifecycleListener lifeCycleListener;
	/**
	 * setRequestData can replace this instance; only the initial one gets user agent, bundle id
	 * and device id from the constructor.
	 */
	private RequestData requestData = new RequestData();
	/**
	 * Snapshot set by handleSuccessToLoad; the show and click tracking calls read from it rather
	 * than from the live fields.
	 */
	private ComponentState persistedState;
	public static final String VIEW_ID = "viewId";
	protected boolean isPrefetchRequest;
	/**
	 * Holds the VIEW_ID entry that getViewId, the log tags and the tracking tasks use.
	 */
	private final Map<String, String> params;
	private AbortableAsyncTask<?> trackShowTask;
	private final TrackRequest trackShowRequest;
	private final TrackClickRequest trackClickRequest;
	private AbortableAsyncTask<?> trackClickRequestTask;
	/**
	 * Last size applied to the layout; isSameSizes compares against it to decide whether to
	 * reattach.
	 */
	private Dimension dimension;

	public AbstractComponent(Context context) {
		RequestData.Request data = requestData.getData();
		data.setUserAgentInfo(Utils.getUserAgent(context));
		data.setBundleId(context.getPackageName());
		data.setDeviceId(Utils.getDeviceId(context));
		trackShowRequest = new TrackRequest();
		trackShowRequest.getData().setUserAgentInfo(Utils.getUserAgent(context));
		trackClickRequest = new TrackClickRequest();
		this.context = context;
		// Throws ClassCastException if the context is not an Activity, so components can only be
		// built from an Activity.
		activity = (Activity) context;
		failedToShow = new ArrayList<FailedToShow>();
		params = new HashMap<String, String>();
		dimension = new Dimension(DEFAULT_HEIGHT, DEFAULT_WIDTH);
	}

	protected abstract void createComponent();

	protected abstract void createLogTags();

	protected abstract void applyConfiguration();

	public void setXMLAttributes(AttributeSet configAttributes) {
		attributes = configAttributes;
	}

	public void setBursltlyAdListener(IRentavikAdListener rentavikListener) {
		// junit Assert throws on null; the listener is told about the load attempt before it is
		// stored.
		Assert.assertNotNull("Rentavik listener can not be null", rentavikListener);
		rentavikListener.attemptingToLoad(publicComponentName);
		this.rentavikListener = rentavikListener;
	}

	public void setParent(ViewGroup parent) {
		// The first non-null parent wins, and any later call, including one with null, is ignored.
		if (this.parent != null) {
			return;
		}
		Assert.assertNotNull("Parent can not be null", parent);
		this.parent = parent;
	}

	/**
	 * Needs a persisted state, because sendTrackClickRequest reads the ad and response from it.
	 */
	public void click(){
		if (animation != null) {
			animation.startAnimation();
		}
		if (rentavikListener != null){
			rentavikListener.adNetworkWasClicked(publicComponentName);
		}
		sendTrackClickRequest();
	}

	protected void addComponentToFailedCollector() {
		if (currentAdData != null) {
			// Records the failure only when an ad is current, keyed by the request's publisher and
			// zone and the ad's getCrid value.
			failedToShow.add(new FailedToShow(requestData.getPublisher(), requestData.getZone(), currentAdData.getCrid()));
		}
	}

	protected void notifyFailed() {
		if (rentavikListener != null) rentavikListener.failedToLoad(publicComponentName);
		// The listener gets a copy and the list is then cleared, so a failure is reported once;
		// with no lifecycle listener the records stay for the next report.
		if (lifeCycleListener != null) {
			lifeCycleListener.failedToShow(new ArrayList<FailedToShow>(failedToShow));
			failedToShow.clear();
		} else if (LOG.isLoggable()) LOG.logError(tag, "Can not mark component as a failed! Set lifecycle listener before!");
	}

	public void addAdvertise(ResponseData newAd){
		adverts.add(newAd);
	}

	/**
	 * Subclasses can return false to leave the currently displayed component in place.
	 */
	protected boolean isSwapViews(){
		return true;
	}

	protected String createLogTag(String network) {
		// getViewId must be non-null here, because the StringBuilder constructor rejects null; for
		// example, viewId "v1" and network "net" give "v1 net".
		return new StringBuilder(getViewId()).append(" ").append(network).toString();
	}

	protected void createTags() {
		// Log tags are built only when logging is enabled, so tag can stay null otherwise.
		if (LOG.isLoggable()) createLogTags();
	}

	/**
	 * Notifies the Rentavik listener and marks the queue component as succeeded.
	 */
	public void notifySuccessfullyShowed() {
		// The parent must be a RentavikView and this object an IViewComponent, or the casts throw.
		boolean loggable = LOG.isLoggable();
		if (!isPrefetchRequest) {
			RentavikView bv = (RentavikView) parent;
			IViewComponent displayedComponent = bv.getDisplayedComponent();
			IViewComponent self = (IViewComponent) this;
			// The previously displayed component is hidden only if it is a different one; this
			// component then becomes the displayed one.
			if (isSwapViews()) {
				if (displayedComponent != null) {
					if (self != displayedComponent) {
						displayedComponent.hideComponent();
						bv.setDisplayedComponent(self);
					}
				} else {
					bv.setDisplayedComponent(self);
				}
			}
			showComponent();
			if (rentavikListener != null) rentavikListener.didLoad(publicComponentName, isInterstitial);
			if (lifeCycleListener != null) {
				// Same copy-then-clear rule as notifyFailed, so recorded failures travel with the
				// success report.
				lifeCycleListener.successToshow(new ArrayList<FailedToShow>(failedToShow));
				failedToShow.clear();
			} else if (loggable) LOG.logError(tag, "Can not execute success callback! Set lifecycle listener before!");
		} else {
			if (loggable) LOG.logInfo(tag, "Component was created in prefetch mode. It will not be shown until request next ad.");
			if (rentavikListener != null) rentavikListener.didPrecacheAd(publicComponentName);
		}
	}

	public void onClearCache() {}

	public void destroy() {
		// Only sets the flag; showComponent, hideComponent, addComponentToParent and
		// reattachViewIfNeed check it before touching the view.
		destroyed = true;
	}

	public void hideComponent() {
		// Visibility is changed on the UI thread, and component and destroyed are checked when the
		// runnable runs, not when it is posted.
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (component != null && !destroyed) {
					component.setVisibility(View.GONE);
				} else if (LOG.isLoggable()) LOG.logInfo(tag, "Can not hide component because it is null or has been destroyed");
			}
		});
	}

	public void showComponent() {
		// Prefetched components stay hidden until the ad is actually requested.
		if (!isPrefetchRequest) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (component != null && !destroyed) {
						component.setVisibility(View.VISIBLE);
					} else if (LOG.isLoggable())
						LOG.logInfo(tag, "Can not show component because it is null or has been destroyed");
				}
			});
		}
	}

	public View getImplementor() {
		return component;
	}

	protected void addComponentToParent(View component) {
		if (parent == null || component == null || destroyed) {
			if (LOG.isLoggable())
				LOG.logError(tag, "Parent or component view is NULL or has been destroyed! Can not add component  to parent.");
			return;
		}
		// A fresh random id is set each time the view is added, including on reattach.
		component.setId(SECURE_RANDOM.nextInt());
		// getLayoutParams recomputes the size from currentAdData and fullResponse, so both must be
		// set first.
		parent.addView(component, getLayoutParams());
	}
	
	/**
	 * Fallback order is ad type, then slot size, then the default; for example, an ad type of
	 * 300x250 gives Dimension(250, 300), a width of 0 falls through to the slot size, and an
	 * invalid slot size gives 50x320.
	 */
	private void setComponentDimentions() {
		Integer width, height;
		ResponseData.AdType adType = currentAdData.getAdType();
		if (adType != null) {
			width = adType.getWidth();
			height = adType.getHeight();
			if (checkDimentions(width, height, "AdType")) {
				dimension = new Dimension(height, width);
				return;
			}
		}

		if (LOG.isLoggable()) LOG.logInfo(tag, "Getting size from slot size...");
			
		width = fullResponse.getWidth();
		height = fullResponse.getHeight();
		if (checkDimentions(width, height, "Slot size")) {
			dimension = new Dimension(height, width);
		} else {
			if (LOG.isLoggable()) LOG.logInfo(tag, "Use default dimentions: width " + DEFAULT_WIDTH + ", height " + DEFAULT_HEIGHT);
			dimension = new Dimension(DEFAULT_HEIGHT, DEFAULT_WIDTH);
		}
	}

	private boolean checkDimentions(Integer width, Integer height, String where) {
		if (width == null || width <= 0 || height == null || height <= 0) {
			if (LOG.isLoggable()) LOG.logWarning(tag, "Invalid dimetions are passed in " + where + ": width - " + width + ", height - " + height);
			return false;
		}
		return true;
	}

	protected ViewGroup.LayoutParams getLayoutParams() {
		setComponentDimentions();
		// Scales both sides and truncates; for example, 320x50 at scale 1.5 gives 480x75.
		return new LinearLayout.LayoutParams((int)(dimension.getWidth() * Utils.getScale(context)), (int)(dimension.getHeight() * Utils.getScale(context)));
	}
	
	private boolean isSameSizes() {
		ResponseBean.ResponseData.AdType adType = currentAdData.getAdType();
		// With no ad type, sizes count as different, so reattachViewIfNeed always rebuilds.
		if (adType == null) {
			return false;
		}
		// Dimension turns null or non-positive values into defaults, so an ad type with a null
		// width compares as width 320.
		Dimension newDimension = new Dimension(adType.getHeight(), adType.getWidth());
		return newDimension.equals(dimension);
	}

	protected void reattachViewIfNeed() {
		if (isSameSizes() || destroyed) {
			return;
		}
		// parent must be non-null here; the view is removed and re-added so it gets new layout
		// params.
		parent.removeView(component);
		addComponentToParent(component);
	}
	
	public void sendTrackShowRequest() {
		if (!isPrefetchRequest) {
			// The snapshot is used, so the tracked ad is the one saved at load time; the locals
			// shadow the fields.
			ComponentState state = getPersistedState();
			assert state != null : "State can not be NULL";
			ResponseData currentAdData = state.getResponseData();
			ResponseBean fullResponse = state.getFullResponse();
			RequestData requestData = state.getRequestData();
			TrackRequest.Request data = trackShowRequest.getData();
			// Publisher and zone are written into the shared request even when tracking is then
			// skipped.
			data.setPublisher(requestData.getPublisher());
			data.setZone(requestData.getZone());
			if (currentAdData != null && fullResponse != null) {
				data.setEncData(currentAdData.getiTrkData());
				data.setCookie(fullResponse.getCookie());
				trackShowTask = getTrackTask(trackShowRequest);
				trackShowTask.execute();
				String cbi = currentAdData.getCbi();
				// The pixel request goes out only after the track task has started, and only when
				// the ad has a cbi value.
				if (cbi != null) sendPixelsShowRequest(cbi);
			} else if (LOG.isLoggable()) LOG.logError(tag, "No current data! Can not track show request!");
		}
	}
	
	/**
	 * If the prefetch flag is still set, tracking is skipped and the ad is only reported as
	 * precached again, so the flag must be cleared before calling this.
	 */
	public void showPrecachedAd() {
		saveCookies();
		sendTrackShowRequest();
		notifySuccessfullyShowed();
	}

	/**
	 * Each call starts its own thread so the request stays off the caller's thread. The response
	 * is ignored, failures are only logged, and the client's connections are closed either way.
	 */
	private void sendPixelsShowRequest(final String cbi) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				boolean loggable = LOG.isLoggable();
				DefaultHttpClient client = new DefaultHttpClient();
				try {
					URI uri = new URI(cbi);
					HttpGet method = new HttpGet(uri);
					client.execute(method);
				} catch (URISyntaxException e) {
					if (loggable) LOG.logError(tag, e.getMessage());
				} catch (ClientProtocolException e) {
					if (loggable) LOG.logError(tag, e.getMessage());
				} catch (IOException e) {
					if (loggable) LOG.logError(tag, e.getMessage());
				} finally {
					client.getConnectionManager().shutdown();
				}
				
			}
		}).start();
	}

	protected void saveCookies() {
		ComponentState state = getPersistedState();
		// The assert is only checked when assertions are enabled; otherwise a null state or null
		// response data throws a NullPointerException on the next line.
		assert state != null;
		com.rentavik.lib.network.beans.CookieManager.saveCookies(state.getResponseData().getCookie());
	}

	/**
	 * Holds the component weakly so a pending track task does not keep it alive; if the component
	 * has been collected, the result is dropped.
	 */
	private static class ShowComponentRequestCallbackImpl implements IRequestCallback<String> {
		private final String logTag;
		private final WeakReference<AbstractComponent>  component;

		public ShowComponentRequestCallbackImpl(AbstractComponent component, String logTag) {
			this.logTag = logTag;
			this.component = new WeakReference<AbstractComponent>(component);
		}
		
		@Override
		public void onSuccess(String param) {
			boolean loggable = LOG.isLoggable();
			AbstractComponent comp = this.component.get();
			if (comp != null) {
				// Only a response parsing as "true" (ignoring case) counts as tracked, but adverts
				// are cleared either way.
				if (Boolean.parseBoolean(param)) {
					if (loggable) LOG.logInfo(logTag, "Showing advertise successfully tracked on server. Track result: " + param);
				} else {
					if (loggable) LOG.logInfo(logTag, "Showing advertise wasn't tracked on server. Track result: " + param);
				}
				comp.adverts.clear();
			}
		}

		@Override
		public void onFail(String param) {
			if (LOG.isLoggable()) LOG.logError(logTag, "Error tracking show. Track result is null");
		}

		@Override
		public void preExecute() {}
		
	}

	private static class ClickComponentRequestCallbackImpl implements IRequestCallback<TrackClickResult> {
		private final String logTag;
		private final WeakReference<AbstractComponent>  component;
		

		private ClickComponentRequestCallbackImpl(AbstractComponent component, String logTag) {
			this.logTag = logTag;
			this.component = new WeakReference<AbstractComponent>(component);
		}

		@Override
		public void onFail(TrackClickResult param) {
			if (LOG.isLoggable()) LOG.logInfo(logTag, "Click track response is not valid.");
		}

		@Override
		public void onSuccess(TrackClickResult param) {
			AbstractComponent comp = this.component.get();
			if (comp != null) {
				// Saves the cookie from the click result before calling the subclass hook
				// defaultPostClickCallback.
				com.rentavik.lib.network.beans.CookieManager.saveCookies(param.cookie);
				comp.defaultPostClickCallback(param);
				if (LOG.isLoggable()) LOG.logInfo(logTag, "Click tracked.");
			}
		}

		@Override
		public void preExecute() {
			if (LOG.isLoggable()) LOG.logInfo(logTag, "Tracking advertise click...");
		}
	}
	
	public boolean isSingleView() {
		return false;
	}

	private AbortableAsyncTask<TrackClickResult> getClickTask(TrackClickRequest trackClickRequest) {
		// The task is bound to the view id, and its callback takes the tag as it stands when the
		// task is built.
		RentavikRequestTask<TrackClickResult> task = new RentavikRequestTask<TrackClickResult>(trackClickRequest, Constants.SINGLE_TRACK_CLICK_URI, TrackClickResult.class, getViewId());
		task.setCallback(new ClickComponentRequestCallbackImpl(this, tag));
		return task;
	}
	
	protected void sendTrackClickRequest() {
		ComponentState state = getPersistedState();
		assert state != null : "State can not be NULL";
		ResponseData currentAdData = state.getResponseData();
		ResponseBean fullResponse = state.getFullResponse();
		if (currentAdData != null && fullResponse != null) {
			// Each click gets a new id, while the one trackClickRequest object is overwritten and
			// the task field replaced on every call.
			String id = Utils.generateUID();
			TrackClickRequest.Request data = trackClickRequest.getData();
			data.setId(id);
			data.setEncData(currentAdData.getClkData());
			data.setCookie(fullResponse.getCookie());
			data.setDeviceID(Utils.getDeviceId(context));
			
			trackClickRequestTask = getClickTask(trackClickRequest);
			trackClickRequestTask.execute();
		} else if (LOG.isLoggable()) LOG.logError(tag, "No current data! Can not track click request!");
	}
	
	/**
	 * Hook for subclasses that runs after a click is tracked; it does nothing by default.
	 */
	protected void defaultPostClickCallback(TrackClickResult responseBean) {
	}

	private AbortableAsyncTask<String> getTrackTask(TrackRequest tRequest) {
		RentavikRequestTask<String> task = new RentavikRequestTask<String>(tRequest, Constants.SINGLE_TRACK_URI,
				String.class, getViewId());
		task.setCallback(new ShowComponentRequestCallbackImpl(this, tag));
		return task;
	}

	public void setFullResponse(ResponseBean fullResponse) {
		this.fullResponse = fullResponse;
	}

	public void setRequestData(RequestData requestData) {
		this.requestData = requestData;
	}

	public ResponseData getCurrentAdData() {
		return currentAdData;
	}
	
	/**
	 * Because the constructor replaces null or non-positive values with defaults, height and width
	 * are never null; for example, Dimension(null, 0) becomes 50x320.
	 */
	private static class Dimension {
		private final Integer height, width;
		
		private Dimension(Integer height, Integer width) {
			this.height = height != null && height > 0 ? height : DEFAULT_HEIGHT;
			this.width = width != null && width > 0 ? width : DEFAULT_WIDTH;
		}

		private Integer getHeight() {
			return height;
		}

		private Integer getWidth() {
			return width;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((height == null) ? 0 : height.hashCode());
			result = prime * result + ((width == null) ? 0 : width.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) return true;
			if (obj == null) return false;
			if (getClass() != obj.getClass()) return false;
			Dimension other = (Dimension) obj;
			if (height == null) {
				if (other.height != null) return false;
			} else if (!height.equals(other.height)) return false;
			if (width == null) {
				if (other.width != null) return false;
			} else if (!width.equals(other.width)) return false;
			return true;
		}

	}
	
	@Override
	public String toString() {
		// For example, crids a and b give "\n<tag>, Advertise`s crids are: a,b", and an empty
		// queue ends with "empty.".
		StringBuilder sb = new StringBuilder("\n").append(tag).append(", ").append("Advertise`s crids are: "); 
		if (adverts.size() !=0){
			int len = adverts.size();
			for (int i = 0; i < len; ++i){
				sb.append(adverts.get(i).getCrid());
				if (i + 1 != len){
					sb.append(",");
				}
			}
			
		} else {
			sb.append("empty.");
		}
		
		return sb.toString();
	}

	public void setLifeCycleListener(IComponentQueueLifecycleListener lcListener) {
		lifeCycleListener = lcListener;
	}

	/**
	 * Returns the live list, so callers that change it change what the next report contains.
	 */
	public List<FailedToShow> getFailedToShow() {
		return failedToShow;
	}

	public void setFailedToShow(List<FailedToShow> failedToShow) {
		this.failedToShow = failedToShow;
	}

	/**
	 * Live map; putting VIEW_ID here is what sets getViewId.
	 */
	public Map<String, String> getParameters() {
		return params;
	}

	public boolean isPrefetchRequest() {
		return isPrefetchRequest;
	}

	public void setPrefetchedRequest(boolean isPrefetchedRequest) {
		this.isPrefetchRequest = isPrefetchedRequest;
	}

	public List<ResponseData> getAdverts() {
		return adverts;
	}

	public IComponentQueueLifecycleListener getLifeCycleListener() {
		return lifeCycleListener;
	}

	public ComponentState getPersistedState() {
		return persistedState;
	}

	public void setPersistedState(ComponentState persistedState) {
		this.persistedState = persistedState;
	}

	public RequestData getRequestData() {
		return requestData;
	}

	protected void handleSuccessToLoad() {
		// The state must be stored first, because saveCookies and sendTrackShowRequest read from
		// it; later clicks then track this ad even if currentAdData changes.
		setPersistedState(new ComponentState(fullResponse, currentAdData, getRequestData()));
		saveCookies();
		sendTrackShowRequest();
		notifySuccessfullyShowed();
	}

	public String getViewId() {
		// Returns null until VIEW_ID has been put into the parameters.
		return getParameters().get(VIEW_ID);
	}

}
