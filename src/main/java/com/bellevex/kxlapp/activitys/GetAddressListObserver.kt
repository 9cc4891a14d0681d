/*
 * Decides where to send the user once the address list for an order has been fetched. With at
 * least one saved address the chooser screen opens; otherwise the add-address screen opens. Both
 * screens receive the order id.
 */
package com.bellevex.kxlapp.activitys

import android.content.Context
import android.content.Intent
import com.bellevex.kxlapp.entity.RespAddressListBean
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.exception.ApiException

class GetAddressListObserver(
    val activity: MyOrderListActivity,
    val orderID: String?,
    context: Context
) : BaseObserver<RespAddressListBean>(context) {
    override fun onSuccess(t: RespAddressListBean?) {
        // A null body, a nonzero code, null data or empty records all take the add-address branch,
        // which also passes fromOrder as true.
        if (t != null && t.code == 0 && t.data != null && t.data!!.records != null && t.data!!.records!!.isNotEmpty()) {
            activity.startActivity(
                Intent(activity, ChooseAddressActivity::class.java)
                    .putExtra("orderId", orderID)
            )
        } else {
            activity.startActivity(
                Intent(activity, IncreaseAddressActivity::class.java)
                    .putExtra("orderId", orderID)
                    .putExtra("fromOrder", true)
            )
        }
    }

    override fun onFail(e: ApiException?) {

    }
}
