/*
 * The home tab's reminder that a course bought has free gifts to choose: 取消 and 去选择 go to the
 * listener that the screen hands in, which dismisses the pop-up.
 */
package com.bellevex.kxlapp.views.popwindow;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bellevex.kxlapp.R;

public class ChooseGiftWindow extends PopupWindow {

    public ChooseGiftWindow(String skuName, Activity activity, View.OnClickListener listener) {
        super(activity.getLayoutInflater().inflate(R.layout.pop_main_notice, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        View view = getContentView();
        ((TextView) view.findViewById(R.id.titleTv)).setText(activity.getString(R.string.main_gift, skuName));
        ((TextView) view.findViewById(R.id.sureTv)).setText(R.string.main_gift_sure);
        view.findViewById(R.id.cancelTv).setOnClickListener(listener);
        view.findViewById(R.id.sureTv).setOnClickListener(listener);
        setOutsideTouchable(false);
    }
}
