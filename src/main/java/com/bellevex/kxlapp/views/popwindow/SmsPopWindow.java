/*
 * The pop-up of password login for a number without a password: set one (setPasswordTv) or log
 * in with an SMS code (smsTv). Both taps go to the listener that the screen hands in.
 */
package com.bellevex.kxlapp.views.popwindow;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.bellevex.kxlapp.R;

public class SmsPopWindow extends PopupWindow {

    public SmsPopWindow(Activity activity, View.OnClickListener listener) {
        super(activity.getLayoutInflater().inflate(R.layout.pop_sms_login, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        getContentView().findViewById(R.id.setPasswordTv).setOnClickListener(listener);
        getContentView().findViewById(R.id.smsTv).setOnClickListener(listener);
    }
}
