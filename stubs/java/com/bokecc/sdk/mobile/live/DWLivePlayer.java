/*
 * Stand-in for the CC live SDK's player (not served; the stream can't be had): it takes the surface
 * to draw on and fills it with a plain colour while the stream plays.
 */
package com.bokecc.sdk.mobile.live;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.Surface;

public class DWLivePlayer {
    private Surface surface;
    private boolean playing;

    public DWLivePlayer(Context context) {
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
        draw();
    }

    void setPlaying(boolean playing) {
        this.playing = playing;
        draw();
    }

    public boolean isPlaying() {
        return playing;
    }

    private void draw() {
        if (surface == null || !surface.isValid()) return;
        try {
            Canvas canvas = surface.lockCanvas(null);
            canvas.drawColor(playing ? Color.DKGRAY : Color.BLACK);
            surface.unlockCanvasAndPost(canvas);
        } catch (RuntimeException ignored) {
            // a surface that can't be drawn on here stays as it is
        }
    }
}
