/*
 * Applies the answer whether the course sku upgrades a class the user has bought: then the
 * upgrade button shows, with the bought sku and its price for the upgrade order; else it hides.
 * The buy button is enabled either way, and a sku picked to buy (isSelectToBuy) goes on to the
 * order.
 */
package com.bellevex.kxlapp.activitys

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.entity.RespVipSkuBean
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.exception.ApiException

class CourseDetailVipSkuObserver(private val activity: CourseDetailActivity, private val isSelectToBuy: Boolean, context: Context) :
        BaseObserver<RespVipSkuBean>(context) {
    override fun onSuccess(bean: RespVipSkuBean?) {
        val updateLl = activity.findViewById<LinearLayout>(R.id.updateLl)
        val base = bean?.data
        if (bean != null && bean.code == 0 && base != null && !base.baseSkuId.isNullOrEmpty()) {
            activity.baseSkuId = base.baseSkuId
            activity.price = base.price ?: "0"
            updateLl.visibility = View.VISIBLE
            updateLl.isEnabled = true
        } else {
            updateLl.visibility = View.GONE
        }
        activity.findViewById<TextView>(R.id.tv_buy).isEnabled = true
        if (isSelectToBuy) activity.signUp()
    }

    override fun onFail(e: ApiException?) {
        activity.findViewById<TextView>(R.id.tv_buy).isEnabled = true
    }
}
