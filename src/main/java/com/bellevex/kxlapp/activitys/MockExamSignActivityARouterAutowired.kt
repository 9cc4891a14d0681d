/*
 * Fills MockExamSignActivity's mockId from the launching Intent's "mockId" string extra when
 * ARouter injects its autowired fields.
 */
package com.bellevex.kxlapp.activitys

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `MockExamSignActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val `substitute` = `object` as MockExamSignActivity
        // The cast fails for any object that is not a MockExamSignActivity, and a missing extra
        // leaves mockId null.
        `substitute`.mockId = `substitute`.intent.getStringExtra("mockId")
    }
}
