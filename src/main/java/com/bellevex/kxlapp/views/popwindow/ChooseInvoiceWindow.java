/*
 * After the last guarantee is signed: not now (tv_left) or apply for the invoice (tv_right), both
 * to the screen's listener.
 */
package com.bellevex.kxlapp.views.popwindow;

import android.app.Activity;
import android.view.View;

import com.bellevex.kxlapp.R;

public class ChooseInvoiceWindow extends InvoicePopWindow {

    public ChooseInvoiceWindow(Activity activity, View.OnClickListener listener) {
        super(activity, activity.getString(R.string.invoice_signed), activity.getString(R.string.invoice_apply_message));
        button(R.id.leftBtn, R.id.tv_left, activity.getString(R.string.invoice_not_now), color(R.color.color_999999), listener);
        button(R.id.rightBtn, R.id.tv_right, activity.getString(R.string.invoice_apply), color(R.color.color_FF4E00), listener);
    }
}
