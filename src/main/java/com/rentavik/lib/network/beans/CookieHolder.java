package com.rentavik.lib.network.beans;

/**
 * A cookie from the ad server: name, value and max age in seconds.
 */
public class CookieHolder {
	private String name;
	private String value;
	private Integer maxage;

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public Integer getMaxage() {
		return maxage;
	}

	public void setMaxage(Integer maxage) {
		this.maxage = maxage;
	}

	@Override
	public String toString() {
		return name + "=" + value + "; max-age=" + maxage;
	}
}
