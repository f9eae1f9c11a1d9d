/*
 * Body for reporting an ad shown: user agent, publisher, zone, the ad's encData and the session
 * cookie from ResponseBean, plus the saved cookies still valid at send time.
 */
package com.rentavik.lib.network.beans;

/**
 * Body of the show tracking request.
 */
public class TrackRequest implements ICookieRequest {
	/**
	 * Final and built with the object; fill it through getData.
	 */
	private final Request data = new Request();
	private CookieHolder[] cookies;

	public static class Request {
		private String userAgentInfo;
		private String publisher;
		private String zone;
		private String encData;
		private String cookie;

		public void setUserAgentInfo(String userAgentInfo) {
			this.userAgentInfo = userAgentInfo;
		}

		public void setPublisher(String publisher) {
			this.publisher = publisher;
		}

		public void setZone(String zone) {
			this.zone = zone;
		}

		public void setEncData(String encData) {
			this.encData = encData;
		}

		public void setCookie(String cookie) {
			this.cookie = cookie;
		}
	}

	public Request getData() {
		return data;
	}

	@Override
	public void setVaildCookies() {
		// A snapshot of the cookies valid now; call it just before sending.
		cookies = CookieManager.getValidCookies();
	}
}
