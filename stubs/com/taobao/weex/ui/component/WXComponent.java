// Stand-in for the Weex host's component base: the host builds the host view with createView,
// and the events a component fires go to its WXSDKInstance under the component's ref.
package com.taobao.weex.ui.component;

import android.content.Context;
import android.view.View;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;

import java.util.Map;

public abstract class WXComponent<T extends View> {
    private final WXSDKInstance mInstance;
    private final BasicComponentData mData;
    private T mHost;

    /**
     * The parent is dropped here, unlike Weex, where the component keeps it as its parent.
     */
    public WXComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        mInstance = instance;
        mData = basicComponentData;
    }

    public WXComponent(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        this(instance, parent, basicComponentData);
    }

    public Context getContext() {
        return mInstance.getContext();
    }

    public String getRef() {
        return mData.getRef();
    }

    public T getHostView() {
        return mHost;
    }

    public void createView() {
        mHost = initComponentHostView(getContext());
        onHostViewInitialized(mHost);
    }

    protected abstract T initComponentHostView(Context context);

    protected void onHostViewInitialized(T host) {
    }

    public void addEvent(String type) {
    }

    public void removeEvent(String type) {
    }

    public void fireEvent(String type, Map<String, Object> params) {
        mInstance.fireEvent(getRef(), type, params);
    }

    /** The host calls this when it removes the component. */
    public void destroy() {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
