// Stand-in for the Weex host's description of a component: here only its ref, the name that
// events are fired under.
package com.taobao.weex.ui.action;

public class BasicComponentData {
    private final String mRef;

    public BasicComponentData(String ref) {
        mRef = ref;
    }

    public String getRef() {
        return mRef;
    }
}
