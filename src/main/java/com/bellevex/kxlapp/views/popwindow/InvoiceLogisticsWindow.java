/*
 * A paper invoice's shipping: where it goes, then each step of its track (time and place); its
 * button closes it.
 */
package com.bellevex.kxlapp.views.popwindow;

import android.app.Activity;

import com.bellevex.kxlapp.R;
import com.bellevex.kxlapp.entity.InvoiceExpressBean;

import java.util.List;

public class InvoiceLogisticsWindow extends InvoicePopWindow {

    public InvoiceLogisticsWindow(Activity activity, String address, List<InvoiceExpressBean.DataBean.ExpressDetailBean> list) {
        super(activity, activity.getString(R.string.invoice_logistics_title), null);
        row(activity.getString(R.string.invoice_address), address);
        if (list != null) {
            for (InvoiceExpressBean.DataBean.ExpressDetailBean step : list) row(step.time, step.context);
        }
        button(R.id.rightBtn, R.id.rightBtn, activity.getString(R.string.invoice_close), color(R.color.color_FF4E00), null);
    }
}
