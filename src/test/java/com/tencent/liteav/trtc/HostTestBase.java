package com.tencent.liteav.trtc;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Builds a component as the Weex host does and records what reaches JS and the SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTestBase {
    /**
     * A new activity is set up before each test and passed to every component built.
     */
    protected Activity activity;
    /** Each event fired, as its type and its data in JSON with sorted keys. */
    protected final List<String> events = new ArrayList<>();

    @Before
    public void setUpHost() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Dropping the shared room after each test means the next test gets a new TCCloud, and no
     * callback from this test leaks into it.
     */
    @After
    public void dropSharedRoom() {
        TCCloud.destroySharedInstance();
    }

    protected <T extends WXComponent<?>> T build(Class<T> type) throws Exception {
        // Records events instead of sending them to JS.
        WXSDKInstance instance = new WXSDKInstance(activity) {
            @Override
            public void fireEvent(String ref, String eventType, Map<String, Object> data) {
                events.add(eventType + " " + json(data));
            }
        };
        T component = type.getConstructor(WXSDKInstance.class, WXVContainer.class, BasicComponentData.class)
                .newInstance(instance, null, new BasicComponentData("ref"));
        component.createView();
        // The log is cleared after createView, so sdk() only shows calls made after build.
        ShadowLog.clear();
        return component;
    }

    protected static String json(Object data) {
        // Keys are sorted so a map's string form is fixed, e.g. {"EvtID":2004,"NET_SPEED":500}.
        return JSON.toJSONString(data, SerializerFeature.MapSortField);
    }

    /** The lines that the SDK stand-in logged under its class's name. */
    protected static List<String> sdk(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }
}
