/*
 * The refund button of an order row, one per refund button status of the order: "1" completes the
 * refund's details, "2" shows the refund, "3" lists its records.
 */
package com.bellevex.kxlapp.activitys

import android.widget.AdapterView

import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.kxlapp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.kxlapp.entity.RespOrderListBean

internal class OrderESRefoundAdapter(
    private val outer: OrderListAdapter,
    collection: Collection<String>,
    private val model: RespOrderListBean.DataBean.RecordsBean,
    private val row: Int,
    private val refoundType: List<String>,
    layoutId: Int,
    listener: AdapterView.OnItemClickListener
) : BaseRecyclerAdapter<String>(collection, layoutId, listener) {
    override fun onBindViewHolder(holder: SmartViewHolder?, status: String?, position: Int) {
        holder?.text(R.id.refoundTv, when (status) {
            "1" -> "完善退款信息"
            "2" -> "查看退款"
            else -> "退款记录"
        })
    }
}
