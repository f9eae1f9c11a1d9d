package com.rentavik.lib.network.executor;

import com.rentavik.lib.network.beans.ResponseBean;
import com.rentavik.lib.network.beans.TrackClickResult;
import com.rentavik.lib.util.Messages;
import com.rentavik.lib.util.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Factory for response converters
 * 
 * 
 */
final class ConverterFactory {

	/**
	 * The converters cache. Converters must be stateless they aimed only
	 * convert string into POJO model
	 */
	private static final Map<String, IResponseConverter<?>> CACHE = new HashMap<String, IResponseConverter<?>>(
			5);

	private ConverterFactory() {
	}

	/**
	 * Gives appropriate converter for required target class, creating and
	 * caching it if needed
	 * 
	 * @param targetClass
	 *            the targetClass of converter
	 * @return converter for receiving target class
	 * @throws Exception
	 *             if converter for target class cant be performed
	 */
	@SuppressWarnings("unchecked")
	public static <T> IResponseConverter<T> getConverter(
			final Class<T> targetClass) throws Exception {
		// Cached by canonical name. An unsupported class throws before put, so failures are never
		// cached and each such lookup throws again.
		final String key = targetClass.getCanonicalName();
		IResponseConverter<T> converter;
		if (CACHE.containsKey(key)) {
			converter = (IResponseConverter<T>) CACHE.get(key);
		} else {
			IResponseConverter<T> conv = getSpecificConverter(targetClass);
			CACHE.put(key, conv);
			converter = conv;
		}
		return converter;
	}

	/**
	 * Gets converter for required target class
	 * 
	 * @param targetClass
	 *            the target class
	 * @return converter instance
	 * @throws Exception
	 *             if there are no appropriate converters
	 */
	private static <T> IResponseConverter<T> getSpecificConverter(
			final Class<T> targetClass) throws Exception {
		IResponseConverter<T> conv = null;
		if (targetClass.equals(ResponseBean.class)
				|| targetClass.equals(TrackClickResult.class)) {
			// ResponseBean and TrackClickResult are parsed from JSON through Utils.fromJson.
			conv = new IResponseConverter<T>() {

				@Override
				public T convertResponse(String jsonRespose) {
					return Utils.fromJson(jsonRespose, targetClass);
				}

			};

		} else if (targetClass.equals(String.class)) {
			conv = new IResponseConverter<T>() {

				@SuppressWarnings("unchecked")
				@Override
				public T convertResponse(String jsonRespose) {
					// Returns the body unchanged. The unchecked cast holds because T is String in
					// this branch.
					return (T) jsonRespose;
				}
			};
		} else {

			throw new Exception(Messages
					.getString("ConverterFactory.NoResponseConverter")
					+ targetClass.getCanonicalName()
					+ Messages.getString("ConverterFactory.found"));
		}
		return conv;
	}
}
