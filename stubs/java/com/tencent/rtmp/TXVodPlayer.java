/*
 * Stand-in for the LiteAV on-demand player (com.tencent.rtmp). The served LiteAV AAR carries its
 * engine only as native libraries for Android's ARM ABIs, which the JVM host can't load, so this
 * replacement plays a clock instead of a stream: a URL starts a ten-minute recording that reports
 * the player's events (2013 prepared, 2003 first frame, 2005 progress each second, 2006 end) with
 * the position, at the chosen rate (a looped one starts again); an empty URL fails with -2301.
 */
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXVodPlayer {
    public static final int RECORDING_MS = 10 * 60 * 1000;
    private final Handler main = new Handler(Looper.getMainLooper());
    private ITXVodPlayListener listener;
    private String url;
    private boolean playing;
    private long position, startedAt;
    private float rate = 1f;
    private boolean loop;
    private final Runnable tick = this::tick;

    public TXVodPlayer(Context context) {
    }

    public void setPlayerView(TXCloudVideoView view) {
    }

    public void setVodListener(ITXVodPlayListener listener) {
        this.listener = listener;
    }

    public int startPlay(String url) {
        stopPlay(true);
        if (TextUtils.isEmpty(url)) {
            Bundle b = new Bundle();
            b.putString("EVT_MSG", "播放地址无效");
            event(-2301, b);
            return -1;
        }
        this.url = url;
        position = 0;
        event(2013, new Bundle());
        resume();
        event(2003, new Bundle());
        return 0;
    }

    public String getPlayUrl() {
        return url;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void pause() {
        position = currentMs();
        playing = false;
        main.removeCallbacks(tick);
    }

    public void resume() {
        if (url == null || playing) return;
        startedAt = SystemClock.uptimeMillis();
        playing = true;
        main.postDelayed(tick, 1000);
    }

    public void seek(int seconds) {
        position = Math.max(0, Math.min(RECORDING_MS, seconds * 1000L));
        startedAt = SystemClock.uptimeMillis();
    }

    public void setRate(float rate) {
        position = currentMs();
        startedAt = SystemClock.uptimeMillis();
        this.rate = rate;
    }

    public int stopPlay(boolean clearLastFrame) {
        pause();
        url = null;
        return 0;
    }

    // The looping video notice's settings; a looped recording starts again at its end.
    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public boolean isLoop() {
        return loop;
    }

    public void setRenderMode(int mode) {
    }

    public boolean enableHardwareDecode(boolean enable) {
        return enable;
    }

    public void setMute(boolean mute) {
    }

    public float getCurrentPlaybackTime() {
        return currentMs() / 1000f;
    }

    private long currentMs() {
        if (!playing) return position;
        return Math.min(RECORDING_MS, position + (long) ((SystemClock.uptimeMillis() - startedAt) * rate));
    }

    private void tick() {
        long now = currentMs();
        Bundle b = new Bundle();
        b.putInt("EVT_PLAY_PROGRESS_MS", (int) now);
        b.putInt("EVT_PLAY_DURATION_MS", RECORDING_MS);
        event(2005, b);
        if (now >= RECORDING_MS && loop) {
            seek(0);
            main.postDelayed(tick, 1000);
        } else if (now >= RECORDING_MS) {
            pause();
            event(2006, new Bundle());
        } else if (playing) {
            main.postDelayed(tick, 1000);
        }
    }

    private void event(int e, Bundle b) {
        if (listener != null) listener.onPlayEvent(this, e, b);
    }
}
