/*
 * On tap, logs an analytics event with the SKU and order ids, then routes through ARouter to the
 * gift choosing screen for the order in model, passing isFinish as true.
 */
package com.bellevex.kxlapp.activitys

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.bellevex.kxlapp.entity.RespOrderListBean
import com.umeng.analytics.MobclickAgent

internal class ChooseGiftClickListener2(
    private val outer: OrderListAdapter,
    private val position: Int,
    private val model: RespOrderListBean.DataBean.RecordsBean
) : View.OnClickListener {
    override fun onClick(v: View) {
        val map_statics = HashMap<String, String>()
        // Logged ids are read from the activity's list at position, so list must be non-null and
        // hold that index. A null id is logged as an empty string.
        map_statics["skuid"] =
            if ((outer.activity.list!!)[position].productSkuId != null) (outer.activity.list!!)[position].productSkuId else ""
        map_statics["orderId"] =
            if ((outer.activity.list!!)[position].id != null) (outer.activity.list!!)[position].id else ""
        run {
            MobclickAgent.onEvent(
                outer.activity,
                "event327", map_statics
            )
        }
        // Unlike the logged values, the route extras come from model.
        ARouter.getInstance().build("/app/user/order/OrderChooseGiftActivity")
            .withString("orderId", model.id)
            .withString("skuId", model.productSkuId)
            .withBoolean("isFinish", true).navigation()
    }
}
