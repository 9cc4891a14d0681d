/*
 * Copies the intent extras "orderId", "skuId" and "isFinish" into the matching
 * OrderChooseGiftActicity fields when ARouter.inject is called on that activity. The target must
 * be that activity, or the cast fails.
 */
package com.bellevex.kxlapp.activitys

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `OrderChooseGiftActicity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as OrderChooseGiftActicity
        substitute.orderId = substitute.getIntent().getStringExtra("orderId")
        substitute.skuId = substitute.getIntent().getStringExtra("skuId")
        // A missing isFinish extra keeps the field's current value, which starts as false.
        substitute.isFinish = substitute.getIntent().getBooleanExtra("isFinish", substitute.isFinish)
    }
}
