// Stand-in for the Mobclix SDK's singleton, holding the application id its ads need.
package com.mobclix.android.sdk;

public class Mobclix {
	private static final Mobclix INSTANCE = new Mobclix();
	private String applicationId;

	public static Mobclix getInstance() {
		return INSTANCE;
	}

	boolean hasApplicationId() {
		return applicationId != null && applicationId.length() > 0;
	}
}
