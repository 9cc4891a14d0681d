/*
 * Copies launch-intent extras into MockAnswerCardActivity's fields when initView calls ARouter
 * inject, using the field names as extra keys.
 */
package com.bellevex.kxlapp.activitys;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bellevex.kxlapp.entity.AnswerCardItemBean;

import java.util.ArrayList;

public class MockAnswerCardActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  @SuppressWarnings("unchecked")
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MockAnswerCardActivity substitute = (MockAnswerCardActivity) target;
    // Primitive extras fall back to the field's current value, so a missing mockType stays 0.
    substitute.mockType = substitute.getIntent().getIntExtra("mockType", substitute.mockType);
    substitute.isScore = substitute.getIntent().getBooleanExtra("isScore", substitute.isScore);
    substitute.topicPosition = substitute.getIntent().getIntExtra("topicPosition", substitute.topicPosition);
    // answerList has no fallback: it takes the serializable extra as it is and replaces the empty
    // list the field started with.
    substitute.answerList =
        (ArrayList<AnswerCardItemBean>) substitute.getIntent().getSerializableExtra("answerList");
  }
}
