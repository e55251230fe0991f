// Stand-in for the LiteAV SDK's player config: it keeps the cache settings and logs each one
// (tag TXLivePlayConfig).
package com.tencent.rtmp;

import android.util.Log;

public class TXLivePlayConfig {
    private boolean mAutoAdjustCacheTime = true;
    /**
     * Both start at zero here, whereas the real config starts them at five and one seconds.
     */
    private float mMaxAutoAdjustCacheTime;
    private float mMinAutoAdjustCacheTime;

    public void setAutoAdjustCacheTime(boolean autoAdjust) {
        mAutoAdjustCacheTime = autoAdjust;
        Log.i("TXLivePlayConfig", "setAutoAdjustCacheTime " + autoAdjust);
    }

    public void setMaxAutoAdjustCacheTime(float seconds) {
        mMaxAutoAdjustCacheTime = seconds;
        Log.i("TXLivePlayConfig", "setMaxAutoAdjustCacheTime " + seconds);
    }

    public void setMinAutoAdjustCacheTime(float seconds) {
        mMinAutoAdjustCacheTime = seconds;
        Log.i("TXLivePlayConfig", "setMinAutoAdjustCacheTime " + seconds);
    }

    @Override
    public String toString() {
        return "autoAdjustCacheTime=" + mAutoAdjustCacheTime + " maxAutoAdjustCacheTime=" + mMaxAutoAdjustCacheTime
                + " minAutoAdjustCacheTime=" + mMinAutoAdjustCacheTime;
    }
}
