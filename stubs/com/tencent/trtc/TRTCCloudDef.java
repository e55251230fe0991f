// Stand-in for the LiteAV SDK's room definitions: plain parameter holders, each printing its
// public fields so that the stand-in's log shows what the caller set.
package com.tencent.trtc;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class TRTCCloudDef {
    public static final int TRTC_VIDEO_STREAM_TYPE_BIG = 0;

    public static class TRTCParams {
        public int sdkAppId;
        public String userId;
        public String userSig;
        public int roomId;
        public String privateMapKey;
        public int role;
        public String streamId;

        @Override
        public String toString() {
            return fields(this);
        }
    }

    /**
     * Fields left unset stay null here, whereas the real class's constructor fills in defaults.
     */
    public static class TRTCVideoEncParam {
        public Integer videoResolution;
        public Integer videoResolutionMode;
        public Integer videoFps;
        public Integer videoBitrate;

        @Override
        public String toString() {
            return fields(this);
        }
    }

    public static class TRTCAudioEffectParam {
        public int effectId;
        public String path;
        public int loopCount;
        public boolean publish;
        public int volume;

        @Override
        public String toString() {
            return fields(this);
        }
    }

    public static class TRTCMixUser {
        public String userId;
        public String roomId;
        public int streamType;
        public int zOrder;
        public int x;
        public int y;
        public int width;
        public int height;

        @Override
        public String toString() {
            return fields(this);
        }
    }

    public static class TRTCTranscodingConfig {
        public int appId;
        public Integer bizId;
        public int videoWidth;
        public int videoHeight;
        public int videoBitrate;
        public int videoFramerate;
        public int videoGOP;
        public int audioSampleRate;
        public int audioBitrate;
        public int audioChannels;
        public ArrayList<TRTCMixUser> mixUsers;

        @Override
        public String toString() {
            return fields(this);
        }
    }

    private static String fields(Object holder) {
        StringBuilder text = new StringBuilder("{");
        for (Field field : holder.getClass().getFields()) {
            try {
                text.append(text.length() > 1 ? ", " : "").append(field.getName()).append('=').append(field.get(holder));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return text.append('}').toString();
    }
}
