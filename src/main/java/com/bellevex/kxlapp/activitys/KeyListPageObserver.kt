/*
 * Handles the product SKU list fetched for an order detail screen and starts the next request. On
 * a zero code the result, even when null, replaces productBean. A non-empty list then triggers
 * getAbleValSet with the same spuId and keyValJson, and other codes toast the server message.
 */
package com.bellevex.kxlapp.activitys

import android.content.Context

import androidx.recyclerview.widget.RecyclerView

import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.entity.RespProductBean
import com.bellevex.kxlapp.utils.ToastUtil
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.exception.ApiException

class KeyListPageObserver(val activity: OrderDetailActivity?, val spuId: String, val keyValJson: String, context: Context?) : BaseObserver<RespProductBean>(context) {

    override fun onSuccess(t: RespProductBean?) {
        if (null != t) {
            if (t.code == 0) {
                activity!!.productBean = t.data
                if (null != t.data && t.data!!.isNotEmpty()) {
                    activity.getAbleValSet(
                        spuId, keyValJson
                    )
                } else {
                    // With no SKUs, the first order item is marked hidden and the list is redrawn.
                    // This only happens when orders exist and productRl already has an adapter;
                    // otherwise nothing changes.
                    if (null != activity.orderList && activity.orderList!!.isNotEmpty()) {
                        if (activity.findViewById<RecyclerView>(R.id.productRl).adapter != null) {
                            activity.orderList!![0].isHide = true
                            activity.findViewById<RecyclerView>(R.id.productRl).adapter!!.notifyDataSetChanged()
                        }
                    }
                }
            } else {
                if (null != t.message) ToastUtil.showShort(activity, t.message)
            }
        }
    }

    override fun onFail(e: ApiException?) {
    }

}
