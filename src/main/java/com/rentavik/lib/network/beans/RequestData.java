/*
 * Collects the fields of one ad request: publisher and zone, a nested block with user agent,
 * bundle id and device id, the ads that failed to show since the last request, and the saved
 * cookies that are still valid.
 */
package com.rentavik.lib.network.beans;

import com.rentavik.lib.component.FailedToShow;

import java.util.List;

/**
 * Body of the ad request.
 */
public class RequestData implements ICookieRequest {
	private String publisher;
	private String zone;
	/**
	 * Final and built with the object, so callers fill it through getData rather than replace it.
	 */
	private final Request data = new Request();
	private List<FailedToShow> failed;
	private CookieHolder[] cookies;

	public static class Request {
		private String userAgentInfo;
		private String bundleId;
		private String deviceId;

		public void setUserAgentInfo(String userAgentInfo) {
			this.userAgentInfo = userAgentInfo;
		}

		public void setBundleId(String bundleId) {
			this.bundleId = bundleId;
		}

		public void setDeviceId(String deviceId) {
			this.deviceId = deviceId;
		}
	}

	public Request getData() {
		return data;
	}

	public String getPublisher() {
		return publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public String getZone() {
		return zone;
	}

	public void setZone(String zone) {
		this.zone = zone;
	}

	/** The ads that failed to show since the last request. */
	public void setFailed(List<FailedToShow> failed) {
		this.failed = failed;
	}

	@Override
	public void setVaildCookies() {
		// Takes the cookies valid at the moment of the call; call it just before sending, as
		// cookies saved later are not picked up.
		cookies = CookieManager.getValidCookies();
	}
}
