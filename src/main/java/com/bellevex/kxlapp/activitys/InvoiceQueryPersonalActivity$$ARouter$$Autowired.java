/*
 * When ARouter injects an InvoiceQueryPersonalActivity, copies the parcelable "invoiceBean" extra
 * from its launching intent into the invoiceBean field.
 */
package com.bellevex.kxlapp.activitys;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class InvoiceQueryPersonalActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    InvoiceQueryPersonalActivity substitute = (InvoiceQueryPersonalActivity)target;
    // A missing extra gives null, which makes initData skip filling the screen.
    substitute.invoiceBean = substitute.getIntent().getParcelableExtra("invoiceBean");
  }
}
