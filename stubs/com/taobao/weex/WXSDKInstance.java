// Stand-in for the Weex host's page instance (no registry serves Weex): it holds the context that
// the components are built in and receives the events they fire. There is no JS side here, so
// fireEvent does nothing; a host that wants the events overrides it.
package com.taobao.weex;

import android.content.Context;

import java.util.Map;

public class WXSDKInstance {
    private final Context mContext;

    public WXSDKInstance(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void fireEvent(String ref, String type, Map<String, Object> data) {
    }
}
