package com.rentavik.lib.component.networkcomponent;

/**
 * Implemented by parameter beans whose response can override autorefresh.
 */
public interface IAutorefreshParamSupport {
	
	/**
	 * @return autorefresh interval or a non-positive value to skip autorefresh
	 */
	int getAutorefreshTimeout();
}
