/*
 * On tap, records an analytics event with the SKU and order ids, then routes through ARouter to
 * the gift choosing screen for that order, with isFinish set to true.
 */
package com.bellevex.kxlapp.activitys

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.bellevex.kxlapp.entity.RespOrderListBean
import com.umeng.analytics.MobclickAgent

internal class ChooseGiftClickListener(
    private val outer: OrderListAdapter,
    private val position: Int,
    private val model: RespOrderListBean.DataBean.RecordsBean
) : View.OnClickListener {
    override fun onClick(v: View) {
        val map_statics = HashMap<String, String>()
        // The event ids come from the activity's list at position, not from model. So list must be
        // non-null and contain that index, and null ids are sent as empty strings.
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
        // Navigation uses model's ids, which may differ from the logged ones if list has changed
        // since binding.
        ARouter.getInstance().build("/app/user/order/OrderChooseGiftActivity")
            .withString("orderId", model.id)
            .withString("skuId", model.productSkuId)
            .withBoolean("isFinish", true).navigation()
    }
}
