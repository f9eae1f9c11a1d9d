/*
 * Wraps an InMobiAdDelegate so that the SDK's ad results pass through AbstractLifecycleAdapter.
 * adRequestCompleted and adRequestFailed call the base class's success and fail. The
 * invokeSuccessImpl and invokeFailImpl overrides then forward the view to the wrapped delegate's
 * matching method. Every targeting query, such as age, location, keywords, site id or test mode,
 * is answered straight from the wrapped delegate, so that delegate alone decides what the SDK
 * receives. The tag gets a suffix that marks log lines from this adapter.
 */
package com.rentavik.lib.component.networkcomponent.inmobi;

import android.location.Location;

import com.rentavik.lib.component.networkcomponent.AbstractLifecycleAdapter;
import com.inmobi.androidsdk.EducationType;
import com.inmobi.androidsdk.EthnicityType;
import com.inmobi.androidsdk.GenderType;
import com.inmobi.androidsdk.InMobiAdDelegate;
import com.inmobi.androidsdk.impl.InMobiAdView;

import java.util.Date;

final class InMobiLifecycleAdapter extends AbstractLifecycleAdapter<InMobiAdView> implements InMobiAdDelegate {

    /**
     * Supplies every targeting value and receives the final outcomes; each proxy method below
     * dereferences it, so it must not be null.
     */
    private final InMobiAdDelegate mListener;
    
    InMobiLifecycleAdapter(InMobiAdDelegate listener, String tag) {
        super(tag + " InmobiLifecycleAdapter");
        mListener = listener;
    }
    
    @Override
    protected void invokeFailImpl(InMobiAdView params, Object... extraParams) {
        // extraParams are not passed on, because the delegate's callbacks take only the view.
        mListener.adRequestFailed(params);
    }

    @Override
    protected void invokeSuccessImpl(InMobiAdView params,
            Object... extraParams) {
        mListener.adRequestCompleted(params);
    }
    
    //============================ methods to do just a proxy===================//

    @Override
    public int age() {
        return mListener.age();
    }

    @Override
    public String areaCode() {
        return mListener.areaCode();
    }

    @Override
    public Location currentLocation() {
        return mListener.currentLocation();
    }

    @Override
    public Date dateOfBirth() {
        return mListener.dateOfBirth();
    }

    @Override
    public EducationType education() {
        return mListener.education();
    }

    @Override
    public EthnicityType ethnicity() {
        return mListener.ethnicity();
    }

    @Override
    public GenderType gender() {
        return mListener.gender();
    }

    @Override
    public int income() {
        return mListener.income();
    }

    @Override
    public String interests() {
        return mListener.interests();
    }

    @Override
    public boolean isLocationInquiryAllowed() {
        return mListener.isLocationInquiryAllowed();
    }

    @Override
    public boolean isPublisherProvidingLocation() {
        return mListener.isPublisherProvidingLocation();
    }

    @Override
    public String keywords() {
        return mListener.keywords();
    }

    @Override
    public String postalCode() {
        return mListener.postalCode();
    }

    @Override
    public String searchString() {
        return mListener.searchString();
    }

    @Override
    public String siteId() {
        // In InmobiViewComponentImpl, the wrapped delegate answers with the component's configured
        // site id.
        return mListener.siteId();
    }

    @Override
    public boolean testMode() {
        return mListener.testMode();
    }

    //======================== methods to control operations =================//
    
    @Override
    public void adRequestCompleted(InMobiAdView view) {
        // The SDK's completion reaches this method and not the wrapped delegate directly, so
        // mListener.adRequestCompleted runs only through invokeSuccessImpl.
        success(view);
    }

    @Override
    public void adRequestFailed(InMobiAdView view) {
        // Failures take the same route, reaching mListener.adRequestFailed only through
        // invokeFailImpl.
        fail(view);
    }
}
