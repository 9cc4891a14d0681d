/*
 * A tap on a goods line of an order row opens that order's detail, as a tap on the row does.
 */
package com.bellevex.kxlapp.activitys

import android.view.View
import android.widget.AdapterView

import com.bellevex.kxlapp.entity.RespOrderListBean

internal class ItemClickListener(
    private val outer: OrderListAdapter,
    private val position: Int,
    private val model: RespOrderListBean.DataBean.RecordsBean
) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View, itemPosition: Int, id: Long) {
        OrderDetailClickListener(outer, position, model).onClick(view)
    }
}
