/*
 * Declares the contract for a component backed by a View that takes request data, XML attributes
 * and a parent ViewGroup. It holds ad response data, can show, hide, click and destroy itself, and
 * reports show results through a nested listener.
 */
package com.rentavik.lib.component;

import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.rentavik.lib.network.beans.RequestData;
import com.rentavik.lib.network.beans.ResponseBean;
import com.rentavik.lib.ui.IRentavikAdListener;

import java.util.List;
import java.util.Map;

public interface IViewComponent {

    /**
     * Callbacks for reporting outcomes: the success and failure callbacks both carry a List of
     * FailedToShow, and a third requests an automatic refresh given an int period.
     */
    public interface IComponentQueueLifecycleListener {
        public void successToshow(List<FailedToShow> adList);

        public void failedToShow(List<FailedToShow> adList);

        public void startAutorefreshByParam(int seconds);
    }

    public void setLifeCycleListener(IComponentQueueLifecycleListener listener);

    public void setXMLAttributes(AttributeSet attrs);

    public void setRequestData(RequestData rData);

    public void setParent(ViewGroup viewGroup);

    public void start();

    public void addAdvertise(ResponseBean.ResponseData adData);

    public List<ResponseBean.ResponseData> getAdverts();

    public void showComponent();

    public void setBursltlyAdListener(IRentavikAdListener listener);

    public void showPrecachedAd();

    public void click();

    public ResponseBean.ResponseData getCurrentAdData();

    public void setFullResponse(ResponseBean fullResponse);

    public void destroy();

    public boolean isSingleView();

    public void onClearCache();

    public View getImplementor();

    public void hideComponent();

    public Map<String, String> getParameters();

    public void setPrefetchedRequest(boolean isPrefetchedRequest);

    public boolean isPrefetchRequest();
}
