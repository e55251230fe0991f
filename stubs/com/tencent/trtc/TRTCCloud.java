// Stand-in for the LiteAV SDK's room client (the maker's SDK, a camera and a room server are not
// rebuilt): it captures, plays and sends nothing. Each call logs one line with the values it was
// given (tag TRTCCloud); entering and leaving a room are answered through the listener.
package com.tencent.trtc;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.util.Log;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TRTCCloud {
    private static TRTCCloud sInstance;

    private TRTCCloudListener mListener;

    private TRTCCloud() {
    }

    /**
     * The context is ignored here; the real SDK uses it to set itself up.
     */
    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TRTCCloud();
        }
        return sInstance;
    }

    public static synchronized void destroySharedInstance() {
        log("destroySharedInstance");
        sInstance = null;
    }

    public void setListener(TRTCCloudListener listener) {
        mListener = listener;
    }

    /**
     * Here onEnterRoom runs before enterRoom returns, with an elapsed time near zero and never a
     * negative error code; the real SDK answers later, once the room is joined or entering has
     * failed.
     */
    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        long start = SystemClock.elapsedRealtime();
        log("enterRoom", params, scene);
        if (mListener != null) {
            mListener.onEnterRoom(SystemClock.elapsedRealtime() - start);
        }
    }

    /**
     * onExitRoom likewise runs before exitRoom returns, where the real SDK answers only after
     * leaving the room.
     */
    public void exitRoom() {
        log("exitRoom");
        if (mListener != null) {
            mListener.onExitRoom(0);
        }
    }

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        log("startLocalPreview", frontCamera, view);
    }

    public void stopLocalPreview() {
        log("stopLocalPreview");
    }

    public void switchCamera() {
        log("switchCamera");
    }

    public void startLocalAudio() {
        log("startLocalAudio");
    }

    public void stopLocalAudio() {
        log("stopLocalAudio");
    }

    public void startRemoteView(String userId, TXCloudVideoView view) {
        log("startRemoteView", userId, view);
    }

    public void stopRemoteView(String userId) {
        log("stopRemoteView", userId);
    }

    public void startRemoteSubStreamView(String userId, TXCloudVideoView view) {
        log("startRemoteSubStreamView", userId, view);
    }

    public void stopRemoteSubStreamView(String userId) {
        log("stopRemoteSubStreamView", userId);
    }

    public void setRemoteSubStreamViewFillMode(String userId, Integer mode) {
        log("setRemoteSubStreamViewFillMode", userId, mode);
    }

    public void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {
        log("setVideoEncoderParam", param);
    }

    public void setVideoEncoderMirror(Boolean mirror) {
        log("setVideoEncoderMirror", mirror);
    }

    public void setBeautyStyle(Integer style, Integer beauty, Integer whiteness, Integer ruddiness) {
        log("setBeautyStyle", style, beauty, whiteness, ruddiness);
    }

    public void setFilter(Bitmap image) {
        log("setFilter", image == null ? null : image.getWidth() + "x" + image.getHeight());
    }

    public void enableAudioVolumeEvaluation(Integer interval) {
        log("enableAudioVolumeEvaluation", interval);
    }

    public void setMixTranscodingConfig(TRTCCloudDef.TRTCTranscodingConfig config) {
        log("setMixTranscodingConfig", config);
    }

    public void playBGM(String path) {
        log("playBGM", path);
    }

    public void pauseBGM() {
        log("pauseBGM");
    }

    public void resumeBGM() {
        log("resumeBGM");
    }

    public void stopBGM() {
        log("stopBGM");
    }

    public void playAudioEffect(TRTCCloudDef.TRTCAudioEffectParam effect) {
        log("playAudioEffect", effect);
    }

    public void setAudioEffectVolume(int effectId, int volume) {
        log("setAudioEffectVolume", effectId, volume);
    }

    public void pauseAudioEffect(int effectId) {
        log("pauseAudioEffect", effectId);
    }

    public void resumeAudioEffect(int effectId) {
        log("resumeAudioEffect", effectId);
    }

    public void stopAudioEffect(int effectId) {
        log("stopAudioEffect", effectId);
    }

    public void setAllAudioEffectsVolume(int volume) {
        log("setAllAudioEffectsVolume", volume);
    }

    public void stopAllAudioEffects() {
        log("stopAllAudioEffects");
    }

    private static void log(String call, Object... values) {
        StringBuilder line = new StringBuilder(call);
        for (Object value : values) {
            line.append(' ').append(value);
        }
        Log.i("TRTCCloud", line.toString());
    }
}
