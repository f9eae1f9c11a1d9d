/*
 * Makes sure a third-party callback adapter delivers exactly one outcome (success, failure or
 * timeout) on the main thread. The first call to success, fail or requestTimeOut takes the
 * watchdog's lock, marks the adapter handled, lets the watchdog go, and posts the subclass's
 * invokeSuccessImpl or invokeFailImpl to the main looper. Later calls are only logged and dropped.
 */
package com.rentavik.lib.component.networkcomponent;

import android.os.Handler;
import android.os.Looper;

import com.rentavik.lib.util.Logger;

import java.security.SecureRandom;

public abstract class AbstractLifecycleAdapter<T> implements IThirdPartyLifecycle<T> {
	private static final Logger LOG = Logger.getInstance();
	protected static final SecureRandom SECURE_RANDOM = new SecureRandom();
	
	private String tag = "AbstractLifecycleAdapter";
	private String failedPreLogString = "Scheduling failed callback in UI thread...";
	private String failedPostLogString = "Failed callback execution is scheduled in UI thread...";
	
	private final RequestWatchdog dog;
	/**
	 * The test-and-set happens inside synchronized (dog), so when two threads race only one of
	 * them handles the callback.
	 */
	private volatile boolean handled;
	/**
	 * The random code is appended to the tag so log lines from separate adapters can be told
	 * apart.
	 */
	private final Integer instanceCode = SECURE_RANDOM.nextInt();
	private final Handler mainThread = new Handler(Looper.getMainLooper());
	
	public AbstractLifecycleAdapter(String logTag) {
		this.dog = new RequestWatchdog(this, logTag);
		this.handled = false;
		this.tag = new StringBuilder(String.valueOf(logTag)).append(" instance code: ").append(instanceCode).toString();
	}
	
	@Override
	public void fail(final T params, final Object ... extraParams) {
		handle(false, params, extraParams);
	}

	@Override
	public void success(final T params, final Object ... extraParams) {
		handle(true, params, extraParams);
	}

	void handle(final boolean success, final T params, final Object ... extraParams) {
		String name = Thread.currentThread().getName();
		LOG.logDebug(new StringBuilder(tag).append(" ").append(name).toString(), "Current thread has dog lock - " + Thread.holdsLock(dog));
		LOG.logDebug(new StringBuilder(tag).append(" ").append(name).toString(), "Attempting to accuire dog lock...");
		synchronized (dog) {
			LOG.logDebug(new StringBuilder(tag).append(" ").append(name).toString(), "Accuired dog lock.");
			// Whichever of a normal callback or a timeout arrives first wins; the other is
			// skipped.
			if (!handled) {
				handled = true;
				letGoDog();
				boolean loggable = LOG.isLoggable();
				if (loggable) LOG.logInfo(tag, success ? "Scheduling success callback in UI thread..." : failedPreLogString);  
				if (success) {
					mainThread.post(new UIRunner(success) {
						@Override
						void doRun() {
							invokeSuccessImpl(params, extraParams);
						}
					});
				} else {
					mainThread.post(new UIRunner(success) {
						@Override
						void doRun() {
							invokeFailImpl(params, extraParams);
						}
					});
					if (loggable) LOG.logInfo(tag, success ? "Success callback is scheduled in UI trhead." : failedPostLogString);
				}
			} else if (LOG.isLoggable()) LOG.logInfo(tag, "Can not handle component callback adapter because this component has been handled already. Whether by normal callback or by timeout. Skip.");
			LOG.logDebug(new StringBuilder(tag).append(" ").append(name).toString(), "Released dog lock.");
		}
	}

	private void letGoDog() {
		LOG.logDebug(tag, "Letting go dog...");
		dog.letGo();
		LOG.logDebug(tag, "Dog let go.");
	}
	
	@Override
	public final void requestTimeOut() {
		failedPreLogString = "Scheduling failed by timeout request callback in UI thread...";
		failedPostLogString = "Failed by timeout request callback is scheduled in UI trhead.";
		fail(null);
	}

	private abstract class UIRunner implements Runnable {

		private final boolean success;

		private UIRunner(boolean success) {
			this.success = success;
		}
		
		@Override
		public void run() {
			if (LOG.isLoggable()) LOG.logDebug(tag, "Handling " + (success ? "success handler" : "failed handler") + " in UI thread...");
			doRun();
			if (LOG.isLoggable()) LOG.logDebug(tag, "Handling of  " + (success ? "success handler" : "failed handler") + " in UI thread has been finished");
			mainThread.removeCallbacks(this);
		}
		
		abstract void doRun();
		
	}
	
	protected abstract void invokeFailImpl(T params, Object... extraParams);
	protected abstract void invokeSuccessImpl(T params, Object... extraParams);
}
