/*
 * Logs an analytics event carrying the SKU and order ids, then opens the order detail screen with
 * the order id as the "orderId" extra.
 */
package com.bellevex.kxlapp.activitys

import android.content.Intent
import android.view.View
import com.bellevex.kxlapp.entity.RespOrderListBean
import com.umeng.analytics.MobclickAgent

internal class OrderDetailClickListener(
    private val outer: OrderListAdapter,
    private val position: Int,
    private val model: RespOrderListBean.DataBean.RecordsBean?
) : View.OnClickListener {
    override fun onClick(v: View) {
        val map_statics = HashMap<String, String>()
        // The logged ids come from the activity's list at position, which must be non-null and in
        // range, and null ids become empty strings. The screen gets model's id instead, or null
        // when model is null.
        map_statics["skuid"] =
            if ((outer.activity.list!!)[position].productSkuId != null) (outer.activity.list!!)[position].productSkuId else ""
        map_statics["orderId"] =
            if ((outer.activity.list!!)[position].id != null) (outer.activity.list!!)[position].id else ""
        run { MobclickAgent.onEvent(outer.activity, "event249", map_statics) }
        outer.activity.startActivity(
            Intent(outer.activity, OrderDetailActivity::class.java).putExtra(
                "orderId", model?.id
            )
        )
    }
}
