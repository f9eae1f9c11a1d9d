/*
 * Builds a new Mac on each call, so calls share no state; security and encoding exceptions are
 * rethrown as IllegalStateException.
 */
package com.rentavik.lib.util;

import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs data with a key: the HMAC-SHA1 of the UTF-8 bytes, as lower-case hex.
 */
public final class Signature {
	private static final String ALGORITHM = "HmacSHA1";

	private Signature() {
	}

	public static String getSignature(String data, String key) {
		try {
			Mac mac = Mac.getInstance(ALGORITHM);
			mac.init(new SecretKeySpec(key.getBytes("UTF-8"), ALGORITHM));
			StringBuilder sb = new StringBuilder();
			for (byte b : mac.doFinal(data.getBytes("UTF-8"))) {
				// Masking makes the byte non-negative and %02x pads it to two digits, so -1 gives
				// "ff" and 10 gives "0a"; the 20 MAC bytes give 40 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
