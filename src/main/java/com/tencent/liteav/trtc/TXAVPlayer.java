/*
 * A Weex component that shows a TXCloudVideoView and drives a TXLivePlayer for RTMP, FLV and HLS
 * streams. Setting the url prop calls startPlay, which derives a play type from the URL's prefix
 * and extension and then reapplies the render rotation and mode stored from props. The player and
 * its play config are created once the host view is initialized, and JS-callable methods pause,
 * resume, stop or change caching on that same player. Each player event is copied into JSON and
 * fired to JS as "statechange"; stopping or destroying the component detaches the listener.
 */
package com.tencent.liteav.trtc;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXAVPlayer extends WXComponent<TXCloudVideoView> implements ITXLivePlayListener {
    /**
     * Written only by checkPlayUrl and passed to the player in startPlay.
     */
    private Integer _playType;
    private String _url;

    private JSCallback callback;
    private Boolean _statechange;

    private TXLivePlayer mLivePlayer;

    private TXLivePlayConfig mPlayConfig;

    /**
     * Cache durations for setCacheStrategy: strategy 0 pins both bounds to the fast value,
     * strategy 1 pins both to the smooth value, and strategy 2 spans from fast to smooth.
     */
    private static final float CACHE_TIME_SMOOTH = 5.0f;
    private static final float CACHE_TIME_FAST   = 1.0f;
    private Integer     _playModel;
    private Integer     _playRotation;

    @WXComponentProp(name = "url")
    public void setUrl(String url) {
        // Each url change restarts playback, but a URL that fails checkPlayUrl is ignored and any
        // stream already playing keeps going.
        _url = url;
        startPlay();
    }

    @WXComponentProp(name = "playModel")
    public void setPlayModel(Integer playModel) {
        _playModel = playModel;
        setRenderMode(_playModel);
    }
    @WXComponentProp(name = "playRotation")
    public void setPlayRotation(Integer playRotation) {
        _playRotation = playRotation;
        setRenderRotation(_playRotation);
    }

    public TXAVPlayer(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    public TXAVPlayer(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        super(instance, parent, type, basicComponentData);
    }

    @Override
    protected TXCloudVideoView initComponentHostView(@NonNull Context context) {
        return new TXCloudVideoView(context);
    }

    @Override
    protected void onHostViewInitialized(TXCloudVideoView host) {
        super.onHostViewInitialized(host);
        // The guard keeps one player if the host view is initialized again; the config below is
        // replaced on every call, so later setCacheStrategy calls start from fresh defaults.
        if (mLivePlayer == null) {
            mLivePlayer = new TXLivePlayer(getContext());
            mLivePlayer.setPlayListener(this);
        }

        mPlayConfig = new TXLivePlayConfig();
    }


    @JSMethod
    public void startPlay() {
        if (!checkPlayUrl(_url)) {
            return;
        }
        mLivePlayer.setPlayerView(getHostView());
        // stopPlay detaches the listener, so each start attaches it again.
        mLivePlayer.setPlayListener(this);
        mLivePlayer.startPlay(_url, _playType);

        // Rotation and render mode are applied again after each start, so props set before the
        // player existed still take effect; one that was never set is skipped.
        setRenderRotation(_playRotation);
        setRenderMode(_playModel);
    }

    private boolean checkPlayUrl(String url)
    {
        if (TextUtils.isEmpty(url) || (!url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("rtmp://") && !url.startsWith("/"))) {
            return false;
        }
        // An accepted URL that matches no branch below has no play type, so a local path or an
        // http URL without ".flv" or ".m3u8" is refused too.
        if (url.startsWith("rtmp://")) {
            _playType = TXLivePlayer.PLAY_TYPE_LIVE_RTMP;
        } else if ((url.startsWith("http://") || url.startsWith("https://")) && url.contains(".flv")) {
            _playType = TXLivePlayer.PLAY_TYPE_LIVE_FLV;
        } else if ((url.startsWith("http://") || url.startsWith("https://")) && url.contains(".m3u8")) {
            _playType = TXLivePlayer.PLAY_TYPE_VOD_HLS;
        } else {
            return false;
        }
        return  true;
    }

    @JSMethod
    public void setRenderRotation(Integer rotation) {
        // A null rotation is skipped, so an unset prop leaves the player's current setting
        // untouched.
        if (mLivePlayer != null && rotation != null) {
            mLivePlayer.setRenderRotation(rotation);
        }
    }

    @JSMethod
    public void setRenderMode(Integer mode) {
        if (mLivePlayer != null && mode != null) {
            mLivePlayer.setRenderMode(mode);
        }
    }

    @Override
    public void addEvent(String eventName) {
        super.addEvent(eventName);
        // Only the "statechange" name toggles the flag; other event names just go to the
        // superclass.
        if (eventName.equals("statechange")) {
            _statechange = true;
        }
    }

    @Override
    public void removeEvent(String eventName) {
        super.removeEvent(eventName);
        if (eventName.equals("statechange")) {
            _statechange = false;
        }
    }

    @JSMethod
    public void setCacheStrategy(Integer cacheStrategy) {
        // Values outside 0 to 2 fall to default and leave both config and player unchanged.
        switch (cacheStrategy)
        {
            case 0:    // 极速
                // Auto-adjust is on, but min and max are both 1.0, so the cache range collapses to
                // that single value.
                mPlayConfig.setAutoAdjustCacheTime(true);
                mPlayConfig.setMaxAutoAdjustCacheTime(CACHE_TIME_FAST);
                mPlayConfig.setMinAutoAdjustCacheTime(CACHE_TIME_FAST);
                mLivePlayer.setConfig(mPlayConfig);
                break;
            case 1:    // 流畅
                // Auto-adjust is off and both bounds are 5.0.
                mPlayConfig.setAutoAdjustCacheTime(false);
                mPlayConfig.setMaxAutoAdjustCacheTime(CACHE_TIME_SMOOTH);
                mPlayConfig.setMinAutoAdjustCacheTime(CACHE_TIME_SMOOTH);
                mLivePlayer.setConfig(mPlayConfig);
                break;
            case 2:    // 自动
                // Auto-adjust may move the cache anywhere from 1.0 up to 5.0.
                mPlayConfig.setAutoAdjustCacheTime(true);
                mPlayConfig.setMaxAutoAdjustCacheTime(CACHE_TIME_SMOOTH);
                mPlayConfig.setMinAutoAdjustCacheTime(CACHE_TIME_FAST);
                mLivePlayer.setConfig(mPlayConfig);
                break;
            default:
                break;

        }
    }

    @JSMethod
    public void stopPlay() {
        if (mLivePlayer != null) {
            // Any recording is ended before the stream is stopped.
            mLivePlayer.stopRecord();
            // Detaching the listener stops statechange events after a stop; startPlay sets it
            // again.
            mLivePlayer.setPlayListener(null);
            mLivePlayer.stopPlay(true);
        }

    }

    @JSMethod
    public void pause() {
        if (mLivePlayer != null) {
            mLivePlayer.pause();
        }
    }

    @JSMethod
    public void resume() {
        if (mLivePlayer != null) {
            mLivePlayer.resume();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Stopping after super.destroy() makes sure the player is halted and its listener cleared
        // when the component goes away.
        stopPlay();
    }

    @Override
    public void onPlayEvent(int event, Bundle bundle) {
        // Each Bundle entry is copied on its own, so a value that put rejects is skipped and the
        // rest of the event is still sent. EvtID is added last and replaces any Bundle key with
        // the same name. JS receives {detail: {...bundle, EvtID}}.
        JSONObject json = new JSONObject();
        try {
            for (String key:bundle.keySet()) {
                try {
                    json.put(key, bundle.get(key));
                } catch (JSONException e) {
                    continue;
                }
            }
            json.put("EvtID", event);
            JSONObject params = new JSONObject();
            params.put("detail", json);
            fireEvent("statechange", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNetStatus(Bundle bundle) {
    }
}
