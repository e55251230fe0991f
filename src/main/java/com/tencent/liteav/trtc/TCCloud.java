/*
 * Wraps one TRTCCloud behind a process-wide singleton and registers itself as that cloud's
 * listener. enterRoom stores the caller's callback and builds the room parameters from JSON. The
 * enter, exit and error results then come back through the listener methods, each as a JSONObject
 * tagged with an "event" key and passed to that callback. The remaining public methods forward
 * their arguments to TRTCCloud unchanged. destroySharedInstance drops both singletons, so the next
 * sharedInstance call starts over with a new cloud.
 */
package com.tencent.liteav.trtc;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.JSCallback;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

/**
 * The room client that every TXPlayView shares: it wraps the shared TRTCCloud, enters the room
 * from the component's JSON parameters, and hands each room result to the callback of the last
 * enterRoom.
 */
public class TCCloud extends TRTCCloudListener {
    /**
     * Null until the first sharedInstance call, and again after destroySharedInstance.
     */
    private static TCCloud sInstance;

    private final TRTCCloud mTRTCCloud;
    private JSCallback mCallback;

    private TCCloud(Context context) {
        mTRTCCloud = TRTCCloud.sharedInstance(context);
        // Registering here sends every listener result of the shared cloud to this object.
        mTRTCCloud.setListener(this);
    }

    /**
     * Synchronized so concurrent first calls build only one instance; the context matters only on
     * that first call and is ignored afterwards.
     */
    public static synchronized TCCloud sharedInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TCCloud(context);
        }
        return sInstance;
    }

    public static synchronized void destroySharedInstance() {
        // Clearing the field makes the next sharedInstance call build a new TCCloud and fetch a
        // new TRTCCloud.
        sInstance = null;
        TRTCCloud.destroySharedInstance();
    }

    public void enterRoom(JSONObject json, JSCallback callback) {
        // Set before entering, so a result reported during the enterRoom call already reaches this
        // callback. It replaces any earlier callback, so all later results go to the newest
        // caller.
        mCallback = callback;
        TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams();
        // Missing keys fall back to fastjson defaults: getIntValue gives 0 and getString gives
        // null. The JSON key is appId, although the field is sdkAppId.
        params.sdkAppId = json.getIntValue("appId");
        params.userId = json.getString("userId");
        params.userSig = json.getString("userSig");
        params.roomId = json.getIntValue("roomId");
        params.privateMapKey = json.getString("privateMapKey");
        params.role = json.getIntValue("role");
        params.streamId = json.getString("streamId");
        // scene is not part of TRTCParams and is passed alongside; a missing scene becomes 0.
        mTRTCCloud.enterRoom(params, json.getIntValue("scene"));
    }

    @Override
    public void onEnterRoom(long result) {
        JSONObject data = new JSONObject();
        data.put("event", "onEnterRoom");
        // A result of 0 replies {"event":"onEnterRoom","result":0}.
        data.put("result", result);
        reply(data);
    }

    @Override
    public void onExitRoom(int reason) {
        JSONObject data = new JSONObject();
        data.put("event", "onExitRoom");
        data.put("reason", reason);
        reply(data);
    }

    @Override
    public void onError(int errCode, String errMsg, Bundle extraInfo) {
        JSONObject data = new JSONObject();
        data.put("event", "onError");
        // extraInfo is not forwarded; the callback gets only the code and message.
        data.put("code", errCode);
        data.put("message", errMsg);
        reply(data);
    }

    /**
     * Before any enterRoom the result is dropped; keeping the callback alive lets the same one
     * receive every later result.
     */
    private void reply(JSONObject data) {
        if (mCallback != null) {
            mCallback.invokeAndKeepAlive(data);
        }
    }

    /**
     * The exit result comes back through onExitRoom to the stored callback.
     */
    public void exitRoom() {
        mTRTCCloud.exitRoom();
    }

    public void playAudioEffect(JSONObject json) {
        // Same defaults as enterRoom: missing numbers are 0, a missing path is null and a missing
        // publish is false.
        TRTCCloudDef.TRTCAudioEffectParam effect = new TRTCCloudDef.TRTCAudioEffectParam();
        effect.effectId = json.getIntValue("effectId");
        effect.path = json.getString("path");
        effect.loopCount = json.getIntValue("loopCount");
        effect.publish = json.getBooleanValue("publish");
        effect.volume = json.getIntValue("volume");
        mTRTCCloud.playAudioEffect(effect);
    }

    public void setAudioEffectVolume(int effectId, int volume) {
        mTRTCCloud.setAudioEffectVolume(effectId, volume);
    }

    public void pauseAudioEffect(int effectId) {
        mTRTCCloud.pauseAudioEffect(effectId);
    }

    public void resumeAudioEffect(int effectId) {
        mTRTCCloud.resumeAudioEffect(effectId);
    }

    public void stopAudioEffect(int effectId) {
        mTRTCCloud.stopAudioEffect(effectId);
    }

    public void setAllAudioEffectsVolume(int volume) {
        mTRTCCloud.setAllAudioEffectsVolume(volume);
    }

    public void stopAllAudioEffects() {
        mTRTCCloud.stopAllAudioEffects();
    }

    public void playBGM(String path) {
        mTRTCCloud.playBGM(path);
    }

    public void pauseBGM() {
        mTRTCCloud.pauseBGM();
    }

    public void resumeBGM() {
        mTRTCCloud.resumeBGM();
    }

    public void stopBGM() {
        mTRTCCloud.stopBGM();
    }

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        mTRTCCloud.startLocalPreview(frontCamera, view);
    }

    public void stopLocalPreview() {
        mTRTCCloud.stopLocalPreview();
    }

    public void switchCamera() {
        mTRTCCloud.switchCamera();
    }

    public void startLocalAudio() {
        mTRTCCloud.startLocalAudio();
    }

    public void stopLocalAudio() {
        mTRTCCloud.stopLocalAudio();
    }

    public void startRemoteView(String userId, TXCloudVideoView view) {
        mTRTCCloud.startRemoteView(userId, view);
    }

    public void stopRemoteView(String userId) {
        mTRTCCloud.stopRemoteView(userId);
    }

    public void startRemoteSubStreamView(String userId, TXCloudVideoView view) {
        mTRTCCloud.startRemoteSubStreamView(userId, view);
    }

    public void stopRemoteSubStreamView(String userId) {
        mTRTCCloud.stopRemoteSubStreamView(userId);
    }

    public void setRemoteSubStreamViewFillMode(String userId, Integer mode) {
        mTRTCCloud.setRemoteSubStreamViewFillMode(userId, mode);
    }

    public void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {
        mTRTCCloud.setVideoEncoderParam(param);
    }

    public void setVideoEncoderMirror(Boolean mirror) {
        mTRTCCloud.setVideoEncoderMirror(mirror);
    }

    public void setBeautyStyle(Integer style, Integer beauty, Integer whiteness, Integer ruddiness) {
        mTRTCCloud.setBeautyStyle(style, beauty, whiteness, ruddiness);
    }

    public void setFilter(Bitmap image) {
        mTRTCCloud.setFilter(image);
    }

    public void enableAudioVolumeEvaluation(Integer interval) {
        mTRTCCloud.enableAudioVolumeEvaluation(interval);
    }

    public void setMixTranscodingConfig(TRTCCloudDef.TRTCTranscodingConfig config) {
        mTRTCCloud.setMixTranscodingConfig(config);
    }
}
