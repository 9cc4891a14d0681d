/*
 * Stand-in for the CC stream SDK (not served; streams can't be had): one user's stream. Once
 * subscribed it has a view, a plain surface in one colour.
 */
package com.bokecc.stream.bean;

import android.view.View;

public class CCStream {
    private final String userid;
    private View surfaceView;

    public CCStream(String userid) {
        this.userid = userid;
    }

    public String getUserid() { return userid; }
    public View getSurfaceView() { return surfaceView; }
    public void setSurfaceView(View surfaceView) { this.surfaceView = surfaceView; }
}
