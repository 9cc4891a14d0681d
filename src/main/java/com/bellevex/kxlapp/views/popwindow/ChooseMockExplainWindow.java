/*
 * The mock exam's rules, over the sign-up screen; a tap on close (closeTv) goes to the listener
 * that the screen hands in.
 */
package com.bellevex.kxlapp.views.popwindow;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.bellevex.kxlapp.R;

public class ChooseMockExplainWindow extends PopupWindow {
    public ChooseMockExplainWindow(Activity activity, View.OnClickListener listener) {
        super(activity.getLayoutInflater().inflate(R.layout.pop_mock_explain, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        getContentView().findViewById(R.id.closeTv).setOnClickListener(listener);
    }
}
