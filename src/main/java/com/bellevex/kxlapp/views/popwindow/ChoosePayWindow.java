/*
 * The home tab's reminder of a balance still to pay: 取消 and 去支付 go to the listener that the
 * screen hands in, which dismisses the pop-up.
 */
package com.bellevex.kxlapp.views.popwindow;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bellevex.kxlapp.R;

public class ChoosePayWindow extends PopupWindow {

    public ChoosePayWindow(Activity activity, View.OnClickListener listener) {
        super(activity.getLayoutInflater().inflate(R.layout.pop_main_notice, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        View view = getContentView();
        ((TextView) view.findViewById(R.id.titleTv)).setText(R.string.main_pay);
        ((TextView) view.findViewById(R.id.sureTv)).setText(R.string.main_pay_sure);
        view.findViewById(R.id.cancelTv).setOnClickListener(listener);
        view.findViewById(R.id.sureTv).setOnClickListener(listener);
        setOutsideTouchable(false);
    }
}
