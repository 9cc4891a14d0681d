/*
 * Copies the "contentTitle" string extra from the launching intent into
 * `AskQaActivity.contentTitle` when ARouter's `inject` is called on that activity.
 */
package com.bellevex.kxlapp.activitys

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter finds this injector by the name "<target class>$$ARouter$$Autowired"
class `AskQaActivity$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The target must be an `AskQaActivity`; any other object throws `ClassCastException`
        // here.
        val substitute: AskQaActivity = target as AskQaActivity
        // A missing extra sets the field to null, which replaces its "" default.
        substitute.contentTitle = substitute.intent.getStringExtra("contentTitle")
    }
}
