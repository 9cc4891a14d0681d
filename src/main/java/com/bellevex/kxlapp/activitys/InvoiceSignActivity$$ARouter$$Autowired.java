/*
 * Copies the launching intent's extras into InvoiceSignActivity's @JvmField fields when
 * ARouter.inject is called on it. Each extra key has the same name as its field. The order list is
 * read as a Serializable and cast to its element type.
 */
package com.bellevex.kxlapp.activitys;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bellevex.kxlapp.entity.InvoiceBeforInfo;

import java.util.ArrayList;

public class InvoiceSignActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    @SuppressWarnings("unchecked")
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        InvoiceSignActivity substitute = (InvoiceSignActivity) target;
        // A key missing from the intent gives null here, which overwrites the field's Kotlin
        // default.
        substitute.name = substitute.getIntent().getStringExtra("name");
        substitute.number = substitute.getIntent().getStringExtra("number");
        substitute.cardType = substitute.getIntent().getStringExtra("cardType");
        substitute.signId = substitute.getIntent().getStringExtra("signId");
        substitute.invoiceCategory = substitute.getIntent().getStringExtra("invoiceCategory");
        substitute.selectPrice = substitute.getIntent().getStringExtra("selectPrice");
        substitute.orderIds = substitute.getIntent().getStringExtra("orderIds");
        // This unchecked generic cast is the reason the method suppresses unchecked warnings.
        substitute.notSignOrderList = (ArrayList<InvoiceBeforInfo.DataBean.NotSignOrderListBean>) substitute.getIntent().getSerializableExtra("notSignOrderList");
    }
}
