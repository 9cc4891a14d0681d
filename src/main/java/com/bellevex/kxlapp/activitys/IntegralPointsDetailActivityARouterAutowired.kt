/*
 * Copies the "id" intent extra into IntegralPointsDetailActivity.id when ARouter injects that
 * activity.
 */
package com.bellevex.kxlapp.activitys

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter looks this class up by name when injecting IntegralPointsDetailActivity
class `IntegralPointsDetailActivity$$ARouter$$Autowired`:ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(
                SerializationService::class.java
        )
        val substitute =
            target as IntegralPointsDetailActivity
        // getStringExtra returns null when the extra is absent, which replaces the field's
        // empty-string default with null.
        substitute.id = substitute.intent.getStringExtra("id")

    }

}
