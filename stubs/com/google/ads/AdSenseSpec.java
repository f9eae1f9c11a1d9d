// Stand-in for the AdSense SDK's ad specification.
package com.google.ads;

public class AdSenseSpec {
	public enum AdType {
		TEXT, IMAGE, TEXT_IMAGE
	}

	public enum AdFormat {
		FORMAT_320x50, FORMAT_300x250
	}

	final String clientId;

	public AdSenseSpec(String clientId) {
		this.clientId = clientId;
	}

	/**
	 * These setters ignore their argument; the SDK's spec stores each value.
	 */
	public AdSenseSpec setCompanyName(String companyName) {
		return this;
	}

	public AdSenseSpec setAppName(String appName) {
		return this;
	}

	public AdSenseSpec setKeywords(String keywords) {
		return this;
	}

	public AdSenseSpec setChannel(String channel) {
		return this;
	}

	public AdSenseSpec setAdType(AdType adType) {
		return this;
	}

	public AdSenseSpec setAdTestEnabled(boolean enabled) {
		return this;
	}

	public AdSenseSpec setAdFormat(AdFormat adFormat) {
		return this;
	}
}
