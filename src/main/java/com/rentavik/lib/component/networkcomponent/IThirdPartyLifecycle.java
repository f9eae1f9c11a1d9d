package com.rentavik.lib.component.networkcomponent;

/**
 * Outcome of a network's ad request: success, failure or no answer in time.
 */
public interface IThirdPartyLifecycle<T> {
	void fail(T params, Object... extraParams);

	void success(T params, Object... extraParams);

	void requestTimeOut();
}
