/*
 * On tap, passes one order's id to the host activity's getAddressList, or null when model is null.
 */
package com.bellevex.kxlapp.activitys

import android.view.View
import com.bellevex.kxlapp.entity.RespOrderListBean

internal class AddressListClickListener(
    private val outer: OrderListAdapter,
    private val model: RespOrderListBean.DataBean.RecordsBean?
) : View.OnClickListener {
    override fun onClick(v: View) {
        outer.activity.getAddressList(
            model?.id
        )
    }
}
