/*
 * Copies the lesperiodId and skuId intent extras into the matching public fields of an
 * InterviewDetailActivity when ARouter injection runs for it, as initView requests.
 */
package com.bellevex.kxlapp.activitys;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class InterviewDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The cast requires target to be an InterviewDetailActivity.
    InterviewDetailActivity substitute = (InterviewDetailActivity)target;
    substitute.lesperiodId = substitute.getIntent().getStringExtra("lesperiodId");
    substitute.skuId = substitute.getIntent().getStringExtra("skuId");
  }
}
