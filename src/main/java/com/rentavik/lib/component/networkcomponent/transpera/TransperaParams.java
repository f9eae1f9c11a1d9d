/*
 * Holds the four Transpera request values, which the view component appends as query values to the
 * ad URL. Autorefresh is reported as 0.
 */
package com.rentavik.lib.component.networkcomponent.transpera;

import com.rentavik.lib.component.networkcomponent.IAutorefreshParamSupport;

public class TransperaParams implements IAutorefreshParamSupport {
    
    private String adtype;
    private String mode;
    private String cch;
    private String pid;
    
    public String getAdtype() {
        return adtype;
    }

    public String getMode() {
        return mode;
    }

    public String getCch() {
        return cch;
    }

    public String getPid() {
        return pid;
    }
    
    /**
     * By default Transpera shouldn't be in the refresh mode.
     */
    @Override
    public int getAutorefreshTimeout() {
        return 0;
    }

}
