/*
 * Handles the reply to a class change on an order detail screen. A zero code clears the screen's
 * class state. It then either opens payment when hasBuy is set or reloads the order by orderId,
 * and in both cases calls deleteCourse and posts a ChangeClassEvent. Any other code shows the
 * server message as a toast, and null replies and failures are ignored.
 */
package com.bellevex.kxlapp.activitys

import android.content.Context
import android.content.Intent

import com.bellevex.kxlapp.entity.RespChangeBean
import com.bellevex.kxlapp.event.ChangeClassEvent
import com.bellevex.kxlapp.utils.ToastUtil
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.exception.ApiException

import org.greenrobot.eventbus.EventBus

class ChangeClazzObserver(val activity: OrderDetailActivity?, val hasBuy: Boolean, val money: String, val orderId: String, context: Context?) : BaseObserver<RespChangeBean>(context) {

    override fun onSuccess(t: RespChangeBean?) {
        if (null != t) {
            if (t.code == 0) {
                activity!!.setClass(false)
                if (hasBuy) {
                    // Null ids from the reply become empty strings, and the price extra is the
                    // money passed in, not a value from the reply.
                    activity.startActivity(
                        Intent(activity, OrderPayActivity::class.java).putExtra(
                            "skuId", if (null != t.data.originalSkuId) t.data.originalSkuId else ""
                        ).putExtra("orderId", if (null != t.data!!.orderId) t.data!!.orderId else "")
                            .putExtra("price", money)
                    )

                } else {
                    activity.orderDetail(orderId)
                }
                activity.deleteCourse()
                EventBus.getDefault().post(ChangeClassEvent())
            } else {
                if (null
                    != t.message
                ) ToastUtil.showShort(activity, t.message)
            }
        }
    }

    override fun onFail(e: ApiException?) {
    }

}
