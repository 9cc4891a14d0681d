/*
 * A centred confirmation pop-up: a message, a left (leftTv) and a right (rightTv) button, under the ids that the refund screens name by number, each
 * with its text and colour. Taps on both go to the listener that the screen hands in, which
 * dismisses the pop-up; with gravityLeft the message is aligned left instead of centred.
 */
package com.bellevex.kxlapp.views.popwindow;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bellevex.kxlapp.R;

public class ChooseNormalWindow extends PopupWindow {

    public ChooseNormalWindow(Activity activity, String title, String left, int leftColor, String right, int rightColor,
                              boolean gravityLeft, View.OnClickListener listener) {
        super(activity.getLayoutInflater().inflate(R.layout.pop_choose_normal, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        View view = getContentView();
        TextView titleTv = view.findViewById(R.id.titleTv);
        titleTv.setText(title);
        titleTv.setGravity(gravityLeft ? Gravity.START : Gravity.CENTER);
        TextView cancelTv = view.findViewById(R.id.leftTv);
        cancelTv.setText(left);
        cancelTv.setTextColor(leftColor);
        cancelTv.setOnClickListener(listener);
        TextView sureTv = view.findViewById(R.id.rightTv);
        sureTv.setText(right);
        sureTv.setTextColor(rightColor);
        sureTv.setOnClickListener(listener);
        setOutsideTouchable(false);
    }
}
