/*
 * Adds ad width, height and space id, as strings, to the common parameters. None of these fields
 * is assigned in this class.
 */
package com.rentavik.lib.component.networkcomponent.smaato;

import com.rentavik.lib.component.networkcomponent.CommonParameters;

public class SmaatoParams extends CommonParameters{

    private String adWidth;
    private String adHeight;
    private String adSpaceID;

    public String getAdHeight() {
        return adHeight;
    }

    public String getAdSpaceID() {
        return adSpaceID;
    }

    public String getAdWidth() {
        return adWidth;
    }

}
