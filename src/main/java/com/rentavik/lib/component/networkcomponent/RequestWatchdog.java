package com.rentavik.lib.component.networkcomponent;

import android.os.Handler;
import android.os.Looper;

import com.rentavik.lib.util.Logger;

/**
 * Times a network's ad request: unless let go first, it reports a timeout to the lifecycle after
 * TIMEOUT ms. The check runs under the watchdog's own lock, which the lifecycle adapter also holds
 * while it handles a result.
 */
public class RequestWatchdog implements Runnable {
	static final int TIMEOUT = 15000;
	private static final Logger LOG = Logger.getInstance();

	private final IThirdPartyLifecycle<?> lifecycle;
	private final String tag;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean letGo;

	public RequestWatchdog(IThirdPartyLifecycle<?> lifecycle, String logTag) {
		this.lifecycle = lifecycle;
		this.tag = logTag;
		handler.postDelayed(this, TIMEOUT);
	}

	@Override
	public void run() {
		synchronized (this) {
			if (!letGo) {
				letGo = true;
				LOG.logInfo(tag, "No answer from the network in " + TIMEOUT + " ms.");
				lifecycle.requestTimeOut();
			}
		}
	}

	public synchronized void letGo() {
		letGo = true;
		handler.removeCallbacks(this);
	}
}
