/*
 * Fills InvoiceQueryEnterpriseActivity.invoiceBean from the launching Intent when ARouter injects
 * the activity.
 */
package com.bellevex.kxlapp.activitys

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter finds this injector by the class name "<target>$$ARouter$$Autowired"
class `InvoiceQueryEnterpriseActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as InvoiceQueryEnterpriseActivity
        // getParcelableExtra returns null when the key "invoiceBean" is absent, which leaves the
        // field null.
        substitute.invoiceBean = substitute.intent.getParcelableExtra("invoiceBean")
    }
}
