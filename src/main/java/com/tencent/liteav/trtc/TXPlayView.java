/*
 * Exposes a Weex component whose host view is a TXCloudVideoView, and forwards its properties and
 * JS methods to TCCloud.sharedInstance for real-time audio and video rooms. Each property is
 * cached in a field. Beauty, encoder, mirror, preview, audio and remote-view properties are pushed
 * at once. Room credentials and ids are only read when joinRoom or enterRoom builds the entry
 * JSON, so they must be set before either call. Camera and microphone permissions are requested
 * from the hosting Activity, and onRequestPermissionsResult finishes the start and chains the
 * other request. updateCloudMixtureParams turns the current resolution and a JSON array of users
 * into a mix transcoding layout.
 */
package com.tencent.liteav.trtc;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Each field keeps the last value of its Weex property, and the initializers below are what later
 * calls use when a property never arrives.
 */
public class TXPlayView extends WXComponent<TXCloudVideoView> {
    private String _appKey;

    /**
     * _appId, _userSig, _roomId, _userId, _role, _scene, _streamId and _privateMapKey are only
     * read when joinRoom or enterRoom copies them into the room JSON.
     */
    private Integer _appId = 0;
    /**
     * _txAppId and _bizId are read only by updateCloudMixtureParams, for the transcoding config.
     */
    private int _txAppId;
    private Integer _bizId;
    private String _userSig = "";
    private Integer _roomId = 0;
    private String _userId = "";
    private Integer _role = 20;
    private Integer _scene = 0;
    //客户端指定的streamId 默认为空
    private String _streamId = "";
    /**
     * These wrappers stay null until their property is set.
     */
    private Boolean _enableLocalPreview;
    private Boolean _enableLocalAudio;
    private Boolean _mirror;

    /**
     * Box of the broadcaster in the mix layout; a value of zero or less falls back to offset 0 or
     * to the full canvas size.
     */
    private int _videoX;
    private int _videoY;
    private int _videoWidth;
    private int _videoHeight;


    private String _remoteUserId;
    private String _remoteSubStreamUserId;
    /**
     * The encoder setters send these defaults for any of the four values not yet set; the default
     * 108 also selects the TRTC_VIDEO_RESOLUTION_270_480 branch of the mix layout.
     */
    private Integer _videoResolution = 108;
    private Integer _videoBitrate = 550;
    private Integer _videoFps = 15;
    private Integer _resMode = 1;
    private Integer _remoteSubStreamModel = 0;
    /**
     * The four beauty values are null until set, and every beauty setter sends all four together.
     */
    private Integer _beatyStyle;
    private Integer _beauty;
    private Integer _whiteness;
    private Integer _ruddiness;
    /**
     * JSON array text of extra users to place in the mix layout.
     */
    private String _cloudMixtures;

    /**
     * Set once startLocalPreview or requestAudio has asked for a permission; after that neither
     * asks again, and any second request comes only from onRequestPermissionsResult.
     */
    private boolean mIsRequest = false;
    /**
     * Set when the microphone result arrives, so the camera result handler does not ask for the
     * microphone again.
     */
    private boolean mIsRequestAudioFinish = false;
    private boolean mIsRequestVideoFinish = false;
    /**
     * Request codes that let onRequestPermissionsResult tell the camera result from the microphone
     * result.
     */
    private static final int RESULT_CODE_STARTCAMERA = 1;
    private static final int RESULT_CODE_STARTAUDIO = 2;
    /**
     * Record that preview or audio was wanted, so the result handler for one permission knows to
     * ask for the other.
     */
    private boolean mNeedVideo = false;
    private boolean mNeedAudio = false;

    private String _privateMapKey = "";
    private Integer _volumeEvaluation = 0;

    /**
     * True while a JS listener for statechange is bound, kept in step by addEvent and removeEvent.
     */
    private boolean _statechange;


    public TXPlayView(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        super(instance, parent, type, basicComponentData);
    }

    public TXPlayView(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    /**
     * The TXCloudVideoView made here is the one surface handed to local preview, remote view and
     * remote sub-stream view alike.
     */
    @Override
    protected TXCloudVideoView initComponentHostView(@NonNull Context context) {
        return new TXCloudVideoView(context);
    }

    @WXComponentProp(name = "beatyStyle")
    public void setBeatyStyle(Integer beatyStyle) {
        this._beatyStyle = beatyStyle;
        // All four values go out together, so any not yet set is passed as null; the other three
        // beauty setters do the same.
        TCCloud.sharedInstance(getContext()).setBeautyStyle(_beatyStyle, _beauty, _whiteness, _ruddiness);
    }

    @WXComponentProp(name = "beauty")
    public void setBeauty(Integer beauty) {
        this._beauty = beauty;
        TCCloud.sharedInstance(getContext()).setBeautyStyle(_beatyStyle, _beauty, _whiteness, _ruddiness);
    }

    @WXComponentProp(name = "whiteness")
    public void setWhiteness(Integer whiteness) {
        this._whiteness = whiteness;
        TCCloud.sharedInstance(getContext()).setBeautyStyle(_beatyStyle, _beauty, _whiteness, _ruddiness);
    }

    @WXComponentProp(name = "ruddiness")
    public void setRuddiness(Integer ruddiness) {
        this._ruddiness = ruddiness;
        TCCloud.sharedInstance(getContext()).setBeautyStyle(_beatyStyle, _beauty, _whiteness, _ruddiness);

    }

    @WXComponentProp(name = "enableLocalPreview")
    public void setEnableLocalPreview(Boolean enableLocalPreview) {
        this._enableLocalPreview = enableLocalPreview;
        if (_enableLocalPreview) {
            // Set before the start is attempted, so that a later microphone result can still ask
            // for the camera.
            mNeedVideo = true;
            startLocalPreview();
        } else {
            stopLocalPreview();
        }
    }

    @WXComponentProp(name = "enableLocalAudio")
    public void setEnableLocalAudio(Boolean enableLocalAudio) {
        this._enableLocalAudio = enableLocalAudio;
        if (_enableLocalAudio) {
            // Lets the camera permission result ask for the microphone when it is still missing.
            mNeedAudio = true;
            // Audio capture starts right away only with the permission; else the permission result
            // starts it.
            requestAudio();
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                TCCloud.sharedInstance(getContext()).startLocalAudio();
            }
        } else {
            TCCloud.sharedInstance(getContext()).stopLocalAudio();
        }
    }

    @WXComponentProp(name = "mirror")
    public void setMirror(Boolean mirror) {
        this._mirror = mirror;
        TCCloud.sharedInstance(getContext()).setVideoEncoderMirror(_mirror);
    }

    /**
     * A null or empty id is ignored; a new id starts another remote view on the same surface
     * without stopping the one before.
     */
    @WXComponentProp(name = "remoteUserId")
    public void setRemoteUserId(String remoteUserId) {
        this._remoteUserId = remoteUserId;
        if (_remoteUserId != null && _remoteUserId.length() != 0) {
            startRemoteView(_remoteUserId);
        }
    }

    @WXComponentProp(name = "remoteSubStreamUserId")
    public void setRemoteSubStreamUserId(String remoteSubStreamUserId) {
        this._remoteSubStreamUserId = remoteSubStreamUserId;

        // Runs for any non-null id, the empty string included, and applies the fill mode after the
        // view has started.
        if (_remoteSubStreamUserId != null && _remoteSubStreamModel != null) {
            startRemoteSubStreamView(_remoteSubStreamUserId);
            TCCloud.sharedInstance(getContext()).setRemoteSubStreamViewFillMode(_remoteSubStreamUserId, _remoteSubStreamModel);
        }
    }

    /**
     * Only a non-empty string rebuilds the mix layout, and the rebuild reads the resolution, ids
     * and video box as they stand at that moment, so those properties should arrive before this
     * one.
     */
    @WXComponentProp(name = "cloudMixtures")
    public void setCloudMixtures(String cloudMixtures) {
        this._cloudMixtures = cloudMixtures;
        if (!_cloudMixtures.equals("")){
            updateCloudMixtureParams();
        }
    }

    @WXComponentProp(name = "streamId")
    public void setStreamId(String streamId) {
        this._streamId = streamId;
    }

    @WXComponentProp(name = "appId")
    public void setAppId(Integer appId) {
        this._appId = appId;
    }

    @WXComponentProp(name = "txAppId")
    public void setTXAppId(Integer txAppId) {
        this._txAppId = txAppId;
    }

    /**
     * The four box setters only store their value; it takes effect at the next
     * updateCloudMixtureParams.
     */
    @WXComponentProp(name = "videoX")
    public void setVideoX(Integer videoX) {
        this._videoX = videoX;
    }

    @WXComponentProp(name = "videoY")
    public void setVideoY(Integer videoY) {
        this._videoY = videoY;
    }

    @WXComponentProp(name = "videoWidth")
    public void setVideoWidth(Integer videoWidth) {
        this._videoWidth = videoWidth;
    }

    @WXComponentProp(name = "videoHeight")
    public void setVideoHeight(Integer videoHeight) {
        this._videoHeight = videoHeight;
    }


    @WXComponentProp(name = "appKey")
    public void setAppKey(String appKey) {
        this._appKey = appKey;
    }

    @WXComponentProp(name = "bizId")
    public void setBizId(Integer bizId) {
        this._bizId = bizId;
    }


    @WXComponentProp(name = "userSig")
    public void setUserSig(String userSig) {
        this._userSig = userSig;
    }

    @WXComponentProp(name = "roomId")
    public void setRoomId(Integer roomId) {
        this._roomId = roomId;
    }

    @WXComponentProp(name = "userId")
    public void setUserId(String userId) {
        this._userId = userId;
    }

    @WXComponentProp(name = "role")
    public void setRole(Integer role) {
        this._role = role;
    }

    @WXComponentProp(name = "videoResolution")
    public void setVideoResolution(Integer videoResolution) {
        this._videoResolution = videoResolution;
        // Builds a fresh encoder param from all four cached values, so setting one never resets
        // the others; the next three setters repeat this.
        TRTCCloudDef.TRTCVideoEncParam param = new TRTCCloudDef.TRTCVideoEncParam();
        param.videoResolution = _videoResolution;
        param.videoFps = _videoFps;
        param.videoBitrate = _videoBitrate;
        param.videoResolutionMode = _resMode;
        TCCloud.sharedInstance(getContext()).setVideoEncoderParam(param);
    }

    @WXComponentProp(name = "videoBitrate")
    public void setVideoBitrate(Integer videoBitrate) {
        this._videoBitrate = videoBitrate;
        TRTCCloudDef.TRTCVideoEncParam param = new TRTCCloudDef.TRTCVideoEncParam();
        param.videoResolution = _videoResolution;
        param.videoFps = _videoFps;
        param.videoBitrate = _videoBitrate;
        param.videoResolutionMode = _resMode;
        TCCloud.sharedInstance(getContext()).setVideoEncoderParam(param);
    }

    @WXComponentProp(name = "videoFps")
    public void setVideoFps(Integer videoFps) {
        this._videoFps = videoFps;
        TRTCCloudDef.TRTCVideoEncParam param = new TRTCCloudDef.TRTCVideoEncParam();
        param.videoResolution = _videoResolution;
        param.videoFps = _videoFps;
        param.videoBitrate = _videoBitrate;
        param.videoResolutionMode = _resMode;
        TCCloud.sharedInstance(getContext()).setVideoEncoderParam(param);
    }

    @WXComponentProp(name = "resMode")
    public void setResMode(Integer resMode) {
        this._resMode = resMode;
        TRTCCloudDef.TRTCVideoEncParam param = new TRTCCloudDef.TRTCVideoEncParam();
        param.videoResolution = _videoResolution;
        param.videoFps = _videoFps;
        param.videoBitrate = _videoBitrate;
        param.videoResolutionMode = _resMode;
        TCCloud.sharedInstance(getContext()).setVideoEncoderParam(param);

    }

    @WXComponentProp(name = "remoteSubStreamModel")
    public void setRemoteSubStreamModel(Integer remoteSubStreamModel) {
        this._remoteSubStreamModel = remoteSubStreamModel;

        // Applied to whatever sub-stream user is cached now, which may still be null;
        // setRemoteSubStreamUserId applies the mode again once the id arrives.
        TCCloud.sharedInstance(getContext()).setRemoteSubStreamViewFillMode(_remoteSubStreamUserId, _remoteSubStreamModel);
    }

    @WXComponentProp(name = "scene")
    public void setScene(Integer scene) {
        this._scene = scene;
    }

    @WXComponentProp(name = "filterFileName")
    public void setFilterFileName(String filterFileName) {
        // The name is read as an asset path; try-with-resources closes the stream, and a missing
        // asset only prints the IOException, so the filter is left unchanged.
        this._filterFile = filterFileName;
        AssetManager mgr = getContext().getAssets();
        try (InputStream in = mgr.open(filterFileName)) {
            TCCloud.sharedInstance(getContext()).setFilter(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @WXComponentProp(name = "privateMapKey")
    public void setPrivateMapKey(String privateMapKey){
        this._privateMapKey = privateMapKey;
    }

    @WXComponentProp(name = "volumeEvaluation")
    public void setVolumeEvaluation(Integer volumeEvaluation){
        this._volumeEvaluation = volumeEvaluation;
        // Only a positive interval turns evaluation on; zero or below sends nothing.
        if(this._volumeEvaluation > 0){
            //启用音量大小提示
            TCCloud.sharedInstance(getContext()).enableAudioVolumeEvaluation(this._volumeEvaluation);
        }
    }

    private String _filterFile;

    @Override
    public void addEvent(String event) {
        // The superclass is called first so Weex still registers the event; the flag only mirrors
        // whether statechange is bound.
        super.addEvent(event);

        if (event.equals("statechange")) {
            _statechange = true;
        }
    }

    @Override
    public void removeEvent(String event) {
        super.removeEvent(event);

        if (event.equals("statechange")) {
            _statechange = false;
        }
    }

    @JSMethod(uiThread = true)
    public void leaveRoom() {
        // Exits the room on the live instance before it is destroyed; any later call reaches
        // TCCloud only through sharedInstance again.
        TCCloud.sharedInstance(getContext()).exitRoom();
        TCCloud.destroySharedInstance();
    }

    @JSMethod(uiThread = true)
    public void joinRoom() {
        // Builds the same nine-key entry JSON as enterRoom from the cached properties.
        JSONObject json = new JSONObject();
        json.put("appId", _appId);
        json.put("appKey", _appKey);
        json.put("userId", _userId);
        json.put("userSig", _userSig);
        json.put("roomId", _roomId);
        json.put("privateMapKey", _privateMapKey);
        json.put("role", _role);
        json.put("streamId", _streamId);
        json.put("scene", _scene);

        // Results arrive as statechange events whose payload wraps the data under detail; one-shot
        // and keep-alive results are sent the same way.
        TCCloud.sharedInstance(getContext()).enterRoom(json, new JSCallback() {
            @Override
            public void invoke(Object data) {
                JSONObject response = new JSONObject();
                response.put("detail", data);
                fireEvent("statechange", response);
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                JSONObject response = new JSONObject();
                response.put("detail", data);
                fireEvent("statechange", response);

            }
        });
    }

    @JSMethod
    public void playBGM(String path) {
        // The path is passed through as given.
        TCCloud.sharedInstance(getContext()).playBGM(path);
    }

    @JSMethod(uiThread = true)
    public void stopBGM() {
        TCCloud.sharedInstance(getContext()).stopBGM();
    }

    @JSMethod(uiThread = true)
    public void pauseBGM() {
        TCCloud.sharedInstance(getContext()).pauseBGM();

    }

    @JSMethod(uiThread = true)
    public void resumeBGM() {
        TCCloud.sharedInstance(getContext()).resumeBGM();
    }

    @JSMethod(uiThread = true)
    public void playAudioEffect(JSONObject json) {
        // The effect description JSON is passed through as given.
        TCCloud.sharedInstance(getContext()).playAudioEffect(json);

    }

    @JSMethod(uiThread = true)
    public void setAudioEffectVolume(int effectId, int volume) {
        TCCloud.sharedInstance(getContext()).setAudioEffectVolume(effectId, volume);
    }

    @JSMethod(uiThread = true)
    public void stopAudioEffect(int effectId) {
        TCCloud.sharedInstance(getContext()).stopAudioEffect(effectId);
    }

    @JSMethod(uiThread = true)
    public void stopAllAudioEffects() {
        TCCloud.sharedInstance(getContext()).stopAllAudioEffects();
    }

    @JSMethod(uiThread = true)
    public void setAllAudioEffectsVolume(int volume) {
        TCCloud.sharedInstance(getContext()).setAllAudioEffectsVolume(volume);
    }

    @JSMethod(uiThread = true)
    public void pauseAudioEffect(int effectId) {
        TCCloud.sharedInstance(getContext()).pauseAudioEffect(effectId);
    }

    @JSMethod(uiThread = true)
    public void resumeAudioEffect(int effectId) {
        TCCloud.sharedInstance(getContext()).resumeAudioEffect(effectId);
    }

    /**
     * Same entry JSON as joinRoom, but the JS callback gets the raw result instead of a
     * statechange event.
     */
    @JSMethod(uiThread = true)
    public void enterRoom(JSCallback callback) {
        JSONObject json = new JSONObject();
        json.put("appId", _appId);
        json.put("appKey", _appKey);
        json.put("userId", _userId);
        json.put("userSig", _userSig);
        json.put("roomId", _roomId);
        json.put("privateMapKey", _privateMapKey);
        json.put("role", _role);
        json.put("streamId", _streamId);
        json.put("scene", _scene);

        TCCloud.sharedInstance(getContext()).enterRoom(json, callback);
    }

    @JSMethod(uiThread = true)
    public void startLocalPreview() {

        // Without camera permission the preview is not started here; it starts in
        // onRequestPermissionsResult once the user grants it.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (!mIsRequest) {
                String[] permissions = new String[]{Manifest.permission.CAMERA};
                // The context must be an Activity for this cast and for the permission result to
                // come back.
                ActivityCompat.requestPermissions((Activity) getContext(), permissions, RESULT_CODE_STARTCAMERA);
                mIsRequest = true;
            }
            return;
        }

        // The preview always opens the front camera; switchCamera changes it afterwards.
        boolean frontCamera = true;
        TCCloud.sharedInstance(getContext()).startLocalPreview(frontCamera, getHostView());
    }

    @JSMethod(uiThread = true)
    public void switchCamera() {
        TCCloud.sharedInstance(getContext()).switchCamera();
    }

    @JSMethod(uiThread = true)
    public void stopLocalPreview() {
        TCCloud.sharedInstance(getContext()).stopLocalPreview();
    }

    @JSMethod(uiThread = true)
    public void startRemoteView(String userId) {
        // Remote video renders into this component's own host view.
        TCCloud.sharedInstance(getContext()).startRemoteView(userId, getHostView());
    }

    @JSMethod(uiThread = true)
    public void stopRemoteView(String userId) {
        TCCloud.sharedInstance(getContext()).stopRemoteView(userId);

    }

    @JSMethod(uiThread = true)
    public void startRemoteSubStreamView(String userId) {
        TCCloud.sharedInstance(getContext()).startRemoteSubStreamView(userId, getHostView());
    }

    @JSMethod(uiThread = true)
    public void stopRemoteSubStreamView(String userId) {
        TCCloud.sharedInstance(getContext()).stopRemoteSubStreamView(userId);
    }


    /**
     * Only asks for the microphone permission and never starts audio; setEnableLocalAudio or the
     * result handler starts it.
     */
    public void requestAudio() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            if (!mIsRequest) {
                String[] permissions = new String[]{Manifest.permission.RECORD_AUDIO};
                ActivityCompat.requestPermissions((Activity) getContext(), permissions, RESULT_CODE_STARTAUDIO);
                mIsRequest = true;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean isCameraGranted = false;
        switch (requestCode) {
            /**
             * 获取打开拍照   权限结果
             */
            case RESULT_CODE_STARTCAMERA:
                // An empty grantResults array, which comes when the request is cancelled, counts as
                // denied.
                isCameraGranted = (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
                if (isCameraGranted) {
                    // Starts the preview that startLocalPreview skipped, on the front camera and
                    // host view.
                    TCCloud.sharedInstance(getContext()).startLocalPreview(true, getHostView());
                    // For example, with preview and audio both enabled and neither granted, the
                    // camera was asked first and mIsRequest blocked requestAudio, so the
                    // microphone is asked for here.
                    if (mNeedAudio) {
                        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                            if (!mIsRequestAudioFinish) {
                                String[] permissions_audio = new String[]{Manifest.permission.RECORD_AUDIO};
                                ActivityCompat.requestPermissions((Activity) getContext(), permissions_audio, RESULT_CODE_STARTAUDIO);

                            }
                        }
                    }
                } else {
                    // Permission Denied
                    Toast.makeText(getContext(), "请开启拍照权限", Toast.LENGTH_SHORT).show();
                    // A denied camera still chains the microphone request, so audio can start
                    // without video.
                    if (mNeedAudio) {
                        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                            if (!mIsRequestAudioFinish) {
                                String[] permissions_audio = new String[]{Manifest.permission.RECORD_AUDIO};
                                ActivityCompat.requestPermissions((Activity) getContext(), permissions_audio, RESULT_CODE_STARTAUDIO);

                            }
                        }
                    }
                }

                break;
            case RESULT_CODE_STARTAUDIO:
                // Set before anything else, so a camera result arriving later does not ask for the
                // microphone again.
                mIsRequestAudioFinish = true;
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    TCCloud.sharedInstance(getContext()).startLocalAudio();
                }
                // If the camera is still not granted and video is wanted, the camera is asked for
                // again after the microphone result.
                if (mNeedVideo) {
                    if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        if (!mIsRequestVideoFinish) {
                            String[] permissions_camera = new String[]{Manifest.permission.CAMERA};
                            ActivityCompat.requestPermissions((Activity) getContext(), permissions_camera, RESULT_CODE_STARTCAMERA);

                        }
                    }
                }
                break;
        }
    }
    private TRTCCloudListener mTRTCListener;

    private class TXTRTCCloudListenerImpl extends TRTCCloudListener {}


    /**
     * Picks canvas size, bitrate and small-window size from _videoResolution, places the
     * broadcaster first, then appends one mix user for each entry of _cloudMixtures and hands the
     * whole config to TCCloud.
     */
    public void updateCloudMixtureParams() {
        final int TRTC_VIDEO_RESOLUTION_160_160 = 3;
        final int TRTC_VIDEO_RESOLUTION_270_270 = 7;
        final int TRTC_VIDEO_RESOLUTION_480_270 = 56;
        final int TRTC_VIDEO_RESOLUTION_480_480 = 62;
        final int TRTC_VIDEO_RESOLUTION_160_320 = 104;
        final int TRTC_VIDEO_RESOLUTION_270_480 = 108;
        final int TRTC_VIDEO_RESOLUTION_368_640 = 110;
        final int TRTC_VIDEO_RESOLUTION_544_960 = 112;

        int basicWidth;
        int basicHeight;
        int basicGapX = 5;
        int basicGapY;
        int totalWidth;
        int totalHeight;
        int videoBitrate;

        // With the default 108 the TRTC_VIDEO_RESOLUTION_270_480 branch applies: a 368 by 640
        // canvas, bitrate 800, windows of 90 by 160 and a vertical gap of 50.
        if (_videoResolution == TRTC_VIDEO_RESOLUTION_160_160) {
            totalWidth = 160;
            totalHeight = 160;
            videoBitrate = 200;
            basicWidth = 27;
            basicHeight = 48;
            basicGapY = 20;
        } else if (_videoResolution == TRTC_VIDEO_RESOLUTION_270_270) {
            totalWidth = 480;
            totalHeight = 480;
            videoBitrate = 600;
            basicWidth = 72;
            basicHeight = 128;
            basicGapY = 50;
        } else if (_videoResolution == TRTC_VIDEO_RESOLUTION_480_270) {
            totalWidth = 240;
            totalHeight = 320;
            videoBitrate = 400;
            basicWidth = 54;
            basicHeight = 96;
            basicGapY = 50;
        } else if (_videoResolution == TRTC_VIDEO_RESOLUTION_480_480) {
            totalWidth = 480;
            totalHeight = 640;
            videoBitrate = 800;
            basicWidth = 90;
            basicHeight = 160;
            basicGapY = 50;
        } else if (_videoResolution == TRTC_VIDEO_RESOLUTION_160_320) {
            totalWidth = 192;
            totalHeight = 336;
            videoBitrate = 400;
            basicWidth = 54;
            basicHeight = 96;
            basicGapY = 30;
        } else if (_videoResolution == TRTC_VIDEO_RESOLUTION_270_480) {
            totalWidth = 368;
            totalHeight = 640;
            videoBitrate = 800;
            basicWidth = 90;
            basicHeight = 160;
            basicGapY = 50;
        } else if (_videoResolution == TRTC_VIDEO_RESOLUTION_368_640) {
            totalWidth = 544;
            totalHeight = 960;
            videoBitrate = 1000;
            basicWidth = 171;
            basicHeight = 304;
            basicGapY = 50;
        } else if (_videoResolution == TRTC_VIDEO_RESOLUTION_544_960) {
            totalWidth = 720;
            totalHeight = 1280;
            videoBitrate = 1500;
            basicWidth = 180;
            basicHeight = 320;
            basicGapY = 50;
        } else {
            totalWidth = 720;
            totalHeight = 1280;
            videoBitrate = 200;
            basicWidth = 180;
            basicHeight = 320;
            basicGapY = 50;
        }

        TRTCCloudDef.TRTCTranscodingConfig config = new TRTCCloudDef.TRTCTranscodingConfig();
        config.appId = _txAppId;
        config.bizId = _bizId;
        config.videoWidth = totalWidth;
        config.videoHeight = totalHeight;
        config.videoGOP = 1;
        config.videoFramerate = 15;
        config.videoBitrate = videoBitrate;
        config.audioSampleRate = 48000;
        config.audioBitrate = 64;
        config.audioChannels = 1;

        // With no box set, the broadcaster fills the whole canvas from 0,0; the small windows
        // below are laid out against this width and height, not against _videoX or _videoY.
        int width = _videoWidth > 0 ? _videoWidth : totalWidth;
        int height = _videoHeight > 0 ? _videoHeight : totalHeight;
        int width_offset = _videoX > 0 ? _videoX : 0;
        int height_offset = _videoY > 0 ? _videoY : 0;

        //设置混流后主播的画面位置
        TRTCCloudDef.TRTCMixUser broadCaster = new TRTCCloudDef.TRTCMixUser();
        broadCaster.userId = _userId;
        // zOrder 0 puts the broadcaster beneath every mixed user, each of which gets a higher
        // zOrder.
        broadCaster.zOrder = 0;
        broadCaster.x = width_offset;
        broadCaster.y = height_offset;
        broadCaster.width = width;
        broadCaster.height = height;

        config.mixUsers = new ArrayList<TRTCCloudDef.TRTCMixUser>();
        config.mixUsers.add(broadCaster);
        try {
            // Each element must be a JSON object; its userId is read only when present, and every
            // entry gets the cached room id.
            JSONArray jsonarray = new JSONArray(_cloudMixtures);
            for (int i = 0; i < jsonarray.length(); ++i) {
                TRTCCloudDef.TRTCMixUser mixUser = new TRTCCloudDef.TRTCMixUser();
                org.json.JSONObject uObj = jsonarray.getJSONObject(i);
                mixUser.roomId = _roomId.toString();      // 请对应填写 roomId，上云参数
                if (uObj.has("userId"))
                    mixUser.userId = uObj.getString("userId");
                mixUser.streamType = TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG;
                // Later entries draw above earlier ones.
                mixUser.zOrder = i + 1;
                if (i < 3) {
                    // 前三路默认排在右侧，自下而上
                    int x = width - basicGapX - basicWidth;
                    int y = height - basicGapY - i * basicHeight - basicHeight;
                    if (uObj.has("x"))
                        x = uObj.getInt("x");
                    if (uObj.has("y"))
                        y = uObj.getInt("y");

                    int mixWidth = basicWidth;
                    int mixHeight = basicHeight;
                    if (uObj.has("w"))
                        mixWidth = uObj.getInt("w");
                    if (uObj.has("h"))
                        mixHeight = uObj.getInt("h");
                    mixUser.x = x;
                    mixUser.y = y;
                    mixUser.width = mixWidth;
                    mixUser.height = mixHeight;
                } else if (i < 6) {
                    mixUser.x = basicGapX;
                    mixUser.y = height - basicGapY - (i - 3) * basicHeight - basicHeight;
                    mixUser.width = basicWidth;
                    mixUser.height = basicHeight;
                }
                // Entries from index 6 on get no position from this code but are still added.
                config.mixUsers.add(mixUser);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The config is sent even when _cloudMixtures added no users, leaving the broadcaster
        // alone in the mix.
        TCCloud.sharedInstance(getContext()).setMixTranscodingConfig(config);

    }
}
