/*
 * Holds Mobclix settings as strings: publisher id, ad width and height, and session length. The
 * session length doubles as the autorefresh timeout.
 */
package com.rentavik.lib.component.networkcomponent.mobclix;

import com.rentavik.lib.component.networkcomponent.IAutorefreshParamSupport;
import com.rentavik.lib.component.networkcomponent.InterstitialParamSupport;
import com.rentavik.lib.util.Utils;

public class MobclixParams extends InterstitialParamSupport implements IAutorefreshParamSupport {
    
    private String MCApplicationId; 		// The Mobclix publisher id
    /**
     * Together with the height, decides the view type: only "300" by "250" selects the rectangle.
     */
    private String adWidth; 				// The Width of the Ad
    private String adHeight; 				// The Height of the Ad
    private String sessionLength; 			// The Length of timer
    
    
    public String getAdHeight() {
        return adHeight;
    }
    
    public String getAdWidth() {
        return adWidth;
    }

    public String getMCApplicationId() {
        return MCApplicationId;
    }
    
    @Override
    public int getAutorefreshTimeout() {
    	// The string is converted by Utils.getIntValue, so the timeout only makes sense when the
    	// session length is numeric text.
    	return Utils.getIntValue(getSessionLength());
    }

	public String getSessionLength() {
		return sessionLength;
	}
	
	public void setSessionLength(String sessionLength) {
		this.sessionLength = sessionLength;
	}
}
