/*
 * Body for reporting an ad click: the ad's id, its encData, the session cookie and the device id,
 * plus the saved cookies still valid.
 */
package com.rentavik.lib.network.beans;

/**
 * Body of the click tracking request.
 */
public class TrackClickRequest implements ICookieRequest {
	/**
	 * Final and built with the object; fill it through getData.
	 */
	private final Request data = new Request();
	private CookieHolder[] cookies;

	public static class Request {
		private String id;
		private String encData;
		private String cookie;
		private String deviceID;

		public void setId(String id) {
			this.id = id;
		}

		public void setEncData(String encData) {
			this.encData = encData;
		}

		public void setCookie(String cookie) {
			this.cookie = cookie;
		}

		public void setDeviceID(String deviceID) {
			this.deviceID = deviceID;
		}
	}

	public Request getData() {
		return data;
	}

	@Override
	public void setVaildCookies() {
		// A snapshot of the cookies valid now; later saves are not reflected.
		cookies = CookieManager.getValidCookies();
	}
}
