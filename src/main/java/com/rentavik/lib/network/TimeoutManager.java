package com.rentavik.lib.network;

/**
 * Connection and read timeouts of the ad server requests, in milliseconds.
 */
public final class TimeoutManager {
	private static final int CONNECT_TIMEOUT = 5000;
	private static final int READ_TIMEOUT = 10000;

	private TimeoutManager() {
	}

	public static int getConnectTimeout() {
		return CONNECT_TIMEOUT;
	}

	public static int getReadimeout() {
		return READ_TIMEOUT;
	}
}
