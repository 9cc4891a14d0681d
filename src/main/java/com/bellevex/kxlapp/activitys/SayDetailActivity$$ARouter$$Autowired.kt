/*
 * Copies the "id" and "type" string extras from a SayDetailActivity's launch intent into its
 * fields when ARouter injects that activity.
 */
package com.bellevex.kxlapp.activitys

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `SayDetailActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(`object`: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = `object` as SayDetailActivity
        // getStringExtra returns null for a missing key, so the elvis keeps the field's current
        // value, which starts as "".
        substitute.id = substitute.intent.getStringExtra("id") ?: substitute.id
        substitute.type = substitute.intent.getStringExtra("type") ?: substitute.type
    }
}
