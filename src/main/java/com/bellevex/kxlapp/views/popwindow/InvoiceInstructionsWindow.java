/*
 * What an invoice holds and how it is sent; its button closes it.
 */
package com.bellevex.kxlapp.views.popwindow;

import android.app.Activity;

import com.bellevex.kxlapp.R;

public class InvoiceInstructionsWindow extends InvoicePopWindow {

    public InvoiceInstructionsWindow(Activity activity) {
        super(activity, activity.getString(R.string.invoice_instructions_title), activity.getString(R.string.invoice_instructions));
        button(R.id.rightBtn, R.id.rightBtn, activity.getString(R.string.guide_sure), color(R.color.color_FF4E00), null);
    }
}
