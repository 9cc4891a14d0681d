/*
 * The steps of invoicing; the button (rightTv) goes to the screen's listener.
 */
package com.bellevex.kxlapp.views.popwindow;

import android.app.Activity;
import android.view.View;

import com.bellevex.kxlapp.R;

public class ChooseInvoiceProcessWindow extends InvoicePopWindow {

    public ChooseInvoiceProcessWindow(Activity activity, View.OnClickListener listener) {
        super(activity, activity.getString(R.string.invoice_process_title), activity.getString(R.string.invoice_process));
        button(R.id.rightBtn, R.id.rightTv, activity.getString(R.string.guide_sure), color(R.color.color_FF4E00), listener);
    }
}
