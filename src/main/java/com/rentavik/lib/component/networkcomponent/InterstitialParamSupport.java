/*
 * Bean that carries the interstitial flag as raw text rather than a boolean, read and written only
 * through its accessors.
 */
package com.rentavik.lib.component.networkcomponent;

public class InterstitialParamSupport {

    private String isInterstitial;

    public String getIsInterstitial() {
        return isInterstitial;
    }

    public void setIsInterstitial(final String isInterstitial) {
        this.isInterstitial = isInterstitial;
    }
}
