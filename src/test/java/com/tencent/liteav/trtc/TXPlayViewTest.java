/*
 * Checks TXPlayView as a Weex component through HostTestBase. It compares the lines logged under
 * the TRTCCloud tag, the events fired, the replies given to a callback, the permission requests
 * Robolectric records on the activity, and the toasts shown. The tests cover entering and leaving
 * the room, the camera and microphone permission flow, and remote views. They also cover encoder
 * and beauty settings, background music, audio effects and the cloud mix layout. HostTestBase
 * drops the shared TCCloud after each test, so no room state carries over.
 */
package com.tencent.liteav.trtc;

import android.Manifest;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.JSCallback;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TXPlayViewTest extends HostTestBase {
    /**
     * The expected enterRoom log for setRoomProps: the parameters in braces, then scene 1. The app
     * key set there does not appear in it.
     */
    private static final String ROOM = "{sdkAppId=1400000001, userId=alice, userSig=sig, roomId=901, privateMapKey=key,"
            + " role=21, streamId=alice_main} 1";
    private TXPlayView view;
    private final List<String> replies = new ArrayList<>();
    /**
     * Fails if a room result uses invoke, because results must keep the callback alive; each
     * kept-alive result is stored as sorted JSON.
     */
    private final JSCallback callback = new JSCallback() {
        @Override
        public void invoke(Object data) {
            throw new AssertionError("room results keep the callback alive");
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            replies.add(json(data));
        }
    };

    @Before
    public void setUp() throws Exception {
        view = build(TXPlayView.class);
    }

    private void setRoomProps() {
        view.setAppId(1400000001);
        view.setAppKey("app-key");
        view.setUserId("alice");
        view.setUserSig("sig");
        view.setRoomId(901);
        view.setPrivateMapKey("key");
        view.setRole(21);
        view.setStreamId("alice_main");
        view.setScene(1);
    }

    private ShadowActivity.PermissionsRequest lastRequest() {
        return shadowOf(activity).getLastRequestedPermission();
    }

    /**
     * Grants in the application shadow before delivering the result, as the Weex host does; a
     * single result suits these one-permission requests.
     */
    private void answer(ShadowActivity.PermissionsRequest request, boolean granted) {
        if (granted) {
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        }
        view.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
    }

    @Test
    public void joinRoomEntersWithTheRoomPropsAndFiresEachResult() {
        setRoomProps();
        view.joinRoom();
        assertEquals(Collections.singletonList("enterRoom " + ROOM), sdk("TRTCCloud"));
        // Without a callback, joinRoom's results are expected to arrive as statechange events that
        // carry the result under detail.
        assertEquals(Collections.singletonList("statechange {\"detail\":{\"event\":\"onEnterRoom\",\"result\":0}}"), events);
    }

    @Test
    public void enterRoomHandsTheResultsToTheCallback() {
        setRoomProps();
        view.enterRoom(callback);
        assertEquals(Collections.singletonList("enterRoom " + ROOM), sdk("TRTCCloud"));
        assertEquals(Collections.singletonList("{\"event\":\"onEnterRoom\",\"result\":0}"), replies);
        // When a callback is given, no event is fired.
        assertTrue(events.isEmpty());
    }

    @Test
    public void leaveRoomExitsThenGivesANewSharedRoom() {
        view.enterRoom(callback);
        // The shared room the view uses, taken before leaving so it can be compared with the one
        // after.
        TCCloud room = TCCloud.sharedInstance(activity);
        ShadowLog.clear();
        view.leaveRoom();
        assertEquals(Arrays.asList("exitRoom", "destroySharedInstance"), sdk("TRTCCloud"));
        // Index 1, since index 0 holds the onEnterRoom reply.
        assertEquals("{\"event\":\"onExitRoom\",\"reason\":0}", replies.get(1));
        assertNotSame(room, TCCloud.sharedInstance(activity));
    }

    @Test
    public void previewStartsFromAGrantedCameraResult() {
        view.setEnableLocalPreview(true);
        // Enabling preview without the camera permission only requests CAMERA; nothing reaches the
        // SDK until the grant arrives.
        ShadowActivity.PermissionsRequest request = lastRequest();
        assertArrayEquals(new String[] {Manifest.permission.CAMERA}, request.requestedPermissions);
        assertTrue(sdk("TRTCCloud").isEmpty());
        answer(request, true);
        view.switchCamera();
        view.setEnableLocalPreview(false);
        // After preview was turned off, starting it again is expected to use the front camera on
        // the host view.
        view.startLocalPreview();
        assertEquals(Arrays.asList("startLocalPreview true " + view.getHostView(), "switchCamera", "stopLocalPreview",
                "startLocalPreview true " + view.getHostView()), sdk("TRTCCloud"));
    }

    @Test
    public void deniedOrCancelledCameraShowsAToastAndIsNotAskedAgain() {
        view.startLocalPreview();
        ShadowActivity.PermissionsRequest request = lastRequest();
        // A second start while the request is pending asks for nothing new, so the same request
        // object stays the last one.
        view.startLocalPreview();
        assertSame(request, lastRequest());
        answer(request, false);
        assertEquals("请开启拍照权限", ShadowToast.getTextOfLatestToast());
        // An empty result array, as from a cancelled dialog, counts as not granted and shows a
        // second toast.
        view.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[0]);
        assertEquals(2, ShadowToast.shownToastCount());
        assertSame(request, lastRequest());
        assertTrue(sdk("TRTCCloud").isEmpty());
    }

    @Test
    public void localAudioAsksForTheMicrophoneAndCapturesOnceGranted() {
        view.setEnableLocalAudio(true);
        ShadowActivity.PermissionsRequest audio = lastRequest();
        assertArrayEquals(new String[] {Manifest.permission.RECORD_AUDIO}, audio.requestedPermissions);
        assertTrue(sdk("TRTCCloud").isEmpty());
        answer(audio, true);
        view.setEnableLocalAudio(false);
        view.setEnableLocalAudio(true);
        assertEquals(Arrays.asList("startLocalAudio", "stopLocalAudio", "startLocalAudio"), sdk("TRTCCloud"));
    }

    @Test
    public void permissionResultsChainTheCameraAndAudioRequests() {
        // Camera first: its result, granted or denied, asks for the audio that is still needed.
        view.setEnableLocalPreview(true);
        view.setEnableLocalAudio(true);
        // Audio enabled while the camera request is pending makes no request yet, so the last
        // request is still the camera's.
        ShadowActivity.PermissionsRequest camera = lastRequest();
        // Even a denied camera result then requests RECORD_AUDIO.
        answer(camera, false);
        assertArrayEquals(new String[] {Manifest.permission.RECORD_AUDIO}, lastRequest().requestedPermissions);
        // A second camera result, granted this time, requests audio again as a new request object.
        answer(camera, true);
        ShadowActivity.PermissionsRequest audio = lastRequest();
        assertArrayEquals(new String[] {Manifest.permission.RECORD_AUDIO}, audio.requestedPermissions);
        // Once an audio result has come back, a camera result asks for audio no more.
        view.onRequestPermissionsResult(audio.requestCode, audio.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        answer(camera, true);
        assertSame(audio, lastRequest());
    }

    @Test
    public void audioResultAsksForTheCameraThatIsStillNeeded() {
        view.setEnableLocalAudio(true);
        ShadowActivity.PermissionsRequest audio = lastRequest();
        view.setEnableLocalPreview(true);
        // Preview enabled while the audio request is pending asks for nothing yet.
        assertSame(audio, lastRequest());
        answer(audio, true);
        // The audio result then requests the camera that is still needed.
        assertArrayEquals(new String[] {Manifest.permission.CAMERA}, lastRequest().requestedPermissions);
        answer(lastRequest(), true);
        assertTrue(sdk("TRTCCloud").contains("startLocalPreview true " + view.getHostView()));
    }

    @Test
    public void remoteViewStartsOnlyForAUserId() {
        view.setRemoteUserId("bob");
        // Empty and null user ids start no remote view.
        view.setRemoteUserId("");
        view.setRemoteUserId(null);
        view.startRemoteView("carol");
        view.stopRemoteView("carol");
        assertEquals(Arrays.asList("startRemoteView bob " + view.getHostView(), "startRemoteView carol " + view.getHostView(),
                "stopRemoteView carol"), sdk("TRTCCloud"));
    }

    @Test
    public void remoteSubStreamStartsWithItsFillMode() {
        // Setting the fill mode before any user id sends it with a null user id. The user-id prop
        // starts the view and then applies the mode, while the JS call startRemoteSubStreamView
        // only starts the view.
        view.setRemoteSubStreamModel(1);
        view.setRemoteSubStreamUserId("bob");
        view.startRemoteSubStreamView("carol");
        view.stopRemoteSubStreamView("bob");
        assertEquals(Arrays.asList("setRemoteSubStreamViewFillMode null 1", "startRemoteSubStreamView bob " + view.getHostView(),
                "setRemoteSubStreamViewFillMode bob 1", "startRemoteSubStreamView carol " + view.getHostView(),
                "stopRemoteSubStreamView bob"), sdk("TRTCCloud"));
    }

    @Test
    public void encoderSettersSendAllFourCurrentValues() {
        // Each setter sends all four current values; the first line shows the values not yet set:
        // mode 1, 15 fps and bitrate 550.
        view.setVideoResolution(110);
        view.setVideoBitrate(900);
        view.setVideoFps(20);
        view.setResMode(0);
        view.setMirror(true);
        assertEquals(Arrays.asList(
                "setVideoEncoderParam {videoResolution=110, videoResolutionMode=1, videoFps=15, videoBitrate=550}",
                "setVideoEncoderParam {videoResolution=110, videoResolutionMode=1, videoFps=15, videoBitrate=900}",
                "setVideoEncoderParam {videoResolution=110, videoResolutionMode=1, videoFps=20, videoBitrate=900}",
                "setVideoEncoderParam {videoResolution=110, videoResolutionMode=0, videoFps=20, videoBitrate=900}",
                "setVideoEncoderMirror true"), sdk("TRTCCloud"));
    }

    @Test
    public void beautySettersSendAllFourValuesAndTheFilterComesFromTheAssets() {
        // Each setter sends all four values, with null for those not yet set; the filter image is
        // loaded from the assets file and logged by its size, 16x16.
        view.setBeatyStyle(1);
        view.setBeauty(5);
        view.setWhiteness(3);
        view.setRuddiness(2);
        view.setFilterFileName("filter.png");
        assertEquals(Arrays.asList("setBeautyStyle 1 null null null", "setBeautyStyle 1 5 null null",
                "setBeautyStyle 1 5 3 null", "setBeautyStyle 1 5 3 2", "setFilter 16x16"), sdk("TRTCCloud"));
    }

    @Test
    public void aFilterFileMissingFromTheAssetsSetsNoFilter() {
        // A missing asset sets no filter and is expected to throw nothing.
        view.setFilterFileName("missing.png");
        assertTrue(sdk("TRTCCloud").isEmpty());
    }

    @Test
    public void volumeEvaluationTurnsOnOnlyAboveZero() {
        // Zero turns nothing on; only 300 reaches the SDK.
        view.setVolumeEvaluation(0);
        view.setVolumeEvaluation(300);
        assertEquals(Collections.singletonList("enableAudioVolumeEvaluation 300"), sdk("TRTCCloud"));
    }

    @Test
    public void backgroundMusicPlaysPausesResumesAndStops() {
        view.playBGM("/sdcard/bgm.mp3");
        view.pauseBGM();
        view.resumeBGM();
        view.stopBGM();
        assertEquals(Arrays.asList("playBGM /sdcard/bgm.mp3", "pauseBGM", "resumeBGM", "stopBGM"), sdk("TRTCCloud"));
    }

    @Test
    public void audioEffectsPlayFromJsonAndAreControlledById() {
        // Each JSON field is copied into the effect parameters, as the logged line shows.
        view.playAudioEffect(JSONObject.parseObject(
                "{\"effectId\":1,\"path\":\"/sdcard/clap.aac\",\"loopCount\":2,\"publish\":true,\"volume\":80}"));
        view.setAudioEffectVolume(1, 50);
        view.pauseAudioEffect(1);
        view.resumeAudioEffect(1);
        view.setAllAudioEffectsVolume(60);
        view.stopAudioEffect(1);
        view.stopAllAudioEffects();
        assertEquals(Arrays.asList("playAudioEffect {effectId=1, path=/sdcard/clap.aac, loopCount=2, publish=true, volume=80}",
                "setAudioEffectVolume 1 50", "pauseAudioEffect 1", "resumeAudioEffect 1", "setAllAudioEffectsVolume 60",
                "stopAudioEffect 1", "stopAllAudioEffects"), sdk("TRTCCloud"));
    }

    @Test
    public void cloudMixPlacesTheMainUserAndSixTiles() {
        view.setTXAppId(1250000000);
        view.setBizId(8888);
        view.setUserId("alice");
        view.setRoomId(901);
        // videoX -4 is expected to appear as x 0 in the main user's entry, while videoY 12 is
        // kept.
        view.setVideoX(-4);
        view.setVideoY(12);
        ShadowLog.clear();
        // Seven entries: the first and the third to sixth have no box and get the 90x160 defaults,
        // the second keeps its own box, and the seventh gets all zeros.
        view.setCloudMixtures("[{\"userId\":\"u0\"},{\"userId\":\"u1\",\"x\":10,\"y\":20,\"w\":100,\"h\":180},{},{},{},{},{}]");
        String tile = "roomId=901, streamType=0, zOrder=";
        // The canvas is 368x640. The main user fills it at zOrder 0 with a null roomId, while each
        // tile carries room 901 and zOrder 1 to 7 in list order. Default tiles sit at x 273 (368
        // minus 90 minus 5) or at x 5, in rows at y 430, 270 and 110, each 160 apart.
        assertEquals(Collections.singletonList("setMixTranscodingConfig {appId=1250000000, bizId=8888, videoWidth=368,"
                + " videoHeight=640, videoBitrate=800, videoFramerate=15, videoGOP=1, audioSampleRate=48000, audioBitrate=64,"
                + " audioChannels=1, mixUsers=[{userId=alice, roomId=null, streamType=0, zOrder=0, x=0, y=12, width=368, height=640},"
                + " {userId=u0, " + tile + "1, x=273, y=430, width=90, height=160},"
                + " {userId=u1, " + tile + "2, x=10, y=20, width=100, height=180},"
                + " {userId=null, " + tile + "3, x=273, y=110, width=90, height=160},"
                + " {userId=null, " + tile + "4, x=5, y=430, width=90, height=160},"
                + " {userId=null, " + tile + "5, x=5, y=270, width=90, height=160},"
                + " {userId=null, " + tile + "6, x=5, y=110, width=90, height=160},"
                + " {userId=null, " + tile + "7, x=0, y=0, width=0, height=0}]}"), sdk("TRTCCloud"));
    }

    @Test
    public void cloudMixCanvasFollowsTheResolutionWithAFallbackAndAnEmptyStringChangesNothing() {
        // Width and height set the main user's box, 300x500, not the canvas.
        view.setVideoWidth(300);
        view.setVideoHeight(500);
        view.setVideoResolution(110);
        // Resolution 110 is expected to give a 544x960 canvas at bitrate 1000, with the default
        // first tile at 124,146 sized 171x304.
        view.setCloudMixtures("[{}]");
        // Resolution 1 falls back to a 720x1280 canvas at bitrate 200, and the empty list still
        // sends a config.
        view.setVideoResolution(1);
        view.setCloudMixtures("[]");
        // An empty string sends nothing, so only two configs are logged.
        view.setCloudMixtures("");
        List<String> lines = sdk("TRTCCloud").stream().filter(line -> line.startsWith("setMix")).collect(Collectors.toList());
        assertEquals(2, lines.size());
        assertTrue(lines.get(0).contains("videoWidth=544, videoHeight=960, videoBitrate=1000"));
        assertTrue(lines.get(0).contains("zOrder=0, x=0, y=0, width=300, height=500}"));
        assertTrue(lines.get(0).contains("zOrder=1, x=124, y=146, width=171, height=304}"));
        assertTrue(lines.get(1).contains("videoWidth=720, videoHeight=1280, videoBitrate=200,"));
    }
}
