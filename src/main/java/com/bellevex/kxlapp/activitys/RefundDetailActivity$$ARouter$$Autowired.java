/*
 * Copies intent extras into RefundDetailActivity's fields when initView calls ARouter inject. The
 * keys match those used when routing to the record list.
 */
package com.bellevex.kxlapp.activitys;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class RefundDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    RefundDetailActivity substitute = (RefundDetailActivity)target;
    // Each assignment replaces the field's Kotlin default, so a missing extra leaves the field
    // null.
    substitute.orderId = substitute.getIntent().getStringExtra("orderId");
    substitute.payAmt = substitute.getIntent().getStringExtra("payAmt");
    substitute.courseNum = substitute.getIntent().getStringExtra("courseNum");
    substitute.orderItemList = (java.util.ArrayList<com.bellevex.kxlapp.entity.RespOrderListBean.DataBean.RecordsBean.OrderItemListBean>) substitute.getIntent().getSerializableExtra("orderItemList");
  }
}
