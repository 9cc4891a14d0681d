/*
 * On tap, logs an analytics event with the SKU and order ids, then opens the order detail screen
 * for the order in model.
 */
package com.bellevex.kxlapp.activitys

import android.content.Intent
import android.view.View
import com.bellevex.kxlapp.entity.RespOrderListBean
import com.umeng.analytics.MobclickAgent

internal class OrderDetailClickListener2(
    private val outer: OrderListAdapter,
    private val position: Int,
    private val model: RespOrderListBean.DataBean.RecordsBean?
) : View.OnClickListener {
    override fun onClick(v: View) {
        val map_statics = HashMap<String, String>()
        // The logged ids are read from the activity's list at position, so list must be non-null
        // and hold that index, and a null id is sent as an empty string.
        map_statics["skuid"] =
            if ((outer.activity.list!!)[position].productSkuId != null) (outer.activity.list!!)[position].productSkuId else ""
        map_statics["orderId"] =
            if ((outer.activity.list!!)[position].id != null) (outer.activity.list!!)[position].id else ""
        run { MobclickAgent.onEvent(outer.activity, "event249", map_statics) }
        // The "orderId" extra comes from model, not from list, and is null when model is null.
        outer.activity.startActivity(
            Intent(outer.activity, OrderDetailActivity::class.java).putExtra(
                "orderId", model?.id
            )
        )
    }
}
