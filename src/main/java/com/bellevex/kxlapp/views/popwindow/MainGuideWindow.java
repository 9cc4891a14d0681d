/*
 * The home tab's beginner guide over the whole screen; 我知道了 (mainGuideSureIv) goes to the
 * listener that the screen hands in.
 */
package com.bellevex.kxlapp.views.popwindow;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.bellevex.kxlapp.R;

public class MainGuideWindow extends PopupWindow {

    public MainGuideWindow(Activity activity, View.OnClickListener listener) {
        super(activity.getLayoutInflater().inflate(R.layout.pop_main_guide, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        getContentView().findViewById(R.id.mainGuideSureIv).setOnClickListener(listener);
        setOutsideTouchable(false);
    }
}
