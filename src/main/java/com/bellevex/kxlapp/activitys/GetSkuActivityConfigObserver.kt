/*
 * Fills one order row with a sku's activity configuration. The advance and payment start and end
 * times and the payment time status are copied from the response into the row at the given
 * position. Only that row is then redrawn through the adapter.
 */
package com.bellevex.kxlapp.activitys

import android.content.Context
import com.bellevex.kxlapp.entity.ActConfigBean
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.exception.ApiException

class GetSkuActivityConfigObserver(
    val activity: MyOrderListActivity,
    private val position: Int,
    context: Context
) : BaseObserver<ActConfigBean>(context) {
    override fun onSuccess(t: ActConfigBean?) {
        t?.run {
            if (t.code == 0 && t.data != null) {
                // Before indexing by position, the code checks only that the list is non-empty. A
                // nonzero code, null data or a failure leaves the row unchanged.
                if (activity.list!!.isNotEmpty()) {
                    // Each time field is copied only when it is non-null, so a missing value keeps
                    // what the row already held.
                    if (t.data!!.advanceStartTime != null)
                        activity.list!![position].advanceStartTime = t.data!!.advanceStartTime
                    if (t.data!!.advanceEndTime != null)
                        activity.list!![position].advanceEndTime = t.data!!.advanceEndTime
                    if (t.data!!.paymentStartTime != null)
                        activity.list!![position].paymentStartTime = t.data!!.paymentStartTime
                    if (t.data!!.paymentEndTime != null)
                        activity.list!![position].paymentEndTime = t.data!!.paymentEndTime
                    activity.list!![position].paymentTimeStatus = t.data!!.paymentTimeStatus

                    // Unlike the times, paymentTimeStatus was written even when null, which clears
                    // any earlier value before the row is redrawn.
                    activity.adapter!!.notifyItemChanged(position)
                }
            }
        }
    }

    override fun onFail(e: ApiException?) {

    }
}
