/*
 * Shows an InMobi banner. handleNewDataForComponent stores the site id, the ad unit code and the
 * test flag in fields. If a view already exists, it re-initializes that view with a new lifecycle
 * adapter; it then creates the component and requests a new ad. The SDK reads those fields through
 * InmobiDelegate. The delegate holds the component weakly, so its reference alone does not keep
 * the component alive. It turns a completed request into handleSuccessToLoad, and a failed one
 * into the failed collector plus notifyFailed. All other targeting values are left empty or set to
 * a none value.
 */
package com.rentavik.lib.component.networkcomponent.inmobi;

import android.content.Context;
import android.location.Location;

import com.rentavik.lib.component.IViewComponent;
import com.rentavik.lib.component.animation.BaseLayoutAnimation;
import com.rentavik.lib.component.networkcomponent.AbstractThirdPartyComponent;
import com.inmobi.androidsdk.EducationType;
import com.inmobi.androidsdk.EthnicityType;
import com.inmobi.androidsdk.GenderType;
import com.inmobi.androidsdk.InMobiAdDelegate;
import com.inmobi.androidsdk.impl.InMobiAdView;

import java.lang.ref.WeakReference;
import java.util.Date;

public final class InmobiViewComponentImpl extends AbstractThirdPartyComponent<InmobiParams> 
	implements IViewComponent {

    /* The AdView object (Interface=ad banner), */
    private InMobiAdView inmobi;
    private String siteId;
    /**
     * Format code from getAdUnit; for example, "728x90" is stored as 11.
     */
    private int adUnit;
    private boolean isTestMode;
    
    private final InMobiAdDelegate delegate = new InmobiDelegate(this);

    public InmobiViewComponentImpl(Context context) {
        super(context, InmobiParams.class);
        tag = "InmobiViewComponentImpl";
        componentLabelForLog = "Inmobi";
        publicComponentName = "inmobi";
    }

    @Override
	protected void createLogTags() {
		tag = createLogTag("InmobiViewComponentImpl");
		componentLabelForLog = createLogTag("Inmobi");
	}

	// Maps the configured size to the InMobi ad unit format code
	private static int getAdUnit(String adUnit) {
    	// null and "320x48" both give 9, and so does any unmatched string such as "250x250"
    	// through the final return; matching is exact and case-sensitive.
    	if (adUnit == null || adUnit.equals("320x48")) {
    		return 9;
    	} else if (adUnit.equals("300x250")) {
    		return 10;
    	} else if (adUnit.equals("728x90")) {
    		return 11;
    	} else if (adUnit.equals("468x60")) {
    		return 12;
    	} else if (adUnit.equals("120x600")) {
    		return 13;
    	}
    	return 9;
    }
	
	@Override
	protected void handleNewDataForComponent(InmobiParams params) {
		siteId = params.getSiteid();
		adUnit = getAdUnit(params.getAdUnit());
		isTestMode = Boolean.parseBoolean(params.getTestMode());
		if (LOG.isLoggable()) {
			LOG.logInfo(tag, "siteId for inmobi: " + siteId);
		}
		
		// An existing view is re-initialized with the new ad unit code and a fresh adapter;
		// initializeComponent, which builds the view, passes the same arguments.
		if (isCreated) {
			inmobi.initialize(context, new InMobiLifecycleAdapter(delegate, getViewId()), activity, adUnit);
		}
		createComponent();
		// inmobi is non-null here only after initializeComponent has run.
		inmobi.loadNewAd();
	}

	@Override
	protected void initializeComponent() {
		inmobi =
				InMobiAdView.requestAdUnitWithDelegate(context, new InMobiLifecycleAdapter(delegate, getViewId()), activity, adUnit);
		// Unlike GreyStripe, the ad view itself is animated and becomes the component, with no
		// wrapping frame.
		animation = new BaseLayoutAnimation(inmobi);
		
		component = inmobi;
	}
	
    @Override
    protected boolean areParamsValid(InmobiParams params) {
        // Only the site id is required; a missing ad unit falls back to code 9, and a missing test
        // mode gives false.
        return params.getSiteid() != null;
    }

    @Override
    protected void applyConfiguration() {
    	// nothing to do
    }
    
    private static class InmobiDelegate implements InMobiAdDelegate {

        /**
         * Once the component is collected, the delegate reports an empty site id and no test mode,
         * and it ignores ad outcomes.
         */
        private final WeakReference<InmobiViewComponentImpl> component;
        
        private InmobiDelegate(InmobiViewComponentImpl component) {
            this.component = new WeakReference<InmobiViewComponentImpl>(component);
        }
        
        @Override
        public int age() {
            // Together with the null and none values below, -1 leaves every user targeting field
            // unset.
            return -1;
        }

        @Override
        public String areaCode() {
            return null;
        }

        @Override
        public Location currentLocation() {
            return null;
        }

        @Override
        public Date dateOfBirth() {
            return null;
        }

        @Override
        public EducationType education() {
            return EducationType.Edu_None;
        }

        @Override
        public EthnicityType ethnicity() {
            return EthnicityType.Eth_None;
        }

        @Override
        public GenderType gender() {
            return GenderType.G_None;
        }

        @Override
        public int income() {
            return -1;
        }

        @Override
        public String interests() {
            return null;
        }

        @Override
        public boolean isLocationInquiryAllowed() {
            return false;
        }

        @Override
        public boolean isPublisherProvidingLocation() {
            return false;
        }

        @Override
        public String keywords() {
            return null;
        }

        @Override
        public String postalCode() {
            return null;
        }

        @Override
        public String searchString() {
            return null;
        }

        @Override
        public String siteId() {
            final InmobiViewComponentImpl inmobi = component.get();
            // Returns an empty string rather than null once the component is gone.
            return inmobi != null ? inmobi.siteId : "";
        }

        @Override
        public boolean testMode() {
        	final InmobiViewComponentImpl inmobi = component.get();
            return inmobi != null ? inmobi.isTestMode : false;
        }

        @Override
        public void adRequestCompleted(InMobiAdView view) {
        	final InmobiViewComponentImpl inmobi = component.get();
            // If the component has been collected, the success is dropped without any report.
            if (null != inmobi) {
                inmobi.handleSuccessToLoad();
            }
        }

        @Override
        public void adRequestFailed(InMobiAdView view) {
        	final InmobiViewComponentImpl inmobi = component.get();
            if (null != inmobi) {
                // Matches the GreyStripe failure path: record the component in the failed
                // collector first, then notify.
                inmobi.addComponentToFailedCollector();
                inmobi.notifyFailed();
            }
        }
    }
}
