/*
 * Holds Millennial settings as strings: publisher id, conversion goal, numeric ad type, ad size
 * and session length. The session length also serves as the autorefresh timeout.
 */
package com.rentavik.lib.component.networkcomponent.millennial;

import com.rentavik.lib.component.networkcomponent.IAutorefreshParamSupport;
import com.rentavik.lib.component.networkcomponent.InterstitialParamSupport;
import com.rentavik.lib.util.Utils;

public class MillennialParams extends InterstitialParamSupport implements IAutorefreshParamSupport {
    
    private String sessionLength;
    /**
     * Optional: when present, the view component starts conversion tracking with it before each ad
     * request.
     */
    private String goalId;
    /**
     * Numeric text matched against the codes 1 to 5 of the ad-type enum in the view component, for
     * example "3" for the rectangle.
     */
    private String adType;
    private String adWidth;
    private String adHeight;
    /**
     * Required: the view component treats params without it as invalid and passes it to the SDK
     * view as the app id.
     */
    private String apID;
    
    public String getApID() {
        return apID;
    }

    public void setApID(String apID) {
        this.apID = apID;
    }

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

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public String getGoalId() {
        return goalId;
    }

    public void setGoalId(String goalId) {
        this.goalId = goalId;
    }

    public String getSessionLength() {
        return sessionLength;
    }

    public void setSessionLength(String sessionLength) {
        this.sessionLength = sessionLength;
    }

    @Override
    public int getAutorefreshTimeout() {
        // The string session length is turned into seconds or other units by Utils.getIntValue, so
        // the timeout only makes sense when the text is numeric.
        return Utils.getIntValue(getSessionLength());
    }
}
