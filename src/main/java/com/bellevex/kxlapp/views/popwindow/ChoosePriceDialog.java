/*
 * Shows itself as it is made: the lesson about to begin whose balance is still to pay, with its
 * price; either button closes it.
 */
package com.bellevex.kxlapp.views.popwindow;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.bellevex.kxlapp.R;
import com.bellevex.kxlapp.entity.RespTodayCourseBean;

public class ChoosePriceDialog extends Dialog {

    public ChoosePriceDialog(Activity activity, String price, RespTodayCourseBean.DataBean bean) {
        super(activity);
        setContentView(R.layout.pop_main_notice);
        String name = bean.product == null ? "" : bean.product.productName;
        ((TextView) findViewById(R.id.titleTv)).setText(activity.getString(R.string.main_price, name, price));
        ((TextView) findViewById(R.id.sureTv)).setText(R.string.main_guide_sure);
        View.OnClickListener close = v -> dismiss();
        findViewById(R.id.cancelTv).setOnClickListener(close);
        findViewById(R.id.sureTv).setOnClickListener(close);
        show();
    }
}
