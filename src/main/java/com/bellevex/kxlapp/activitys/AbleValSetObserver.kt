/*
 * Merges the list of product entries already in use into the SKU state of an order detail screen.
 * Nothing changes unless the code is zero, the list is non-empty and productBean is already set.
 * Then the list is appended to productUsedList, dataSet is rebuilt by SkuFilterUtil.parseData, and
 * initData is given keyValJson.
 */
package com.bellevex.kxlapp.activitys

import android.content.Context

import com.bellevex.kxlapp.entity.RespProductUseBean
import com.bellevex.kxlapp.utils.SkuFilterUtil
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.exception.ApiException

class AbleValSetObserver(val activity: OrderDetailActivity?, val keyValJson: String, context: Context) : BaseObserver<RespProductUseBean>(context) {

    override fun onSuccess(t: RespProductUseBean?) {
        if (null != t) {
            if (t.code == 0) {
                val avaData = t.data
                if (null != avaData && !avaData.isEmpty() && null != activity!!.productBean) {
                    activity!!.productUsedList.addAll(t.data)
                    val useList = t.data
                    val nofilterList = activity.productBean!!
                    activity.dataSet = SkuFilterUtil.parseData(useList, nofilterList)
                    SkuFilterUtil.initData(activity.productBean!!, keyValJson)
                }
            }
        }
    }

    override fun onFail(e: ApiException?) {
    }

}
