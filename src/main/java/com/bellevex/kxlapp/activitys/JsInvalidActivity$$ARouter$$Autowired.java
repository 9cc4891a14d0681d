/*
 * When ARouter injects a JsInvalidActivity, reads the "phoneStr" and "type" extras from its
 * launching intent into the matching fields.
 */
package com.bellevex.kxlapp.activitys;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class JsInvalidActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    JsInvalidActivity substitute = (JsInvalidActivity)target;
    substitute.phoneStr = substitute.getIntent().getStringExtra("phoneStr");
    // Passes the field's current value as the default, so a missing extra leaves type at 0.
    substitute.type = substitute.getIntent().getIntExtra("type", substitute.type);
  }
}
