/*
 * Handles an order-detail reply. When it has code 0 and data, OrderPayActivity is started with the
 * SKU and order ids from the constructor plus the amount and a sign flag from the reply. The
 * fragment's customeDialog is closed on both success and failure.
 */
package com.bellevex.kxlapp.fragments

import android.content.Context
import android.content.Intent

import com.bellevex.kxlapp.activitys.OrderPayActivity
import com.bellevex.kxlapp.entity.OrderDetailBean
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.exception.ApiException

class CourseOrderDetailObserver(private val fragment: CourseFragment,private val skuid: String,private val orderId: String,context: Context?) :
    BaseObserver<OrderDetailBean>(context) {
    override fun onSuccess(t: OrderDetailBean?) {

        if (t != null && t.code == 0 && t.data!= null) {
            // The sign extra is true only when signType equals the string "1". Any other value,
            // null included, gives false.
            fragment.startActivity(
                Intent(fragment.activity,OrderPayActivity::class.java).putExtra("skuId",skuid)
                    .putExtra("sign",t.data.signType=="1")
                    .putExtra("orderId",orderId)
                    .putExtra("price",t.data.payAmt)
            )
            fragment.customeDialog?.dismiss()
        }
        fragment.customeDialog?.dismiss()
    }

    override fun onFail(e: ApiException?) {
        fragment.customeDialog?.dismiss()
    }
}
