/*
 * Holds the GreyStripe settings as strings: app id, ad size and session length.
 * getAutorefreshTimeout parses the session length through Utils.getIntValue on every call, so the
 * timeout is kept as text.
 */
package com.rentavik.lib.component.networkcomponent.greystripe;

import com.rentavik.lib.component.networkcomponent.IAutorefreshParamSupport;
import com.rentavik.lib.component.networkcomponent.InterstitialParamSupport;
import com.rentavik.lib.util.Utils;

public class GreyStripeParams extends InterstitialParamSupport implements IAutorefreshParamSupport {

    private String appId;
    /**
     * If this holds exactly "kGSAdSizeIPhoneFullScreen", GreystripeViewComponentImpl treats the ad
     * as an interstitial; null or any other value means a banner.
     */
    private String adSize;
    private String sessionLength;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAdSize() {
        return adSize;
    }

    public void setAdSize(String adSize) {
        this.adSize = adSize;
    }

    @Override
    public int getAutorefreshTimeout() {
        return Utils.getIntValue(getSessionLength());
    }

    public String getSessionLength() {
        return sessionLength;
    }

    public void setSessionLength(String sessionLength) {
        this.sessionLength = sessionLength;
    }
}
