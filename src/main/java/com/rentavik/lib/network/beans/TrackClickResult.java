package com.rentavik.lib.network.beans;

/**
 * Answer to the click tracking request: where the click goes and the cookies to save.
 */
public class TrackClickResult {
	private String location;
	public CookieHolder[] cookie;

	public String getLocation() {
		return location;
	}
}
