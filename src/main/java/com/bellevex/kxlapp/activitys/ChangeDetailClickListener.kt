/*
 * Logs a tap event to the analytics agent, then opens the change detail screen for one order,
 * passing its id as the "orderId" extra.
 */
package com.bellevex.kxlapp.activitys

import android.content.Intent
import android.view.View
import com.bellevex.kxlapp.entity.RespOrderListBean
import com.umeng.analytics.MobclickAgent

internal class ChangeDetailClickListener(
    private val outer: OrderListAdapter,
    private val model: RespOrderListBean.DataBean.RecordsBean?
) : View.OnClickListener {
    override fun onClick(v: View) {
        run { MobclickAgent.onEvent(outer.activity, "event307") }
        // A null model sends a null order id.
        outer.activity.startActivity(
            Intent(outer.activity, ChangeDetailActivity::class.java).putExtra(
                "orderId", model?.id
            )
        )
    }
}
