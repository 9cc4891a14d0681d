/*
 * Shows the audit note for an order once its audit query returns. The activity's progress dialog
 * is dismissed first on both success and failure. A zero code with data passes auditNote, which
 * may be null, to showReasonPop along with the stored skuId, price and orderId. Other codes toast
 * the server message.
 */
package com.bellevex.kxlapp.activitys

import android.content.Context

import com.bellevex.kxlapp.entity.RespAuditBean
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.exception.ApiException

class AuditObserver(val activity: OrderDetailActivity?, val skuId: String, val price: String, val orderId: String, context: Context?) : BaseObserver<RespAuditBean>(context) {

    override fun onSuccess(t: RespAuditBean?) {
        if (activity!!.customeDialog != null) activity.customeDialog!!.dismiss()
        if (null != t) {
            if (t.code == 0 && null != t.data) {
                if (null != t.data.auditNote) {
                    activity.showReasonPop(t.data.auditNote, skuId, price, orderId)
                } else activity.showReasonPop(t.data.auditNote, skuId, price, orderId)
            } else {
                if (null != t.message) activity.toast(t.message)
            }
        }
    }

    override fun onFail(e: ApiException?) {
        if (activity!!.customeDialog != null) activity.customeDialog!!.dismiss()
    }

}
