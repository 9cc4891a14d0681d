/*
 * Fills a ClassNoticeActivity's skuId field from the "skuId" string extra of its intent whenever
 * ARouter injects the activity.
 */
package com.bellevex.kxlapp.activitys

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `ClassNoticeActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)

        // A target of any other type throws ClassCastException.
        val substitute = target as ClassNoticeActivity
        // If the extra is missing, skuId becomes null.
        substitute.skuId = substitute.intent.getStringExtra("skuId")
    }
}
