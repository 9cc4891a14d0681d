/*
 * Handles the reply to a cancel-order request from MyOrderListActivity. The activity's progress
 * dialog is dismissed on both success and failure. On a zero code the row at the given position is
 * updated in place and redrawn; otherwise the server message is shown as a toast.
 */
package com.bellevex.kxlapp.activitys

import android.content.Context
import com.bellevex.kxlapp.entity.RespBaseInfo
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.exception.ApiException

class CancelOrderObserver(
    val activity: MyOrderListActivity,
    private val position: Int,
    context: Context
) : BaseObserver<RespBaseInfo>(context) {
    override fun onSuccess(t: RespBaseInfo?) {
        activity.customeDialog?.dismiss()
        t?.run {
            // Zero means success, and the row object is changed directly instead of reloading the
            // list, so only this one item is refreshed.
            if (t.code == 0) {
                activity.list!![position].orderState = "6"
                activity.list!![position].auditStatus = "9"
                activity.adapter?.notifyItemChanged(position)
            } else
                t.message?.let { activity.toast(it) }
        }
    }

    override fun onFail(e: ApiException?) {
        activity.customeDialog?.dismiss()
    }
}
