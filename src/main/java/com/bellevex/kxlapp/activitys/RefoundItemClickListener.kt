/*
 * A tap on an order row's refund button opens the refund screen for its status (see
 * OrderESRefoundAdapter) with the order's id, amount, number of goods and goods lines.
 */
package com.bellevex.kxlapp.activitys

import android.content.Intent
import android.view.View
import android.widget.AdapterView

import com.bellevex.kxlapp.entity.RespOrderListBean

internal class RefoundItemClickListener(
    private val outer: OrderListAdapter,
    private val refoundType: List<String>,
    private val model: RespOrderListBean.DataBean.RecordsBean,
    private val position: Int
) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, itemPosition: Int, id: Long) {
        val screen = when (refoundType[itemPosition]) {
            "1" -> RefundSubmitActivity::class.java
            "2" -> RefundDetailActivity::class.java
            else -> RefundRecordListActivity::class.java
        }
        val items = ArrayList(model.orderItemList ?: listOf())
        outer.activity.startActivity(Intent(outer.activity, screen)
            .putExtra("orderId", model.id)
            .putExtra("payAmt", model.payAmt)
            .putExtra("courseNum", items.size.toString())
            .putExtra("orderItemList", items))
    }
}
