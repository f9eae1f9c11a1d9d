/*
 * Delegates every IViewComponent call to one concrete component chosen from the "TYPE_KEY" entry
 * of its own parameter map. The choice happens lazily on the first addAdvertise, after which the
 * map's entries are copied into the new component. From then on each call is forwarded unchanged.
 * The exceptions are toString, which works before creation, and onClearCache, which may first
 * clear the shared image cache.
 */
package com.rentavik.lib.component.networkcomponent.rentavik;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.rentavik.lib.component.IViewComponent;
import com.rentavik.lib.network.beans.RequestData;
import com.rentavik.lib.network.beans.ResponseBean;
import com.rentavik.lib.ui.RentavikView;
import com.rentavik.lib.ui.IRentavikAdListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Wrapper class for hiding different implementations of IViewComponent interface.<br>
 * Such as: Text, Image, DoNothing (i.e. empty component), JavaScript based component and so forth.
 * 
 */
public final class RentavikViewComponentImpl implements IViewComponent {

    /**
     * Also used to build the public name of the image component.
     */
    final static String COMPONENT_NAME = "rentavik";

    private final Context context;

    private IViewComponent component;

    /**
     * Filled by callers through getParameters before the first ad arrives; entries added after the
     * delegate exists are not copied to it.
     */
    private final Map<String, String> params;

    public RentavikViewComponentImpl(Context context) {
        this.context = context;
        this.params = new HashMap<String, String>();
    }

    @Override
    public void addAdvertise(ResponseBean.ResponseData newAd) {
        // The delegate is created here and nowhere else; it stays null until this first call.
        if (component == null) {
            // this code block executed only once
            component = createSpecificComponent(context);
            // Copying before the first ad is added gives the new component its settings before it
            // sees any ad.
            component.getParameters().putAll(params);
        }
        component.addAdvertise(newAd);
    }

    private IViewComponent createSpecificComponent(Context context) {
        IViewComponent component;
        // Example: "RENTAVIK_IMAGE" gives an ImageViewComponentImpl; a missing or unknown value
        // makes creation throw a RuntimeException.
        String cType = params.get("TYPE_KEY");
        if ("RENTAVIK_TEXT".equals(cType)) {
            component = new TextViewComponentImpl(context);
        } else if ("RENTAVIK_IMAGE".equals(cType)) {
            component = new ImageViewComponentImpl(context);
        } else if ("RENTAVIK_SCRIPT".equals(cType)) {
            component = new ScriptViewComponentImpl(context);
        } else if ("RENTAVIK_VIDEO".equals(cType)) {
            component = new VideoViewComponentImpl(context);
        } else {
            throw new RuntimeException("No Rentavik Component implementation available!");
        }

        return component;
    }

    @Override
    public void click() {
        // This and the other forwarding methods dereference component, so calling them before the
        // first addAdvertise throws NullPointerException.
        component.click();
    }

    @Override
    public ResponseBean.ResponseData getCurrentAdData() {
        return component.getCurrentAdData();
    }

    @Override
    public View getImplementor() {
        return component.getImplementor();
    }

    @Override
    public void hideComponent() {
        component.hideComponent();
    }

    @Override
    public boolean isSingleView() {
        return component.isSingleView();
    }

    @Override
    public void setFullResponse(ResponseBean responseBean) {
        component.setFullResponse(responseBean);
    }

    @Override
    public void setLifeCycleListener(IViewComponent.IComponentQueueLifecycleListener lcListener) {
        component.setLifeCycleListener(lcListener);
    }

    @Override
    public void setParent(ViewGroup parent) {
        component.setParent(parent);
    }

    @Override
    public void setRequestData(RequestData requestData) {
        component.setRequestData(requestData);
    }

    @Override
    public void setXMLAttributes(AttributeSet configAttributes) {
        component.setXMLAttributes(configAttributes);
    }

    @Override
    public void showComponent() {
        component.showComponent();
    }

    @Override
    public void start() {
        component.start();
    }

    @Override
    public Map<String, String> getParameters() {
        // Returns the live map itself, so callers write parameters directly into it.
        return params;
    }

    @Override
    public void setBursltlyAdListener(IRentavikAdListener rentavikListener) {
        component.setBursltlyAdListener(rentavikListener);
    }

    @Override
    public String toString() {
        // Falls back to the default Object text while no delegate exists.
        return (component != null) ? component.toString() : super.toString();
    }

    @Override
    public void onClearCache() {
        // The shared image cache is cleared only while the banner count is exactly one, so other
        // banners keep their cached images.
        if (RentavikView.getBannerCount() == 1) {
            ImageCache cache = ImageCache.getInstance();
            if (cache != null) {
                cache.clearCache(false);
            }
        }
        // The delegate's own cleanup runs whether or not the shared cache was cleared.
        component.onClearCache();
    }

    @Override
    public boolean isPrefetchRequest() {
        return component.isPrefetchRequest();
    }

    @Override
    public void setPrefetchedRequest(boolean isPrefetched) {
        component.setPrefetchedRequest(isPrefetched);
    }

    @Override
    public void showPrecachedAd() {
        component.showPrecachedAd();
    }

    @Override
    public void destroy() {
        component.destroy();
    }

    @Override
    public List<ResponseBean.ResponseData> getAdverts() {
        return component.getAdverts();
    }
}
