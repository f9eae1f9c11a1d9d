/*
 * Persisted settings, pause flag and last ad response of one view, kept under the view's id.
 * create is the factory, and it always returns a RentavikStatePrefsImpl.
 */
package com.rentavik.lib.persistance;

import android.content.Context;

import com.rentavik.lib.network.beans.ResponseBean;

/**
 * Persisted state of one Rentavik view.
 */
public interface IRentavikState {

	/** @return the state kept under the view's id */
	static IRentavikState create(String id, Context context) {
		// Each call builds a new object, so two callers with the same id hold separate instances.
		return new RentavikStatePrefsImpl(id, context);
	}

	String getPublisherId();

	void setPublisherId(String publisherId);

	String getZoneId();

	void setZoneId(String zoneId);

	int getRefreshInterval();

	void setRefreshInterval(int interval);

	boolean isPaused();

	void setPaused(boolean isPaused);

	void restoreState();

	void saveState();

	void clearState();

	ResponseBean getLastResponseBean();

	void setLastResponseBean(ResponseBean lastResponse);
}
