/*
 * ARouter calls this injector through ISyringe to copy the "skuId" string extra from the target
 * activity's intent into its skuId field.
 */
package com.bellevex.kxlapp.activitys

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter finds this injector by the name "<target class>$$ARouter$$Autowired"
class `CourseLessonListActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The unchecked cast throws ClassCastException for any other target type.
        val substitute = target as CourseLessonListActivity
        substitute.skuId =
            substitute.intent.getStringExtra("skuId")
    }
}
