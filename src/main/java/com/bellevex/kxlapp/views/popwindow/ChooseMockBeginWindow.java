/*
 * The home tab's notice of a mock exam open for sign-up: its title, and a left (cancelTv) and a
 * right (sureTv) button with their texts and colours; taps go to the listener that the screen
 * hands in, which dismisses the pop-up.
 */
package com.bellevex.kxlapp.views.popwindow;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bellevex.kxlapp.R;

public class ChooseMockBeginWindow extends PopupWindow {

    public ChooseMockBeginWindow(Activity activity, String title, String left, int leftColor, String right, int rightColor,
                                 View.OnClickListener listener) {
        super(activity.getLayoutInflater().inflate(R.layout.pop_main_notice, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        View view = getContentView();
        ((TextView) view.findViewById(R.id.titleTv)).setText(title);
        TextView cancelTv = view.findViewById(R.id.cancelTv);
        cancelTv.setText(left);
        cancelTv.setTextColor(leftColor);
        cancelTv.setOnClickListener(listener);
        TextView sureTv = view.findViewById(R.id.sureTv);
        sureTv.setText(right);
        sureTv.setTextColor(rightColor);
        sureTv.setOnClickListener(listener);
        setOutsideTouchable(false);
    }
}
