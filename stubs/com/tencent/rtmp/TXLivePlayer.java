// Stand-in for the LiteAV SDK's live player (the maker's SDK is not fetched): it plays nothing.
// Each call logs one line with the values it was given (tag TXLivePlayer), and startPlay answers
// the listener with an event whose bundle carries the url and play type.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {
    public static final int PLAY_TYPE_LIVE_RTMP = 0;
    public static final int PLAY_TYPE_LIVE_FLV = 1;
    public static final int PLAY_TYPE_VOD_HLS = 2;
    private static final int EVT_PLAY_BEGIN = 1;

    private ITXLivePlayListener mListener;

    public TXLivePlayer(Context context) {
        log("TXLivePlayer", context);
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        mListener = listener;
        log("setPlayListener", listener);
    }

    public void setPlayerView(TXCloudVideoView view) {
        log("setPlayerView", view);
    }

    public int startPlay(String url, int playType) {
        log("startPlay", url, playType);
        if (mListener != null) {
            Bundle param = new Bundle();
            param.putString("url", url);
            param.putInt("playType", playType);
            mListener.onPlayEvent(EVT_PLAY_BEGIN, param);
        }
        // Always 0 here; the SDK returns a negative code when the url or play type is not valid.
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        log("stopPlay", clearLastFrame);
        return 0;
    }

    public int stopRecord() {
        log("stopRecord");
        return 0;
    }

    public void pause() {
        log("pause");
    }

    public void resume() {
        log("resume");
    }

    public void setRenderRotation(int rotation) {
        log("setRenderRotation", rotation);
    }

    public void setRenderMode(int mode) {
        log("setRenderMode", mode);
    }

    public void setConfig(TXLivePlayConfig config) {
        log("setConfig", config);
    }

    private static void log(String call, Object... values) {
        StringBuilder line = new StringBuilder(call);
        for (Object value : values) {
            line.append(' ').append(value);
        }
        Log.i("TXLivePlayer", line.toString());
    }
}
