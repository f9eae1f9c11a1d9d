package com.rentavik.lib.component.networkcomponent.rhythm;

import com.rentavik.lib.component.networkcomponent.IAutorefreshParamSupport;
import com.rentavik.lib.component.networkcomponent.InterstitialParamSupport;

/**
 * Carries the interstitial flag read by the Rhythm component; autorefresh is fixed at zero.
 */
public class RhythmParams extends InterstitialParamSupport implements IAutorefreshParamSupport {

    /**
     * By default Rhythm shouldn't be in the refresh mode.
     */
    @Override
    public int getAutorefreshTimeout() {
        return 0;
    }

}
