/*
 * Copies intent extras into AskQuestionActivity's fields when ARouter calls inject; the target
 * must be an AskQuestionActivity or the cast throws.
 */
package com.bellevex.kxlapp.activitys

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter locates this injector by its class name, so the name must stay as is.
class `AskQuestionActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null


    override fun inject(target: Any) {

        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)

        val substitute: AskQuestionActivity = target as AskQuestionActivity
        // A missing askIntentType or mAskId extra keeps the field's current value (a new question
        // has no id).
        substitute.askIntentType = substitute.intent.getIntExtra("askIntentType", substitute.askIntentType)

        substitute.mAskId = substitute.intent.getStringExtra("mAskId") ?: substitute.mAskId

    }
}
