/*
 * Holds the InMobi settings as strings: site id, ad unit size, session length and test mode.
 * getAutorefreshTimeout parses the session length through Utils.getIntValue on every call.
 */
package com.rentavik.lib.component.networkcomponent.inmobi;

import com.rentavik.lib.component.networkcomponent.IAutorefreshParamSupport;
import com.rentavik.lib.util.Utils;

public class InmobiParams implements IAutorefreshParamSupport {

	/**
	 * Size text such as "300x250"; InmobiViewComponentImpl maps it to a format code, and null or
	 * an unknown size falls back to the 320x48 code.
	 */
	private String adUnit;
    private String siteid;
    private String sessionLength;
    /**
     * Read with Boolean.parseBoolean, so only "true" in any letter case turns test mode on, and
     * null gives false.
     */
    private String testMode;
    
    public String getSiteid() {
        return siteid;
    }

    public void setSiteid(String siteid) {
        this.siteid = siteid;
    }

    public String getSessionLength() {
        return sessionLength;
    }

    public void setSessionLength(String sessionLength) {
        this.sessionLength = sessionLength;
    }

    @Override
    public int getAutorefreshTimeout() {
        return Utils.getIntValue(getSessionLength());
    }

	public String getAdUnit() {
		return adUnit;
	}

	public void setAdUnit(String adUnit) {
		this.adUnit = adUnit;
	}
	
	public String getTestMode() {
		return testMode;
	}

	public void setTestMode(String testMode) {
		this.testMode = testMode;
	}
}
