/*
 * Stand-in for the CC replay SDK's player (not served; the recording can't be had): a clock over
 * the recording's length that runs at the chosen speed while playing, and fills its surface with a
 * plain colour.
 */
package com.bokecc.sdk.mobile.live.replay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.Surface;

public class DWReplayPlayer {
    private long duration, position, startedAt;
    private float speed = 1f;
    private boolean playing;
    private Surface surface;

    public DWReplayPlayer(Context context) {
    }

    void prepare(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    public long getCurrentPosition() {
        if (!playing) return position;
        return Math.min(duration, position + (long) ((SystemClock.uptimeMillis() - startedAt) * speed));
    }

    public boolean isPlaying() {
        return playing && getCurrentPosition() < duration;
    }

    public void start() {
        if (playing) return;
        startedAt = SystemClock.uptimeMillis();
        playing = true;
        draw();
    }

    public void pause() {
        position = getCurrentPosition();
        playing = false;
    }

    public void seekTo(long ms) {
        position = Math.max(0, Math.min(duration, ms));
        startedAt = SystemClock.uptimeMillis();
    }

    public void setSpeed(float speed) {
        position = getCurrentPosition();
        startedAt = SystemClock.uptimeMillis();
        this.speed = speed;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
        draw();
    }

    public void release() {
        pause();
        surface = null;
    }

    private void draw() {
        if (surface == null || !surface.isValid()) return;
        Canvas canvas = surface.lockCanvas(null);
        canvas.drawColor(Color.DKGRAY);
        surface.unlockCanvasAndPost(canvas);
    }
}
