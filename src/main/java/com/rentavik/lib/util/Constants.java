package com.rentavik.lib.util;

/**
 * Ad server hosts and request paths. A host is "name" (http on port 80) or "name:port". The system
 * property rentavik.hosts ("primary,secondary1,secondary2,secondary3"; a missing entry repeats the
 * last one given) points them at another server, rentavik.icons the text ads' destination icons.
 */
public final class Constants {
	private static final String[] HOSTS = System.getProperty("rentavik.hosts", "127.0.0.1").split(",");

	public static final String PRIMARY_HOST = host(0);
	public static final String SECONDARY_HOST1 = host(1);
	public static final String SECONDARY_HOST2 = host(2);
	public static final String SECONDARY_HOST3 = host(3);

	/** Server list download */
	public static final String AD_SERVER_URI = "/servers";
	/** Ad request */
	public static final String SINGLE_AD_URI = "/ad";
	/** Show tracking */
	public static final String SINGLE_TRACK_URI = "/track";
	/** Click tracking */
	public static final String SINGLE_TRACK_CLICK_URI = "/click";
	/** Base URL of the destination type icons of text ads */
	public static final String ICONS_URL = System.getProperty("rentavik.icons", "http://img.appads.com/icons/");

	private Constants() {
	}

	private static String host(int index) {
		return HOSTS[Math.min(index, HOSTS.length - 1)].trim();
	}
}
