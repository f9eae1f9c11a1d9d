/*
 * Holds the publisher id and session length shared by network parameter beans; the session length
 * text also serves as the autorefresh timeout, converted by Utils.getIntValue.
 */
package com.rentavik.lib.component.networkcomponent;

import com.rentavik.lib.util.Utils;

public class CommonParameters implements IAutorefreshParamSupport {

    private String pubID;
    private String sessionLength;

    public String getPubID() {
        return pubID;
    }

    public void setPubID(final String pubId) {
        this.pubID = pubId;
    }

    public String getSessionLength() {
        return sessionLength;
    }

    public void setSessionLength(final String sessionLength) {
        this.sessionLength = sessionLength;
    }

    @Override
    public int getAutorefreshTimeout() {
        return Utils.getIntValue(getSessionLength());
    }
}
