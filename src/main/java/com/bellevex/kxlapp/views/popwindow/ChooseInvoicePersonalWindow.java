/*
 * Asks to confirm a personal invoice's details before they are sent: back to edit (cancelTv) and
 * confirm (rightTv) go to the screen's listener.
 */
package com.bellevex.kxlapp.views.popwindow;

import android.app.Activity;
import android.view.View;

import com.bellevex.kxlapp.R;

public class ChooseInvoicePersonalWindow extends InvoicePopWindow {

    public ChooseInvoicePersonalWindow(Activity activity, String title, String category, String price,
                                       String phone, String email, View.OnClickListener listener) {
        super(activity, activity.getString(R.string.invoice_confirm_title), null);
        String[] labels = activity.getResources().getStringArray(R.array.invoice_personal_labels);
        String[] values = {title, category, price, phone, email};
        for (int i = 0; i < labels.length; i++) row(labels[i], values[i]);
        button(R.id.leftBtn, R.id.cancelTv, activity.getString(R.string.invoice_edit), color(R.color.color_999999), listener);
        button(R.id.rightBtn, R.id.rightTv, activity.getString(R.string.invoice_submit), color(R.color.color_FF4E00), listener);
    }
}
