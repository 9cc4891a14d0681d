/*
 * Copies the four route extras from the launching Intent into InvoiceEnterpriseActivity's fields
 * when ARouter.inject is called. String extras come from getStringExtra and invoiceBean from
 * getParcelableExtra, so any absent extra leaves its field null.
 */
package com.bellevex.kxlapp.activitys

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.bellevex.kxlapp.entity.InvoiceHistoryBean

public class `InvoiceEnterpriseActivity$$ARouter$$Autowired` : ISyringe {
  private  var serializationService: SerializationService? = null

  public override fun inject(target: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    // A target of any other type fails this cast with ClassCastException.
    val substitute: InvoiceEnterpriseActivity = target as InvoiceEnterpriseActivity
    substitute.invoiceCategory = substitute.getIntent().getStringExtra("invoiceCategory")

    substitute.selectPrice = substitute.getIntent().getStringExtra("selectPrice")

    substitute.orderIds = substitute.getIntent().getStringExtra("orderIds")

    substitute.invoiceBean = substitute.getIntent().getParcelableExtra<InvoiceHistoryBean.DataBean.RecordsBean>("invoiceBean")
  }
}
