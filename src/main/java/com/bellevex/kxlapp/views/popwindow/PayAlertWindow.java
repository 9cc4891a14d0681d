/*
 * The pop-up over the courses tab when a class paid in advance has expired: the message, and the
 * buttons to leave it (cancelBtn) or to pay the tail money (payBtn), whose taps go to the listener
 * that the screen hands in.
 */
package com.bellevex.kxlapp.views.popwindow;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bellevex.kxlapp.R;

public class PayAlertWindow extends PopupWindow {
    public PayAlertWindow(Activity activity, CharSequence message, View.OnClickListener listener) {
        super(activity.getLayoutInflater().inflate(R.layout.pop_pay_alert, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        ((TextView) getContentView().findViewById(R.id.messageTv)).setText(message);
        getContentView().findViewById(R.id.cancelBtn).setOnClickListener(listener);
        getContentView().findViewById(R.id.payBtn).setOnClickListener(listener);
    }
}
