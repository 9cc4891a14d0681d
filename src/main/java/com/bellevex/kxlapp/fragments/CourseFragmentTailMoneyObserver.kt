/*
 * Handles the list of pending balance-payment orders for a course. A single order goes straight to
 * the fragment's orderDetail with the sku id, and several orders open the order list screen. The
 * fragment's customeDialog is dismissed on the multi-order, empty and failure paths.
 */
package com.bellevex.kxlapp.fragments

import android.content.Context
import android.content.Intent

import com.bellevex.kxlapp.activitys.MyOrderListActivity
import com.bellevex.kxlapp.entity.PayOrderBean
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.exception.ApiException

/*
  课程 getTailMoneyOrderList
 */
class CourseFragmentTailMoneyObserver(private val f: CourseFragment,
                                      private val skuid: String,
                                      context: Context?) : BaseObserver<PayOrderBean>(context) {
    override fun onSuccess(result: PayOrderBean?) {
        // A non-zero code leaves the dialog as it is.
        if (result != null && result!!.code == 0) {
            if (result!!.data != null && result!!.data.isNotEmpty()) {
                if(result!!.data.size == 1){
                    // The dialog is not dismissed on this branch.
                    f.orderDetail(result!!.data[0],skuid)
                }else{
                    f.startActivity(Intent(f.activity,MyOrderListActivity::class.java))
                    f.customeDialog?.dismiss()
                }
            }else{
                f.customeDialog?.dismiss()
            }
        }

    }
    override fun onFail(e: ApiException?) {
        f.customeDialog?.dismiss()
    }
}
