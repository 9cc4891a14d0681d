/*
 * Asks to confirm a company invoice's details before they are sent: each detail on its line;
 * back to edit (noTv) and confirm (rightTv) go to the screen's listener.
 */
package com.bellevex.kxlapp.views.popwindow;

import android.app.Activity;
import android.view.View;

import com.bellevex.kxlapp.R;

public class ChooseInvoiceEnterpriseWindow extends InvoicePopWindow {

    public ChooseInvoiceEnterpriseWindow(Activity activity, String title, String category, String taxpayerNo,
                                         String bank, String bankNo, String companyAddress, String companyPhone,
                                         String price, String person, String phone, String address, String email,
                                         View.OnClickListener listener) {
        super(activity, activity.getString(R.string.invoice_confirm_title), null);
        String[] labels = activity.getResources().getStringArray(R.array.invoice_enterprise_labels);
        String[] values = {title, category, taxpayerNo, bank, bankNo, companyAddress, companyPhone, price, person, phone, address, email};
        for (int i = 0; i < labels.length; i++) row(labels[i], values[i]);
        button(R.id.leftBtn, R.id.noTv, activity.getString(R.string.invoice_edit), color(R.color.color_999999), listener);
        button(R.id.rightBtn, R.id.rightTv, activity.getString(R.string.invoice_submit), color(R.color.color_FF4E00), listener);
    }
}
