package com.rentavik.lib.network.executor;

import com.rentavik.lib.network.TimeoutManager;
import com.rentavik.lib.network.beans.ICookieRequest;
import com.rentavik.lib.util.Logger;
import com.rentavik.lib.util.Messages;
import com.rentavik.lib.util.Utils;

import java.io.ByteArrayOutputStream;
import java.net.SocketTimeoutException;
import java.text.MessageFormat;

import junit.framework.Assert;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;

/**
 * AsyncTask for request the server. Use the specified {@link ConverterFactory}
 * for it.
 * 
 */
public class RentavikRequestTask<T> extends AbortableAsyncTask<T> {

	/*
	 * Logger instance
	 */
	static final Logger LOG = Logger.getInstance();

	/**
	 * The request callback
	 */
	private IRequestCallback<T> callback;
	/**
	 * The data which will be send on the server
	 */
	private String dataToPost;

	/**
	 * The response converter. It will be used to conver the server response to
	 * the object one
	 */
	private IResponseConverter<T> responseConverter;

	/**
	 * the target class
	 */
	private final Class<T> tartgetClass;

	/**
	 * Held until the task ends, as the caller may keep no reference to it.
	 */
	private Object objToPost;
	private String serializedObjectToPost;

	/*
	 * Construct the object with POST data, server URL, target class and tiedTo
	 * object (for cancelling tasks)
	 * 
	 * @param postData - the post data
	 * 
	 * @param url - the server uri
	 * 
	 * @param classToConvertResposeTo - the class the response is converted to
	 * 
	 * @param tiedTo - related object (rentavik banner for example)
	 */
	public RentavikRequestTask(String postData, String url,
			Class<T> classToConvertResposeTo, String tiedTo) {
		super(url, tiedTo);
		// Compared by identity. The ICookieRequest constructor passes this same literal, which
		// leaves dataToPost null so getDataToPost serializes objToPost instead.
		if (postData != "RentavikRequestTask") {
			dataToPost = postData;
		}
		// Throws junit's AssertionFailedError when the target class is null.
		Assert.assertNotNull(Messages.getString(
				"RentavikRequestTask.TargetClassAssert")
				+ getClass().getCanonicalName(), classToConvertResposeTo);
		tartgetClass = classToConvertResposeTo;

		try {
			responseConverter = ConverterFactory
					.getConverter(classToConvertResposeTo);
		} catch (Exception exc) {
			if (LOG.isLoggable()) {
				LOG.logError(RentavikRequestTask.class.getCanonicalName(),
						exc.getMessage());
			}
			// With no converter every response converts to null, so the callback gets onFail.
			responseConverter = null;
		}

	}

	/**
	 * Construct a new Task to be posted. The Task converts ICookieRequest to
	 * Json.
	 * 
	 * @param postObject
	 *            an object that implements ICookieRequest
	 * @param url
	 *            the url to post to
	 * @param classToConvertResposeTo
	 *            the class the response is converted to
	 * @param tiedTo
	 *            a string representing the rentavik view id.
	 */
	public RentavikRequestTask(ICookieRequest postObject, String url,
			Class<T> classToConvertResposeTo, String tiedTo) {
		this("RentavikRequestTask", url, classToConvertResposeTo, tiedTo);
		objToPost = postObject;
		// Cookies are set once, at construction, not on each attempt.
		postObject.setVaildCookies();
	}

	@Override
	protected String tryToConnect(HttpHost httpHost, HttpPost postRequest) {
		boolean isLoggable = LOG.isLoggable();
		try {

			// Called for every host tried. The object is serialized only once, so all attempts
			// post the same text.
			StringEntity se = new StringEntity(getDataToPost());
			postRequest.setEntity(se);
			postRequest.setHeader("Content-type", "text/json");

			HttpClient client = Utils.getClient();
			HttpResponse response = client.execute(httpHost, postRequest);
			int statusCode = response.getStatusLine().getStatusCode();
			// Only 200 counts as success. Any other status returns null, and the chain moves on to
			// the next host.
			if (statusCode == HttpStatus.SC_OK) {
				ByteArrayOutputStream outputString = new ByteArrayOutputStream();
				response.getEntity().writeTo(outputString);
				// The body is decoded as UTF-8 whatever charset the response declares.
				return outputString.toString("utf-8");
			} else {
				if (isLoggable) {
					LOG.logError(TAG, "Request to " + httpHost.getHostName()
							+ " has finished with " + statusCode
							+ " http status.");
				}
			}
		} catch (ConnectTimeoutException e) {
			if (isLoggable) {
				LOG.logWarning(
						TAG,
						MessageFormat
								.format("Could not establish connection for {0} to {1} host",
										TimeoutManager.getConnectTimeout(),
										httpHost.getHostName()));
			}
		} catch (SocketTimeoutException e) {
			if (isLoggable) {
				LOG.logWarning(
						TAG,
						MessageFormat.format(
								"Could not get response for {0} millisec from {1}",
								TimeoutManager.getReadimeout(),
								httpHost.getHostName()));
			}
		} catch (Exception e) {
			if (isLoggable) {
				LOG.logInfo(
						TAG,
						MessageFormat.format("Request to {0} failed.",
								httpHost.getHostName()));
			}
		}
		return null;
	}

	@Override
	protected void onPreExecute() {
		// super runs first so the task is booked for aborting before the callback is told.
		super.onPreExecute();
		if (callback != null) {
			callback.preExecute();
		}
	}

	/**
	 * returns data to post to the server.
	 * 
	 * @return
	 */
	private String getDataToPost() {
		String ret = "";
		if (dataToPost != null) {
			ret = dataToPost;
		} else {
			if (objToPost != null) {
				if (serializedObjectToPost == null) {
					serializedObjectToPost = Utils.toJson(objToPost);
				}
				ret = serializedObjectToPost;
			}
		}

		return ret;
	}

	@Override
	protected void onPostExecute(T result) {
		if (callback != null) {
			if (result != null) {
				callback.onSuccess(result);
			} else {
				// Failure is always reported with a null response.
				callback.onFail(result);
			}
			// prevent possible memory leaks
			callback = null;
		}
		super.onPostExecute(result);
	}

	@Override
	protected T convertServerResponse(String response) {
		T responseBeans = null;
		if (responseConverter != null) {
			responseBeans = responseConverter.convertResponse(response);
		} else {
			if (LOG.isLoggable()) {
				LOG.logError(TAG, Messages
						.getString("RentavikRequestTask.NoValidConvertersCouldBeFound")
						+ tartgetClass.getCanonicalName());
			}
		}
		return responseBeans;
	}

	/**
	 * @return the callback
	 */
	public IRequestCallback<T> getCallback() {
		return callback;
	}

	/**
	 * @param callback
	 *            the callback to set
	 */
	public void setCallback(IRequestCallback<T> callback) {
		this.callback = callback;
	}

	/**
	 * Interface to get the callback and be notified if the task is finished
	 * 
	 */
	public interface IRequestCallback<T> {

		/**
		 * Invoked before task execution
		 */
		void preExecute();

		/**
		 * Invoked when request has been successful. The response returns
		 * 
		 * @param response
		 *            bean representation of server response
		 */
		void onSuccess(T response);

		/**
		 * Invoked when request has been failed
		 * 
		 * @param response
		 *            bean representation of server response
		 */
		void onFail(T response);
	}

}
