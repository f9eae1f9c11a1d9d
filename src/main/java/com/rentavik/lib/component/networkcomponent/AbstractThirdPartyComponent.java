/*
 * Base for components that fill their view from a third-party SDK. start() polls the next response
 * entry from the queue, getDataForComponent parses its SDK parameters into the subclass's params
 * type on a background thread, and onPostExecute, back on the main thread, either passes them to
 * handleNewDataForComponent or reports the component as failed. Subclasses build their view in
 * initializeComponent, which must set component before createComponent hides it and attaches it to
 * the parent.
 */
package com.rentavik.lib.component.networkcomponent;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.rentavik.lib.component.IViewComponent;
import com.rentavik.lib.network.beans.ResponseBean;
import com.rentavik.lib.util.Utils;

import java.text.MessageFormat;

import junit.framework.Assert;

public abstract class AbstractThirdPartyComponent<T extends IAutorefreshParamSupport> extends AbstractComponent {

	/**
	 * Target class for the JSON parse in getDataForComponent; the constructor asserts it is
	 * non-null.
	 */
	protected final Class<T> paramsClass;

	/**
	 * Assigned only on the main thread, and only after a result passes isContinueProcessing; a
	 * later parse that fails leaves the previous value here.
	 */
	protected T params;

	/**
	 * Simple abstraction to simplify logging for concrete third party
	 * components
	 */
	protected String componentLabelForLog;

	public AbstractThirdPartyComponent(final Context context, final Class<T> paramsClass) {
		super(context);

		Assert.assertNotNull("Parameters class can not be NULL", paramsClass);
		this.paramsClass = paramsClass;
	}

	protected abstract void initializeComponent();

	protected abstract void handleNewDataForComponent(T params);

	protected abstract boolean areParamsValid(T params);

	private void getDataForComponent(final ResponseBean.ResponseData data) {
		new AsyncTask<Void, Void, T>() {
			@Override
			protected T doInBackground(final Void... arg0) {
				// Runs off the main thread, so the component may be destroyed by the time
				// onPostExecute runs; that is why destroyed is checked there first.
				return Utils.fromJson(Utils.get3rdPartySdkParams(data.getParms()), paramsClass);
			}

			@Override
			protected void onPostExecute(final T result) {
				// The && short-circuits, so isContinueProcessing, and with it the autorefresh
				// start, never runs for a destroyed component.
				if ((!destroyed) && (isContinueProcessing(result))) {
					params = result;

					// Throwable is caught so that an error in the subclass is logged with its
					// stack trace and reported as a component failure instead of escaping on the
					// main thread.
					try {
						handleNewDataForComponent(result);
					} catch (final Throwable exc) {
						final String stackTrace = Log.getStackTraceString(exc);
						LOG.logError(tag, MessageFormat.format(
								"Caught an unchecked exception in handleNewDataForComponent() for {0} component."
										+ "\nCaused response: {1}\nStacktrace : {2}", componentLabelForLog, params,
								stackTrace));
						addComponentToFailedCollector();
						notifyFailed();
					}
				} else if (!destroyed) {
					LOG.logError(tag, "Parsed response is null or parameters for this network are incorrect.");
					addComponentToFailedCollector();
					notifyFailed();
				} else {
					LOG.logWarning(tag, "Old Rentavik View has been destroyed so safely skip rest of lifecycle.");
				}
			}
		}.execute();
	}

	@Override
	protected void createComponent() {
		// The isCreated guard makes repeated calls do nothing; subclasses clear isCreated to force
		// the view to be rebuilt.
		if (!isCreated) {
			initializeComponent();
			component.setVisibility(View.GONE);
			isCreated = true;
			addComponentToParent(component);
		}
	}

	/**
	 * Returns false for null without touching autorefresh. For non-null params, autorefresh is
	 * started before validation, so it can start even when areParamsValid then rejects the params.
	 */
	boolean isContinueProcessing(final T params) {
		boolean result = false;

		if (params != null) {
			initAutorefresh(params);
			result = areParamsValid(params);
		}

		return result;
	}

	private void initAutorefresh(final T params) {
		final int autorefresh = params.getAutorefreshTimeout();
		final IViewComponent.IComponentQueueLifecycleListener lifeCycleListener = getLifeCycleListener();

		// Autorefresh is overridden only for a positive timeout with a listener present; for
		// example, a timeout of 0 leaves the current autorefresh state as it is.
		if ((autorefresh > 0) && (lifeCycleListener != null)) {
			if (LOG.isLoggable())
				LOG.logInfo(componentLabelForLog, "Session length presents in response: " + autorefresh
						+ ". Overriding current autorefresh state...");

			lifeCycleListener.startAutorefreshByParam(autorefresh);
		}
	}

	@Override
	protected ViewGroup.LayoutParams getLayoutParams() {
		return new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public void start() {
		// Tags are created first so that the log lines below use them. poll returns null on an
		// empty queue, and then nothing more happens and no failure is reported.
		createTags();
		LOG.logInfo(tag, "Server has passed an " + componentLabelForLog + " advertise...");
		LOG.logInfo(tag, "Try to get data for this component if any...");
		currentAdData = adverts.poll();

		if (currentAdData != null) {
			if (LOG.isLoggable())
				LOG.logInfo(tag, currentAdData.toString());
			getDataForComponent(currentAdData);
		}
	}
}
