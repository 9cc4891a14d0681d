/*
 * Copies intent extras into a RefundSubmitActivity's fields when ARouter injects it. The string
 * extras fill orderId, payAmt and courseNum, and a serializable extra fills orderItemList. A
 * target of any other type fails the cast.
 */
package com.bellevex.kxlapp.activitys

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.bellevex.kxlapp.entity.RespOrderListBean

// ARouter finds this class by name
class `RefundSubmitActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as RefundSubmitActivity
        substitute.orderId = substitute.getIntent().getStringExtra("orderId")
        substitute.payAmt = substitute.getIntent().getStringExtra("payAmt")
        substitute.courseNum = substitute.getIntent().getStringExtra("courseNum")
        // The cast is to a nullable list, so a missing extra leaves orderItemList as it was.
        substitute.orderItemList = substitute.getIntent().getSerializableExtra("orderItemList") as ArrayList<RespOrderListBean.DataBean.RecordsBean.OrderItemListBean>? ?: substitute.orderItemList
    }
}
