/*
 * Asks before a mock exam is left: leaving gives up the attempt, so confirm (btn_confirm) counts
 * only once the user has ticked that they understand (mockState); cancel (btn_cancel) stays.
 * Taps on both go to the listener that the screen hands in.
 */
package com.bellevex.kxlapp.views.popwindow;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.PopupWindow;

import com.bellevex.kxlapp.R;

public class ChooseMockOutWindow extends PopupWindow {
    public boolean mockState;

    public ChooseMockOutWindow(Activity activity, View.OnClickListener listener) {
        super(activity.getLayoutInflater().inflate(R.layout.pop_mock_out, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        View view = getContentView();
        ((CheckBox) view.findViewById(R.id.stateCb)).setOnCheckedChangeListener((box, checked) -> mockState = checked);
        view.findViewById(R.id.btn_cancel).setOnClickListener(listener);
        view.findViewById(R.id.btn_confirm).setOnClickListener(listener);
    }
}
