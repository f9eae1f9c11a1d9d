/*
 * Reads strings from a resource bundle loaded once at class load; a missing key returns the key
 * between exclamation marks, so "title" gives "!title!".
 */
package com.rentavik.lib.util;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Looks up the library's externalised strings in com/rentavik/lib/util/messages.properties.
 */
public final class Messages {
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle("com.rentavik.lib.util.messages");

	private Messages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
