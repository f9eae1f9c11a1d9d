package com.rentavik.lib.network.executor;

import android.os.AsyncTask;

import com.rentavik.lib.service.IServerListService;
import com.rentavik.lib.service.ServerIPsService;
import com.rentavik.lib.util.Constants;
import com.rentavik.lib.util.Logger;
import com.rentavik.lib.util.Messages;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpHost;
import org.apache.http.client.methods.HttpPost;

/**
 * The same as {@link AsyncTask} but it has mechanism 
 * for aborting request.
 * 
 * @param <T> - Any response class of request
 */
public abstract class AbortableAsyncTask<T> extends AsyncTask<Void, Void, T> {

	/*
	 * Tag used for logging.
	 */
	protected static final String TAG = "RentavikRequestTask";
	/*
	 * Logger instance
	 */
	private static final Logger LOG = Logger.getInstance();

	/** The constant time to sleep if all servers are not available */
	private static final int SLEEP_BETWEEN_REQUEST = 15 * 60 * 1000;

	/*
	 * Books running tasks by rentavik banner ids,
	 * held through soft references.
	 */
	private static final Map<String, SoftReference<List<AbortableAsyncTask<?>>>> RUNNING_TASKS_MAP = new HashMap<String, SoftReference<List<AbortableAsyncTask<?>>>>();

	/*
	 * Locker for RUNNING_TASKS_MAP
	 */
	private static final Object LOCK = new Object();

	/**
	 * The list of server IPs
	 */
	static final IServerListService SERVER_LIST_SERVICE = ServerIPsService.getInstance();
	/**
	 * The remote server URL
	 */
	private final String remoteUri;

	/**
	 * The rentavik Banner ID. Used in request canceling
	 */
	private final String rentavikViewId;

	/**
	 * Flag indicating whether request should be startted after sleeping
	 */
	private volatile boolean aborted;
	/**
	 * Host of the attempt in progress. It is set before each connect and used in log and abort
	 * messages, so after the chain ends it still holds the last host tried.
	 */
	private String remoteHost;

	/**
	 * The thread which currently "sleeps"
	 */
	private volatile Thread waitingThread;

	/**
	 * The view's task list is prepared here, but the task joins it only in onPreExecute. So
	 * abortAllRequests reaches only tasks that have started and not yet finished.
	 */
	public AbortableAsyncTask(String remoteUri, String rentavikViewId) {
		this.remoteUri = remoteUri;
		this.rentavikViewId = rentavikViewId;
		initMap();
	}

	/**
	 * Init map unsing rentavik view ID
	 */
	private void initMap() {
		if (rentavikViewId != null) {
			synchronized (LOCK) {
				SoftReference<List<AbortableAsyncTask<?>>> listRef = RUNNING_TASKS_MAP
						.get(rentavikViewId);
				// The list is held softly, so the collector may clear it under memory pressure. A
				// fresh empty list then replaces it, and tasks booked in the old list can no
				// longer be aborted by view id.
				if (listRef == null || listRef.get() == null) {
					List<AbortableAsyncTask<?>> tasksList = new ArrayList<AbortableAsyncTask<?>>(
							10);
					RUNNING_TASKS_MAP.put(rentavikViewId,
							new SoftReference<List<AbortableAsyncTask<?>>>(tasksList));
				}
			}

		} else {
			if (LOG.isLoggable()) {
				LOG.logWarning(
						TAG,
						"Can not create running tasks map for rentavik view with null rentavikViewID!");
			}
		}
	}

	/**
	 * Abort request to host: cancel all scheduled requests and abort current
	 * request if there is one
	 */
	public void abortRequest() {
		// The volatile flag is read by the background thread in checkAborted. An HTTP call already
		// in progress is not stopped; the chain ends at the next check after that host returns.
		aborted = true;
		Thread thread = waitingThread;
		if (thread != null) {
			// Wakes the thread from the retry sleep so it reaches checkAborted without waiting out
			// the full interval.
			thread.interrupt();
		}
	}

	/**
	 * Throws the {link AbortedException} if the request has been aborted.
	 * 
	 */
	private void checkAborted() {
		if (aborted) {
			throw new AbortedException(
					new StringBuilder()
							.append("Request to ")
							.append(remoteHost != null ? remoteHost
									: Constants.PRIMARY_HOST)
							.append(" host has been aborted due closing of application or making it run in background. ")
							.toString());
		}
	}

	/**
	 * Host reachability check. Currently always reports the host as alive.
	 * 
	 * @param host
	 *            - given host
	 * @return always <code>true</code>
	 */
	@SuppressWarnings("static-method")
	private boolean isHostAlive(String host) {
		return true;
	}

	/**
	 * Gets running tasks map for the related rentavik view
	 * 
	 * @return running tasks map or <code>null</code> where rentavik view id is
	 *         <code>null</code>
	 */
	private List<AbortableAsyncTask<?>> getRunningTasksList() {
		List<AbortableAsyncTask<?>> result = null;
		// Callers hold LOCK. A null view id or a collected list yields null, and the task then
		// runs without being cancellable by view.
		if (rentavikViewId != null) {
			SoftReference<List<AbortableAsyncTask<?>>> listRef = RUNNING_TASKS_MAP
					.get(rentavikViewId);
			if (listRef != null) {
				result = listRef.get();
			}
		}
		return result;
	}

	@Override
	protected void onPreExecute() {
		// Booked under LOCK because abortAllRequests may be iterating the same list.
		synchronized (LOCK) {
			List<AbortableAsyncTask<?>> runnigList = getRunningTasksList();
			if (runnigList != null) {
				runnigList.add(this);
			} else if (LOG.isLoggable()) {
				LOG.logWarning(
						TAG,
						"Current asynchronous task for "
								+ rentavikViewId
								+ " rentavik banner can not be canceled on banner destroy!"
								+ " It will be finished in background."
								+ " It might happend if you were low on memory.");
			}
		}
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(T result) {
		synchronized (LOCK) {

			List<AbortableAsyncTask<?>> runnigList = getRunningTasksList();
			if (runnigList != null) {
				// Does nothing if abortAllRequests already removed this task.
				runnigList.remove(this);
			} else if (LOG.isLoggable()) {
				LOG.logWarning(
						TAG,
						"Current asynchronous task for "
								+ rentavikViewId
								+ " rentavik banner can not be canceled on banner destroy!"
								+ " It will be finished in background."
								+ " It might happend if you were low on memory.");
			}
		}
	}

	/**
	 * Aborts all requests for the related rentavik view
	 * 
	 * @param rentavikViewId
	 *            related rentavik view
	 */
	public static void abortAllRequests(String rentavikViewId) {
		if (rentavikViewId != null) {
			synchronized (LOCK) {
				boolean isLoggable = LOG.isLoggable();
				if (isLoggable) {
					LOG.logInfo(TAG, "Aborting all running requests for "
							+ rentavikViewId + " banner instance...");
				}

				SoftReference<List<AbortableAsyncTask<?>>> listRef = RUNNING_TASKS_MAP
						.get(rentavikViewId);
				List<AbortableAsyncTask<?>> runningRequests = listRef != null ? listRef
						.get() : null;
				if (runningRequests != null) {
					// Counted before the loop, since each task is removed as it is aborted.
					int requestsNumber = runningRequests.size();
					Iterator<AbortableAsyncTask<?>> iter = runningRequests
							.iterator();
					while (iter.hasNext()) {
						AbortableAsyncTask<?> task = iter.next();
						if (isLoggable) {
							LOG.logDebug(TAG, "Aborting " + task
									+ " requset...");
						}
						task.abortRequest();
						// Removed through the iterator, because removing from the list directly
						// while iterating would throw ConcurrentModificationException.
						iter.remove();
					}
					if (isLoggable) {
						LOG.logInfo(
								TAG,
								new StringBuilder()
										.append(requestsNumber)
										.append(" running requests for ")
										.append(rentavikViewId)
										.append(" banner instance have been aborted.")
										.toString());
					}
				} else if (isLoggable) {
					LOG.logWarning(
							TAG,
							"Can not cancel requests for  "
									+ rentavikViewId
									+ " rentavik banner"
									+ " because no requests have been made yet"
									+ " or current requests have been cleared by GC on memory low event.");
				}
			}
		}
	}

	/**
	 * @return <code> true</code> if the current request has been aborted <code>
	 * false</code> otherwise
	 */
	public boolean isAborted() {
		return aborted;
	}

	/**
	 * Attempts to connect to server and returns its response
	 * 
	 * @return <code>String</code>, json response or <code>null</code> if fails
	 */
	private String makeRequest() {
		// The same HttpPost is reused for every host tried, including the retries after sleeping.
		HttpPost postRequest = new HttpPost(remoteUri);
		return chainRequest(SERVER_LIST_SERVICE.getDynamicServerList(),
				postRequest, false);
	}

	/**
	 * Chains request througth given set of servers
	 * 
	 * @param ipList
	 *            list of used IPs
	 * @param postRequest
	 *            HTTP POST request to be executed
	 * @param isDefaultServers
	 *            flag indicating current action with default servers IPs
	 * @return response or <code>null</code> if fails
	 */
	private String chainRequest(List<String> ipList, HttpPost postRequest,
			boolean isDefaultServers) {
		String response = null;
		// An empty list returns null at once. For an empty dynamic list the default servers are
		// then never tried.
		Iterator<String> iterator = ipList.iterator();
		try {
			while (iterator.hasNext()) {
				remoteHost = iterator.next();
				HttpHost target = HttpHost.create(remoteHost);
				response = connect(target, postRequest);
				if (response != null) {
					return response;
				}
				// response == null
				// no successful connection via dynamic IP List
				if (!iterator.hasNext() && !isDefaultServers) {
					// try with default server
					response = chainRequest(
							SERVER_LIST_SERVICE.getDefaultServerList(),
							postRequest, true);
					// The nested call passes true, so it tries each default host once and never
					// recurses or sleeps on its own.
					if (response != null) {
						return response;
					}
					// Both lists have failed, so wait and then restart from the first dynamic host.
					// Retries end only on a response or an abort.
					sleep();
					iterator = ipList.iterator();
				}
				// Checked after every failed host and after each sleep. The exception unwinds to
				// the catch below, and the method returns null.
				checkAborted();
			}
		} catch (AbortedException e) {
			if (LOG.isLoggable()) {
				LOG.logDebug(TAG, e.getError());
			}
		}
		return response;
	}

	/**
	 * Sleeps the SLEEP_BETWEEN_REQUEST time
	 */
	private void sleep() {
		try {
			if (LOG.isLoggable()) {
				LOG.logInfo(
						TAG,
						"Servers are not available. Scheduling next attempt in "
								+ SLEEP_BETWEEN_REQUEST + " ms.");
			}
			// Recorded so abortRequest can interrupt this sleep. It is cleared in finally whether
			// the sleep ends normally or is interrupted.
			waitingThread = Thread.currentThread();
			// An abort that came before the thread was recorded, also one that a chain through
			// the default servers caught, ends the request here instead of after the sleep.
			checkAborted();
			// 15 * 60 * 1000 = 900000 ms, that is 15 minutes.
			Thread.sleep(SLEEP_BETWEEN_REQUEST);
		} catch (InterruptedException e) {
			if (LOG.isLoggable()) {
				LOG.logDebug(TAG, "Aborted scheduled request to server.");
			}
		} finally {
			waitingThread = null;
		}
	}

	/*
	 * Connects to one host
	 * 
	 * @param host
	 *            HttpHost server to be used
	 * @param postRequest
	 *            HttpPost postRequest
	 * @return response or null if fails
	 */
	private String connect(HttpHost host, HttpPost postRequest) {
		String response = null;
		if (!isHostAlive(remoteHost)) {
			logCouldNotConnect();
		} else {
			try {
				// Any runtime failure in the subclass counts as no response, so the chain moves on
				// to the next host.
				response = tryToConnect(host, postRequest);

			} catch (Exception e) {
				if (LOG.isLoggable()) {
					LOG.logError(TAG, "tryToConnect threw unchecked exception!");
					LOG.logThrowable(TAG, e);
				}
			}
		}
		return response;
	}

	@Override
	protected final T doInBackground(Void... params) {

		// Runs on the background thread and may block through repeated 15-minute waits until a
		// host answers or the task is aborted.
		String response = makeRequest();
		if (response != null) {
			try {
				// A conversion failure is logged and yields null, the same result as no response.
				return convertServerResponse(response);
			} catch (Exception e) {
				if (LOG.isLoggable()) {
					LOG.logError(TAG, "convertServerResponse threw unchecked exception!");
					LOG.logThrowable(TAG, e);
				}
			}
		}
		return null;
	}

	/**
	 * Logs the warning message
	 */
	private void logCouldNotConnect() {
		if (LOG.isLoggable()) {
			LOG.logError(
					TAG,
					new StringBuilder()
							.append(Messages
									.getString("RentavikRequestTask.CouldNotConnect"))
							.append(remoteHost).toString());
			LOG.logError(TAG, "Moving to next one...");
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(
				"Request to uri " + remoteUri + " to host " + remoteHost
						+ " tied wtih rentavik banner " + rentavikViewId);

		return sb.toString();
	}

	/**
	 * Tries to connect to remote server and returns response as string
	 * 
	 * @param httpHost
	 *            - the host to connect to
	 * @param postRequest
	 *            - the post request which should be executed
	 * 
	 * @return - server response as string or null if smth. goes wrong
	 */
	protected abstract String tryToConnect(HttpHost httpHost,
			HttpPost postRequest);

	/**
	 * Converts string response to Bean whose type is specified by response Type
	 * param
	 * 
	 * @param response
	 *            - string represents server response
	 * @return server response as bean or null if some problems occured during
	 *         response parsing
	 */
	protected abstract T convertServerResponse(String response);

	/**
	 * Exception thrown when request has been aborted
	 * 
	 */
	static class AbortedException extends RuntimeException {

		private static final long serialVersionUID = 1L;
		private final String message;

		/**
		 * The message is kept only in this field and is not passed to RuntimeException. Read it
		 * through getError, because getMessage returns null.
		 */
		AbortedException(String message) {
			this.message = message;
		}

		/**
		 * @return the error message
		 */
		String getError() {
			return message;
		}
	}
}
