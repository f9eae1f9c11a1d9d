/*
 * Writes library log lines to android.util.Log through one shared instance. A null tag becomes
 * "Rentavik", and String.valueOf turns a null message into "null". isLoggable asks Log only about
 * the default tag at debug level, and the log methods log without consulting it.
 */
package com.rentavik.lib.util;

import android.util.Log;

/**
 * Library logger over android.util.Log. Every method is safe with a null tag or message.
 */
public final class Logger {
	private static final String DEFAULT_TAG = "Rentavik";
	private static final Logger INSTANCE = new Logger();

	private Logger() {
	}

	public static Logger getInstance() {
		return INSTANCE;
	}

	public boolean isLoggable() {
		return Log.isLoggable(DEFAULT_TAG, Log.DEBUG);
	}

	public void logDebug(String tag, String msg) {
		Log.d(tag(tag), String.valueOf(msg));
	}

	public void logInfo(String tag, String msg) {
		Log.i(tag(tag), String.valueOf(msg));
	}

	public void logWarning(String tag, String msg) {
		Log.w(tag(tag), String.valueOf(msg));
	}

	public void logError(String tag, String msg) {
		Log.e(tag(tag), String.valueOf(msg));
	}

	public void logThrowable(String tag, Throwable throwable) {
		Log.e(tag(tag), String.valueOf(throwable), throwable);
	}

	private static String tag(String tag) {
		return tag != null ? tag : DEFAULT_TAG;
	}
}
