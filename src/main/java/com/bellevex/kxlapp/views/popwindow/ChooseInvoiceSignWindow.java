/*
 * After a guarantee is signed while more orders still need one: sign the next (tv_left) goes to
 * the screen's listener.
 */
package com.bellevex.kxlapp.views.popwindow;

import android.app.Activity;
import android.view.View;

import com.bellevex.kxlapp.R;

public class ChooseInvoiceSignWindow extends InvoicePopWindow {

    public ChooseInvoiceSignWindow(Activity activity, View.OnClickListener listener) {
        super(activity, activity.getString(R.string.invoice_signed), activity.getString(R.string.invoice_sign_next_message));
        button(R.id.leftBtn, R.id.tv_left, activity.getString(R.string.invoice_sign_next), color(R.color.color_FF4E00), listener);
    }
}
