/*
 * Plays a Weex host from a text script inside a Robolectric test. Each nonblank line not starting
 * with # is split into a command, a component ref, a name and the rest, and execute acts on it.
 * Components and their activities are kept in maps keyed by ref, so later lines reach what an
 * earlier new line built. prop and call find annotated methods by reflection and use fastjson to
 * turn the line's JSON into their parameter types. After each command, run prints any error and
 * the newest toast, and print emits the log lines not yet shown, tracked by the static logsShown
 * cursor.
 */
import android.app.Activity;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the Weex host's part for this plug-in: runs the script named by -Dscript (one command a
 * line, see README.md), building the components, setting their props, calling their JS methods
 * and answering their permission requests, and prints the events, callbacks, toasts and the
 * stand-in SDK's log lines that come back.
 */
@RunWith(RobolectricTestRunner.class)
public class WeexHost {
    /**
     * Filled only by new; every other command looks its component up by the line's second word.
     */
    private final Map<String, WXComponent<?>> components = new HashMap<>();
    private final Map<String, Activity> activities = new HashMap<>();
    /**
     * The request each ref last answered, compared by identity so one request is not answered
     * twice; a newer request object replaces it.
     */
    private final Map<String, ShadowActivity.PermissionsRequest> answered = new HashMap<>();
    /**
     * Only log items under these tags are printed; items under other tags are skipped but still
     * counted.
     */
    private static final List<String> STAND_INS = Arrays.asList("TXLivePlayer", "TXLivePlayConfig", "TRTCCloud");
    /**
     * Index into ShadowLog.getLogs() of the first item not yet examined; it is static because
     * print is static and also runs from callbacks.
     */
    private static int logsShown;

    @Test
    public void run() throws Exception {
        for (String line : Files.readAllLines(Paths.get(System.getProperty("script", "example/room.txt")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            // Limit 4 keeps the fourth word as the rest of the line, spaces included: "call p1
            // setAudioEffectVolume 1, 50" gives call, p1, setAudioEffectVolume and "1, 50".
            String[] words = line.split("\\s+", 4);
            // Counting before the command lets a toast shown during it be seen as a rise; if
            // several appear, only the latest text is printed.
            int toasts = ShadowToast.shownToastCount();
            // Only InvocationTargetException, raised when a component method reached by reflection
            // fails, is caught and printed with its cause; anything else ends the test.
            try {
                execute(words);
            } catch (InvocationTargetException e) {
                print("error " + words[1] + " " + words[2] + " " + e.getCause());
            }
            if (ShadowToast.shownToastCount() > toasts) {
                print("toast " + ShadowToast.getTextOfLatestToast());
            }
            // Flushes log lines the command produced even when it printed nothing else.
            print(null);
        }
    }

    private void execute(String[] words) throws Exception {
        String ref = words[1];
        WXComponent<?> component = components.get(ref);
        switch (words[0]) {
            case "new":
                // Each component gets its own activity, taken through setup, so grant and deny
                // read only that ref's permission requests.
                Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
                WXSDKInstance instance = new WXSDKInstance(activity) {
                    @Override
                    public void fireEvent(String ref, String type, Map<String, Object> data) {
                        print("event " + ref + " " + type + " " + JSON.toJSONString(data));
                    }
                };
                // The third word is a simple class name in com.tencent.liteav.trtc: "new p1
                // TXAVPlayer" builds that class with no parent and ref p1.
                component = (WXComponent<?>) Class.forName("com.tencent.liteav.trtc." + words[2])
                        .getConstructor(WXSDKInstance.class, WXVContainer.class, BasicComponentData.class)
                        .newInstance(instance, null, new BasicComponentData(ref));
                component.createView();
                components.put(ref, component);
                activities.put(ref, activity);
                break;
            case "prop":
                for (Method method : component.getClass().getMethods()) {
                    WXComponentProp prop = method.getAnnotation(WXComponentProp.class);
                    if (prop != null && prop.name().equals(words[2])) {
                        // The fourth word is parsed as JSON into the setter's parameter type, so
                        // "1" becomes an int; the Object cast keeps it one argument even if it
                        // were an array.
                        method.invoke(component, (Object) JSON.parseObject(words[3], method.getGenericParameterTypes()[0]));
                    }
                }
                break;
            case "call":
                // Brackets turn the rest of the line into a JSON array; without a fourth word the
                // array is empty.
                JSONArray args = JSON.parseArray("[" + (words.length > 3 ? words[3] : "") + "]");
                for (Method method : component.getClass().getMethods()) {
                    if (method.isAnnotationPresent(JSMethod.class) && method.getName().equals(words[2])) {
                        Type[] types = method.getGenericParameterTypes();
                        Object[] values = new Object[types.length];
                        for (int i = 0; i < types.length; i++) {
                            // The array is read at the parameter's own index, so JSON positions
                            // match parameter positions and the element in a callback's slot is
                            // ignored.
                            values[i] = types[i] == JSCallback.class ? callback(ref) : args.getObject(i, types[i]);
                        }
                        method.invoke(component, values);
                    }
                }
                break;
            case "event":
                component.addEvent(words[2]);
                break;
            case "grant":
            case "deny":
                ShadowActivity.PermissionsRequest request = shadowOf(activities.get(ref)).getLastRequestedPermission();
                // This message goes straight to System.out, so pending log lines follow it at the
                // final print(null).
                if (request == null || request == answered.get(ref)) {
                    System.out.println("no permission request from " + ref);
                    break;
                }
                answered.put(ref, request);
                boolean grant = words[0].equals("grant");
                if (grant) {
                    // Granting in the application shadow before the result arrives lets the
                    // component's later permission checks pass; deny grants nothing.
                    shadowOf(activities.get(ref).getApplication()).grantPermissions(request.requestedPermissions);
                }
                int[] results = new int[request.requestedPermissions.length];
                Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
                System.out.println(words[0] + " " + ref + " " + Arrays.toString(request.requestedPermissions));
                component.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                break;
            default:
                System.out.println("unknown command " + words[0]);
        }
    }

    /** Prints the stand-ins' log lines that came since the last print, then the line, if any. */
    private static void print(String line) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        // Continues where the last call stopped, so each log item is examined once across all
        // commands and callbacks.
        for (; logsShown < logs.size(); logsShown++) {
            ShadowLog.LogItem item = logs.get(logsShown);
            if (STAND_INS.contains(item.tag)) {
                System.out.println(item.tag + ": " + item.msg);
            }
        }
        if (line != null) {
            System.out.println(line);
        }
    }

    /**
     * A fresh callback per call; invokeAndKeepAlive prints exactly as invoke does, so the output
     * does not tell them apart.
     */
    private static JSCallback callback(String ref) {
        return new JSCallback() {
            @Override
            public void invoke(Object data) {
                print("callback " + ref + " " + JSON.toJSONString(data));
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                invoke(data);
            }
        };
    }
}
