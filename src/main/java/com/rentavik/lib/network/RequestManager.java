/*
 * Sends one request by packing the caller's post object, view id and callback into a request task
 * aimed at the fixed single-ad address. makeRequest unpacks a RequestDataTO, starts the task and
 * hands the task back, so the caller keeps a handle to it while the answer arrives through the
 * callback as a ResponseBean.
 */
package com.rentavik.lib.network;

import com.rentavik.lib.network.beans.ICookieRequest;
import com.rentavik.lib.network.beans.ResponseBean;
import com.rentavik.lib.network.executor.AbortableAsyncTask;
import com.rentavik.lib.network.executor.RentavikRequestTask;
import com.rentavik.lib.util.Constants;

/**
 * Manager that allows making external http requests
 */
public final class RequestManager {

    /**
     * Make external request
     *
     * @param requestData objects that describes request data(will be posted) , rentavik id and listener
     * @return AsyncTask that contains request itself
     */
    public static AbortableAsyncTask<ResponseBean> makeRequest(RequestDataTO requestData) {
        // The response body is read as ResponseBean. A null requestData fails here with a
        // NullPointerException before any task exists.
        final RentavikRequestTask<ResponseBean> request =
                new RentavikRequestTask<ResponseBean>(
                        requestData.objectToPost,
                        Constants.SINGLE_AD_URI,
                        ResponseBean.class,
                        requestData.rentavikViewId);

        // The callback is attached before execute so that it is already in place when the task
        // runs.
        request.setCallback(requestData.callback);
        request.execute();

        return request;
    }

    /**
     * Immutable carrier for the three request inputs. Its fields are package-private so
     * makeRequest reads them directly.
     */
    public static class RequestDataTO {
        final ICookieRequest objectToPost;
        final String rentavikViewId;
        final RentavikRequestTask.IRequestCallback<ResponseBean> callback;

        public RequestDataTO(final ICookieRequest objectToPost,
                             final String rentavikViewId,
                             final RentavikRequestTask.IRequestCallback<ResponseBean> callback) {
            this.objectToPost = objectToPost;
            this.rentavikViewId = rentavikViewId;
            this.callback = callback;
        }
    }
}
