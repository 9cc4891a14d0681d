/*
 * Handles the gift-list response that follows a found gift. A response with code 0 and a non-empty
 * list shows the gift popup with the giftData given at construction. An empty or null list, a
 * nonzero code or a failed call runs the same day-keyed fallback as
 * MainFragmentChooseSkuNoteObserver. That fallback requests either the not-signed order list or
 * the not-addressed order list.
 */
package com.bellevex.kxlapp.fragments

import android.content.Context

import classcool_enterprise.zhixing.com.classcool_enterprise.utils.SPUtils

import com.bellevex.kxlapp.entity.BeanGiftList
import com.bellevex.kxlapp.entity.BeanManinGift
import com.bellevex.kxlapp.utils.ToolUtils
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.exception.ApiException

class MainFragmentGiftListObserver(private val fragment: MainFragment, private val giftData: BeanManinGift.Data, private val aloneMini:Boolean, using: Context):BaseObserver<BeanGiftList>(using) {

    override fun onSuccess(t: BeanGiftList?) {
        // `isNullOrEmpty` sends both a null and an empty list to the fallback.
        if (t?.code == 0 && !t.data.isNullOrEmpty()) {
            fragment.showGiftPop(giftData)
        } else {
            // The address popup is shown at most once per day
            if (SPUtils.getStringPreference(fragment.activity!!, "jswApp", "showAddressPop", "") != null &&
                SPUtils.getStringPreference(fragment.activity!!, "jswApp", "showAddressPop", "") == ToolUtils.getTodayDay()
            ) {
                // If showAddressPop equals today's value, getUserNotAddressOrderList is not
                // called, and aloneMini true ends the chain here.
                if(!aloneMini) fragment.getUserNotSignOrderList()
            } else fragment.getUserNotAddressOrderList(aloneMini)
        }
    }

    override fun onFail(e: ApiException?) {
        // A failed call runs the same fallback, and `!!` throws if the fragment has no activity at
        // this point.
        if (SPUtils.getStringPreference(fragment.activity!!, "jswApp", "showAddressPop", "") != null &&
            SPUtils.getStringPreference(fragment.activity!!, "jswApp", "showAddressPop", "") == ToolUtils.getTodayDay()
        ) {
            if(!aloneMini) fragment.getUserNotSignOrderList()
        } else fragment.getUserNotAddressOrderList(aloneMini)
    }
}
