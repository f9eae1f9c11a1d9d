/*
 * Parameter bean for this network, filled by the base component's JSON parse. Colors, size,
 * location and debug mode are read-only text, and only the interstitial flag has a setter; the
 * view component turns width and height into integers.
 */
package com.rentavik.lib.component.networkcomponent.admob;

import com.rentavik.lib.component.networkcomponent.CommonParameters;

public class AdMobParams extends CommonParameters {
	private String backColor;
	private String pTextColor;
	private String sTextColor;
	private String adWidth;
	private String adHeight;
	private String cLocation;
	private String debugMode;
	/**
	 * Declared here directly, because this class extends CommonParameters and not
	 * InterstitialParamSupport; the view component compares it to YES case-insensitively.
	 */
	private String isInterstitial;

	public String getBackColor() {
		return backColor;
	}

	public String getpTextColor() {
		return pTextColor;
	}

	public String getsTextColor() {
		return sTextColor;
	}

	public String getAdWidth() {
		return adWidth;
	}

	public String getAdHeight() {
		return adHeight;
	}

	public String getcLocation() {
		return cLocation;
	}

	public String getDebugMode() {
		return debugMode;
	}

	public String getIsInterstitial() {
		return isInterstitial;
	}

	public void setIsInterstitial(final String isInterstitial) {
		this.isInterstitial = isInterstitial;
	}
}
