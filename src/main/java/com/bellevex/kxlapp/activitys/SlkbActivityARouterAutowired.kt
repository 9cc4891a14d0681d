/*
 * ARouter injector for SlkbActivity that copies the "skuId" and "hoverTitle" string extras from
 * the activity's intent into its public fields.
 */
package com.bellevex.kxlapp.activitys

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter finds this class by its name
class `SlkbActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(o: Any?) {
        serializationService =
            ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws if inject receives anything but an SlkbActivity, and a missing extra
        // sets the field to null.
        val substitute = o as SlkbActivity
        substitute.skuId = substitute.intent.getStringExtra("skuId")
        substitute.hoverTitle = substitute.intent.getStringExtra("hoverTitle")
    }
}
