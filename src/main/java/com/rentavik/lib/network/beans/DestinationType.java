package com.rentavik.lib.network.beans;

/**
 * Where a text ad leads, as the server's destType codes.
 */
public enum DestinationType {
	DestinationType_webSite(1), DestinationType_rss(2), DestinationType_twitter(3), DestinationType_audio(4),
	DestinationType_video(5), DestinationType_appStore(6), DestinationType_call(7), DestinationType_iTunes(8),
	DestinationType_custom(9), DestinationType_inAppPurchase(10);

	private final Integer value;

	DestinationType(int value) {
		this.value = value;
	}

	public Integer getValue() {
		return value;
	}
}
