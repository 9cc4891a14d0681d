/*
 * Applies a course sku's detail to CourseDetailActivity: the sku becomes the screen's courseBean
 * (its spu, type and sale state with it), the description and answer tabs get their content, and
 * the screen then asks whether the user has bought it and collected it. isSelectToBuy goes on to
 * those answers: the sku was picked to buy it. Another answer shows its message.
 */
package com.bellevex.kxlapp.activitys

import android.content.Context
import android.widget.TextView

import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.entity.RespClassDetailBean
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.exception.ApiException

class CourseDetailGetDetailObserver(private val activity: CourseDetailActivity, private val isSelectToBuy: Boolean, context: Context) :
        BaseObserver<RespClassDetailBean>(context) {
    override fun onSuccess(bean: RespClassDetailBean?) {
        if (bean == null || bean.code != 0 || bean.data == null) {
            bean?.message?.let { activity.toast(it) }
            return
        }
        val data = bean.data
        activity.courseBean = data
        activity.spuId = data.spuId ?: ""
        activity.spuType = data.spuType ?: ""
        activity.shelfFlag = data.shelfFlag
        activity.courseDescriptionFragment?.setData(data)
        activity.courseAnswerFragment?.setData(data.answerImg)
        activity.findViewById<TextView>(R.id.tv_buy).isEnabled = true
        activity.isBySku(isSelectToBuy)
        activity.isSkuCollection()
    }

    override fun onFail(e: ApiException?) {
        activity.toast("请求失败")
    }
}
