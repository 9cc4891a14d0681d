/*
 * Decides where to send the user after the address list for an order is fetched. At least one
 * record opens ChooseAddressActivity. Anything else, including a null reply, missing data or a
 * non-zero code, opens IncreaseAddressActivity with fromOrder set. Both carry orderId, and
 * failures open nothing.
 */
package com.bellevex.kxlapp.activitys

import android.content.Context
import android.content.Intent

import com.bellevex.kxlapp.entity.RespAddressListBean
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.exception.ApiException

class AddressListObserver(val activity: OrderDetailActivity?, val orderId: String, context: Context?) : BaseObserver<RespAddressListBean>(context) {

    override fun onSuccess(t: RespAddressListBean?) {
        if (null != t && t.code == 0 && null != t.data && null != t.data.records && t.data.records.isNotEmpty()) {
            activity!!.startActivity(Intent(activity, ChooseAddressActivity::class.java).putExtra("orderId", orderId))
        } else { //需要再添加一个地址
            activity!!.startActivity(Intent(activity, IncreaseAddressActivity::class.java).putExtra("orderId", orderId).putExtra("fromOrder", true))
        }
    }

    override fun onFail(e: ApiException?) {
    }

}
