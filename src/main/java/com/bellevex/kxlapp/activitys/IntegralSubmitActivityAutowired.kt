/*
 * Copies the IntegralSubmitActivity launch extras goodsId, goodsImg, goodsName and pointNum into
 * its fields when ARouter injects the activity. A missing string extra becomes null, replacing the
 * field's empty-string default.
 */
package com.bellevex.kxlapp.activitys

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

open class `IntegralSubmitActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as IntegralSubmitActivity
        substitute.goodsId = substitute.intent.getStringExtra("goodsId")
        substitute.goodsImg = substitute.intent.getStringExtra("goodsImg")
        substitute.goodsName = substitute.intent.getStringExtra("goodsName")
        // A missing pointNum extra keeps the field's current value, 0 by default.
        substitute.pointNum = substitute.intent.getIntExtra("pointNum", substitute.pointNum)
    }
}
