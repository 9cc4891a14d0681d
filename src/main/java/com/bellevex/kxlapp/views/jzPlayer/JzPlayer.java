/*
 * The community lists' video player: JiaoZi's standard player, set up with the video's length
 * (shown before it plays) and its orientation (1 landscape, 0 portrait), which full screen takes.
 */
package com.bellevex.kxlapp.views.jzPlayer;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;

import cn.jzvd.JZUtils;
import cn.jzvd.JzvdStd;

public class JzPlayer extends JzvdStd {
    private int orientation = 1;

    public JzPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUp(String url, String title, int screen, Class mediaInterfaceClass, long duration, int orientation) {
        setUp(url, title, screen, mediaInterfaceClass);
        this.orientation = orientation;
        totalTimeTextView.setText(JZUtils.stringForTime(duration));
    }

    @Override
    public void gotoFullscreen() {
        FULLSCREEN_ORIENTATION = orientation == 1 ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        super.gotoFullscreen();
    }
}
