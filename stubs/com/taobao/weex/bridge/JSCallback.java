// Stand-in for the Weex host's callback into JS: invoke answers once, invokeAndKeepAlive may
// answer again.
package com.taobao.weex.bridge;

public interface JSCallback {
    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
