/*
 * A question pop-up with two answers: the message, a left (cancelTv) and a right (payTv) button,
 * each with its own text and colour. Both taps go to the listener that the screen hands in;
 * outside says whether a tap beside the pop-up closes it.
 */
package com.bellevex.kxlapp.views.popwindow;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bellevex.kxlapp.R;

public class ChooseBuyCourselWindow extends PopupWindow {

    public ChooseBuyCourselWindow(Activity activity, String message, String left, int leftColor, String right,
                                  int rightColor, boolean outside, View.OnClickListener listener) {
        super(activity.getLayoutInflater().inflate(R.layout.pop_choose_buy_course, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        View view = getContentView();
        ((TextView) view.findViewById(R.id.titleTv)).setText(message);
        TextView cancel = view.findViewById(R.id.cancelTv);
        cancel.setText(left);
        cancel.setTextColor(leftColor);
        cancel.setOnClickListener(listener);
        TextView pay = view.findViewById(R.id.payTv);
        pay.setText(right);
        pay.setTextColor(rightColor);
        pay.setOnClickListener(listener);
        setOutsideTouchable(outside);
    }
}
