/*
 * Tells that the chosen orders can't be invoiced together (some have no signed guarantee): the
 * left button (tv_left) and the right one (tv_right), with the texts and colours that the screen
 * gives, go to its listener. A null message says so in the plain words.
 */
package com.bellevex.kxlapp.views.popwindow;

import android.app.Activity;
import android.view.View;

import com.bellevex.kxlapp.R;

public class ChooseInvoiceAgreementWindow extends InvoicePopWindow {

    public ChooseInvoiceAgreementWindow(Activity activity, String message, String left, int leftColor,
                                        String right, int rightColor, View.OnClickListener listener) {
        super(activity, activity.getString(R.string.refund_tips),
                message != null ? message : activity.getString(R.string.invoice_agreement_message));
        button(R.id.leftBtn, R.id.tv_left, left, leftColor, listener);
        button(R.id.rightBtn, R.id.tv_right, right, rightColor, listener);
    }
}
