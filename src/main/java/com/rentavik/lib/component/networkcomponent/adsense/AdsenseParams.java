/*
 * Holds the settings for one Adsense ad as plain strings. The settings are read by
 * AdsenseViewComponentImpl to build the ad request. The inherited interstitial support and the
 * autorefresh interface let generic code treat it like other network params. The session length
 * doubles as the autorefresh timeout, converted to an int by Utils.getIntValue.
 */
package com.rentavik.lib.component.networkcomponent.adsense;

import com.rentavik.lib.component.networkcomponent.IAutorefreshParamSupport;
import com.rentavik.lib.component.networkcomponent.InterstitialParamSupport;
import com.rentavik.lib.util.Utils;

public class AdsenseParams extends InterstitialParamSupport 
    implements IAutorefreshParamSupport {
    private String adWidth;
    private String adHeight;
    /**
     * Matched by substring and case-sensitively: text containing "TextImage" selects
     * text-and-image ads, other text containing "Image" selects image ads, and anything else,
     * including null, selects text ads.
     */
    private String adType;
    /**
     * Only checked for containing "300x250"; any other value, or null, gives the 320x50 format.
     */
    private String adSize;
    private String companyName;
    private String appName;
    private String pubID;
    private String keywords;
    private String sessionLength;
    /**
     * Test ads are enabled only when this equals "YES", ignoring case.
     */
    private String debugMode;
    /**
     * Only the id of the first element is sent as the ad channel; a null or empty array, or a null
     * first element, gives no channel.
     */
    private Channels[] channels;

    public String getAdHeight() {
        return adHeight;
    }

    public void setAdHeight(String adHeight) {
        this.adHeight = adHeight;
    }

    public String getAdWidth() {
        return adWidth;
    }

    public void setAdWidth(String adWidth) {
        this.adWidth = adWidth;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public Channels[] getChannels() {
        return channels;
    }

    public void setChannels(Channels[] channels) {
        this.channels = channels;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getDebugMode() {
        return debugMode;
    }

    public void setDebugMode(String debugMode) {
        this.debugMode = debugMode;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getPubID() {
        return pubID;
    }

    public void setPubID(String pubID) {
        this.pubID = pubID;
    }

    public String getAdSize() {
        return adSize;
    }

    public void setAdSize(String adSize) {
        this.adSize = adSize;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public String getSessionLength() {
        return sessionLength;
    }

    public void setSessionLength(String sessionLength) {
        this.sessionLength = sessionLength;
    }

    /**
     * Reads the same sessionLength string that setSessionLength stores, so both settings change
     * together.
     */
    @Override
    public int getAutorefreshTimeout() {
        return Utils.getIntValue(getSessionLength());
    }

    /**
     * Wraps a single channel id, so channels can be given as a list of objects.
     */
    public static class Channels {
        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
