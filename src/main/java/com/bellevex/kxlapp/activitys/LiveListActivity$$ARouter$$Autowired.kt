/*
 * Copies launch parameters from the Intent onto a LiveListActivity's fields when ARouter.inject is
 * called with that activity.
 */
package com.bellevex.kxlapp.activitys

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * ARouter按类名查找的注入类，从Intent中读取LiveListActivity的参数
 */
class `LiveListActivity$$ARouter$$Autowired` : ISyringe{

    private var serializationService : SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as LiveListActivity
        // skuId takes the extra as given, while each boolean falls back to the field's current
        // value, false by default, when its extra is absent.
        substitute.skuId = substitute.intent.getStringExtra("skuId")
        substitute.hasWritten = substitute.intent.getBooleanExtra("hasWritten",substitute.hasWritten)
        substitute.hasMeet = substitute.intent.getBooleanExtra("hasMeet",substitute.hasMeet)
        substitute.hasInterveiw = substitute.intent.getBooleanExtra("hasInterveiw",substitute.hasInterveiw)
    }


}
