/*
 * Copies the route's intent extras into RefundRecordListActivity's public fields when that
 * activity calls ARouter inject. Each extra key matches its field name.
 */
package com.bellevex.kxlapp.activitys

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.bellevex.kxlapp.entity.RespOrderListBean

class `RefundRecordListActivity$$ARouter$$Autowired`: ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as RefundRecordListActivity
        substitute.orderId = substitute.intent.getStringExtra("orderId")
        substitute.payAmt = substitute.intent.getStringExtra("payAmt")
        substitute.courseNum = substitute.intent.getStringExtra("courseNum")
        // A missing extra becomes null through the nullable cast. A value that is not an ArrayList
        // throws ClassCastException.
        substitute.orderItemList = substitute.intent.getSerializableExtra("orderItemList") as ArrayList<RespOrderListBean.DataBean.RecordsBean.OrderItemListBean>?
    }
}
