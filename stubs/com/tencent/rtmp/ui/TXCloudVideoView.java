// Stand-in for the LiteAV SDK's video view: a plain FrameLayout that nothing is drawn into.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
    public TXCloudVideoView(Context context) {
        super(context);
    }
}
