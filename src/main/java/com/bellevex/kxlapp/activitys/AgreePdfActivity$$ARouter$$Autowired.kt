/*
 * Sets AgreePdfActivity.isFirst from the launching intent's "isFirst" boolean extra when ARouter
 * inject is called, keeping the current value if the extra is absent.
 */
package com.bellevex.kxlapp.activitys

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `AgreePdfActivity$$ARouter$$Autowired`(): ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any?) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute = target as AgreePdfActivity
    
    substitute.isFirst = substitute.intent.getBooleanExtra("isFirst", substitute.isFirst)
  }
}
