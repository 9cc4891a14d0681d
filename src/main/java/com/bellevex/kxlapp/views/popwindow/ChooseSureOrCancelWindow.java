/*
 * A confirmation pop-up: a message and two buttons, cancel (btn_cancel) and confirm (btn_sure), by
 * default 取消 and 确定, or with the texts and colours the screen gives. Both taps go to the
 * listener that the screen hands in.
 */
package com.bellevex.kxlapp.views.popwindow;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bellevex.kxlapp.R;

public class ChooseSureOrCancelWindow extends PopupWindow {

    public ChooseSureOrCancelWindow(Activity activity, int message, View.OnClickListener listener) {
        super(activity.getLayoutInflater().inflate(R.layout.pop_sure_or_cancel, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        View view = getContentView();
        ((TextView) view.findViewById(R.id.tv_content)).setText(message);
        view.findViewById(R.id.btn_cancel).setOnClickListener(listener);
        view.findViewById(R.id.btn_sure).setOnClickListener(listener);
    }

    public ChooseSureOrCancelWindow(Activity activity, int message, String cancelText, String sureText,
                                    String cancelColor, String sureColor, View.OnClickListener listener) {
        this(activity, message, listener);
        TextView cancel = getContentView().findViewById(R.id.btn_cancel);
        TextView sure = getContentView().findViewById(R.id.btn_sure);
        cancel.setText(cancelText);
        cancel.setTextColor(Color.parseColor(cancelColor));
        sure.setText(sureText);
        sure.setTextColor(Color.parseColor(sureColor));
    }
}
