/*
 * Handles the gift lookup for MainFragment. A response with code 0 and data passes the data's
 * productSkuId, the data itself and aloneMini to getGiftList. Any other response, and a failed
 * call, fall back to the order-list chain, which is chosen by comparing the stored showAddressPop
 * value with ToolUtils.getTodayDay().
 */
package com.bellevex.kxlapp.fragments

import android.content.Context

import classcool_enterprise.zhixing.com.classcool_enterprise.utils.SPUtils

import com.bellevex.kxlapp.entity.BeanManinGift
import com.bellevex.kxlapp.utils.ToolUtils
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.exception.ApiException

class MainFragmentChooseSkuNoteObserver(private val fragment: MainFragment, private val aloneMini:Boolean, using: Context):BaseObserver<BeanManinGift>(using) {

    override fun onSuccess(t: BeanManinGift?) {

        // A nonzero code or null data both go to the fallback branch.
        if (t?.code == 0 && t.data != null) {
            fragment.getGiftList(t.data!!.productSkuId, t.data!!, aloneMini)
        } else {
            // The address popup is shown at most once per day
            if (SPUtils.getStringPreference(fragment.activity!!, "jswApp", "showAddressPop", "") != null &&
                SPUtils.getStringPreference(fragment.activity!!, "jswApp", "showAddressPop", "") == ToolUtils.getTodayDay()
            ) {
                // When the stored day matches today, the not-addressed list is skipped, and with
                // aloneMini true nothing more is requested.
                if(!aloneMini) fragment.getUserNotSignOrderList()
            } else fragment.getUserNotAddressOrderList(aloneMini)
        }
    }

    override fun onFail(e: ApiException?) {

        // A failed call takes the same fallback as an unsuccessful response, and
        // `fragment.activity` must be non-null or `!!` throws.
        if (SPUtils.getStringPreference(fragment.activity!!, "jswApp", "showAddressPop", "") != null &&
            SPUtils.getStringPreference(fragment.activity!!, "jswApp", "showAddressPop", "") == ToolUtils.getTodayDay()
        ) {
            if(!aloneMini) fragment.getUserNotSignOrderList()
        } else fragment.getUserNotAddressOrderList(aloneMini)
    }
}
