// Stand-in for the LiteAV SDK's player listener (the maker's SDK is not fetched).
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePlayListener {
    void onPlayEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
