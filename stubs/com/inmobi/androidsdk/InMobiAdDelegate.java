// Stand-in for the InMobi SDK's delegate: targeting values and the request outcome.
package com.inmobi.androidsdk;

import android.location.Location;

import com.inmobi.androidsdk.impl.InMobiAdView;

import java.util.Date;

public interface InMobiAdDelegate {
	int age();

	String areaCode();

	Location currentLocation();

	Date dateOfBirth();

	EducationType education();

	EthnicityType ethnicity();

	GenderType gender();

	int income();

	String interests();

	boolean isLocationInquiryAllowed();

	boolean isPublisherProvidingLocation();

	String keywords();

	String postalCode();

	String searchString();

	String siteId();

	boolean testMode();

	void adRequestCompleted(InMobiAdView view);

	void adRequestFailed(InMobiAdView view);
}
