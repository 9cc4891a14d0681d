/*
 * When ARouter.inject is called on InvoiceQueryActivity, this copies the "pdfLink" string extra
 * from its intent onto the pdfLink field.
 */
package com.bellevex.kxlapp.activitys

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `InvoiceQueryActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target0: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val target = target0 as InvoiceQueryActivity
        val substitute = target.intent
        // getStringExtra returns null when the extra is absent, which replaces the "" default.
        // initData's isNullOrEmpty check handles both cases.
        target.pdfLink = substitute.getStringExtra("pdfLink")
    }
}
