package com.rentavik.lib.network.beans;

/**
 * A request body that carries the cookies saved by {@link CookieManager}.
 */
public interface ICookieRequest {

	/** Copies the cookies that have not expired into the request. */
	void setVaildCookies();
}
