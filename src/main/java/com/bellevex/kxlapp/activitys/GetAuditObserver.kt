/*
 * Receives an order's audit details and passes the audit note to the activity's reason popup. The
 * sku id, price and order id captured at construction go along with it. The loading dialog is
 * dismissed on both success and failure.
 */
package com.bellevex.kxlapp.activitys

import android.content.Context
import com.bellevex.kxlapp.entity.RespAuditBean
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.exception.ApiException

class GetAuditObserver(
    val activity: MyOrderListActivity,
    val skuId: String?,
    val price: String?,
    val orderId: String?,
    context: Context
) : BaseObserver<RespAuditBean>(context) {

    override fun onSuccess(t: RespAuditBean?) {
        activity.customeDialog?.dismiss()
        t?.run {
            // A nonzero code or missing data shows the server message instead, when one is
            // present.
            if (t.code == 0 && t.data != null) {
                activity.showReasonPop(t.data!!.auditNote, skuId, price, orderId)
            } else
                t.message?.let { activity.toast(it) }
        }
    }

    override fun onFail(e: ApiException?) {
        activity.customeDialog?.dismiss()
    }
}
