/*
 * Checks TXAVPlayer as a Weex component by comparing the lines logged under the TXLivePlayer tag,
 * and the events HostTestBase captures, with the expected ones. Each test starts from a new player
 * whose creation lines build has already cleared.
 */
package com.tencent.liteav.trtc;

import android.os.Bundle;

import com.tencent.rtmp.TXLivePlayer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;

public class TXAVPlayerTest extends HostTestBase {
    private TXAVPlayer player;

    @Before
    public void setUp() throws Exception {
        player = build(TXAVPlayer.class);
    }

    @Test
    public void playsRtmpOnTheHostViewAndAppliesRenderAgain() {
        player.setPlayModel(1);
        player.setPlayRotation(90);
        // Clearing after the two props keeps only setUrl's lines, which show it applying rotation
        // and mode again after play starts.
        ShadowLog.clear();
        player.setUrl("rtmp://live.example.com/app/stream");
        assertEquals(Arrays.asList("setPlayerView " + player.getHostView(), "setPlayListener " + player,
                "startPlay rtmp://live.example.com/app/stream " + TXLivePlayer.PLAY_TYPE_LIVE_RTMP,
                "setRenderRotation 90", "setRenderMode 1"), sdk("TXLivePlayer"));
    }

    @Test
    public void detectsPlayTypeAndRefusesOtherUrls() {
        player.setUrl("http://live.example.com/app/stream.flv");
        player.setUrl("https://vod.example.com/movie/index.m3u8");
        // Empty, null, another scheme, a local path and an http URL without a .flv suffix are all
        // expected to log no startPlay; the startPlay call after them logs none either.
        player.setUrl("");
        player.setUrl(null);
        player.setUrl("ftp://x");
        player.setUrl("/sdcard/movie.mp4");
        player.setUrl("http://live.example.com/app/stream");
        player.startPlay();
        assertEquals(Arrays.asList("startPlay http://live.example.com/app/stream.flv " + TXLivePlayer.PLAY_TYPE_LIVE_FLV,
                "startPlay https://vod.example.com/movie/index.m3u8 " + TXLivePlayer.PLAY_TYPE_VOD_HLS),
                sdk("TXLivePlayer").stream().filter(line -> line.startsWith("startPlay")).collect(Collectors.toList()));
    }

    @Test
    public void eachPlayerEventReachesJsWithItsIdOverTheBundleKeys() {
        Bundle bundle = new Bundle();
        bundle.putInt("NET_SPEED", 500);
        // The bundle's own EvtID of 7 is expected to give way to the event id 2004; keys come out
        // sorted because json sorts map fields.
        bundle.putInt("EvtID", 7);
        player.onPlayEvent(2004, bundle);
        assertEquals(Collections.singletonList("statechange {\"detail\":{\"EvtID\":2004,\"NET_SPEED\":500}}"), events);
    }

    @Test
    public void rendersFromPropsAndJs() {
        player.setPlayModel(1);
        player.setPlayRotation(90);
        player.setRenderMode(0);
        player.setRenderRotation(270);
        assertEquals(Arrays.asList("setRenderMode 1", "setRenderRotation 90", "setRenderMode 0", "setRenderRotation 270"),
                sdk("TXLivePlayer"));
    }

    @Test
    public void cacheStrategiesSetTheirCacheTimesAndOthersChangeNothing() {
        // Strategy 7 is outside the handled cases and is expected to log nothing.
        for (int strategy : new int[] {0, 1, 2, 7}) {
            player.setCacheStrategy(strategy);
        }
        assertEquals(Arrays.asList("setConfig autoAdjustCacheTime=true maxAutoAdjustCacheTime=1.0 minAutoAdjustCacheTime=1.0",
                "setConfig autoAdjustCacheTime=false maxAutoAdjustCacheTime=5.0 minAutoAdjustCacheTime=5.0",
                "setConfig autoAdjustCacheTime=true maxAutoAdjustCacheTime=5.0 minAutoAdjustCacheTime=1.0"),
                sdk("TXLivePlayer"));
    }

    @Test
    public void pausesResumesStopsStartsAgainAndStopsWhenDestroyed() {
        player.setUrl("rtmp://live.example.com/app/stream");
        ShadowLog.clear();
        player.pause();
        player.resume();
        // Stopping is expected to stop recording, drop the listener and stop play, in that order.
        player.stopPlay();
        assertEquals(Arrays.asList("pause", "resume", "stopRecord", "setPlayListener null", "stopPlay true"),
                sdk("TXLivePlayer"));
        player.startPlay();
        assertEquals(2, events.size());
        ShadowLog.clear();
        // destroy is expected to run the same stop sequence.
        player.destroy();
        assertEquals(Arrays.asList("stopRecord", "setPlayListener null", "stopPlay true"), sdk("TXLivePlayer"));
    }
}
