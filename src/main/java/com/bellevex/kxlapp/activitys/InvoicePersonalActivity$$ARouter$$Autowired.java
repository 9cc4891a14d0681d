/*
 * Copies the route's intent extras straight into the activity's public fields, which @JvmField
 * exposes as plain fields. It runs when initView calls ARouter's inject. A missing string extra
 * arrives as null, which is why initData guards invoiceCustName.
 */
package com.bellevex.kxlapp.activitys;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bellevex.kxlapp.entity.InvoiceHistoryBean;

public class InvoicePersonalActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        InvoicePersonalActivity substitute = (InvoicePersonalActivity) target;
        substitute.invoiceCategory = substitute.getIntent().getStringExtra("invoiceCategory");
        substitute.invoiceCustName = substitute.getIntent().getStringExtra("invoiceCustName");
        substitute.orderIds = substitute.getIntent().getStringExtra("orderIds");
        substitute.selectPrice = substitute.getIntent().getStringExtra("selectPrice");
        // An absent invoiceBean extra leaves the field null, which puts the activity in apply
        // mode; a present one puts it in edit mode.
        substitute.invoiceBean = (InvoiceHistoryBean.DataBean.RecordsBean) substitute.getIntent()
                .getParcelableExtra("invoiceBean");
    }
}
