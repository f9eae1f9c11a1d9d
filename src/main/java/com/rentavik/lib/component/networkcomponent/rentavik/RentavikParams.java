/*
 * Carries a session length string whose int value, via Utils.getIntValue, serves as the
 * autorefresh timeout. initParams returns a new instance whose session length stays null until
 * setSessionLength is called.
 */
package com.rentavik.lib.component.networkcomponent.rentavik;

import com.rentavik.lib.component.networkcomponent.IAutorefreshParamSupport;
import com.rentavik.lib.network.beans.ResponseBean;
import com.rentavik.lib.util.Utils;

class RentavikParams implements IAutorefreshParamSupport {
    private String sessionLength;

    /**
     * Create parameters for rentavik ad networks from response bean
     * @param bean Network data
     * @return Initialized parameters
     */
    public static RentavikParams initParams(ResponseBean bean) {
        RentavikParams params = new RentavikParams();
        return params;
    }

    @Override
    public int getAutorefreshTimeout() {
        // Reads the same field that setSessionLength writes.
        return Utils.getIntValue(getSessionLength());
    }
    
    public String getSessionLength() {
        return sessionLength;
    }
    
    public void setSessionLength(String sessionLength) {
        this.sessionLength = sessionLength;
    }
}
