/*
 * Groups a full server response, one response entry and the request that produced them, so they
 * can be passed around as one object; all three fields are final and set once in the constructor.
 */
package com.rentavik.lib.component.networkcomponent;

import com.rentavik.lib.network.beans.RequestData;
import com.rentavik.lib.network.beans.ResponseBean;

public final class ComponentState {
	private final ResponseBean fullResponse;

	private final ResponseBean.ResponseData responseData;

	private final RequestData requestData;

	public ComponentState(final ResponseBean fullResponse, final ResponseBean.ResponseData rData,
			final RequestData requestData) {
		this.fullResponse = fullResponse;
		responseData = rData;
		this.requestData = requestData;
	}

	public ResponseBean getFullResponse() {
		return fullResponse;
	}

	public ResponseBean.ResponseData getResponseData() {
		return responseData;
	}

	public RequestData getRequestData() {
		return requestData;
	}
}
