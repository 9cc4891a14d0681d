/*
 * Applies a bought course sku's activity configuration to CourseDetailActivity: while its tail
 * money can be paid (paymentTimeStatus 1) the screen counts as in the activity (actFlag); a sku
 * picked to buy again (isSelectToBuy) goes on to the order.
 */
package com.bellevex.kxlapp.activitys

import android.content.Context

import com.bellevex.kxlapp.entity.ActConfigBean
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.exception.ApiException

class CourseDetailSkuActivityConfigObserver(private val activity: CourseDetailActivity, private val isSelectToBuy: Boolean, context: Context) :
        BaseObserver<ActConfigBean>(context) {
    override fun onSuccess(bean: ActConfigBean?) {
        if (bean != null && bean.code == 0 && bean.data != null) {
            activity.actFlag = activity.actFlag || bean.data.paymentTimeStatus == 1
        }
        if (isSelectToBuy) activity.signUp()
    }

    override fun onFail(e: ApiException?) {
    }
}
