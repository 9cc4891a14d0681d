/*
 * Handles the server's reply to reserving, or cancelling a reservation for, the public course at
 * one position in the fragment's publicList. On code 0 it flips that item's order flag, adjusts
 * its buyer count to match and refreshes just that row through publicAdapter. If a begin date was
 * given, it also shows a PublicToastFragment with that date. Any other reply that has a message is
 * shown as a short toast.
 */
package com.bellevex.kxlapp.fragments

import android.content.Context
import com.bellevex.TVideos.fragments.dialog.PublicToastFragment
import com.bellevex.kxlapp.entity.RespBaseInfo
import com.bellevex.kxlapp.utils.ToastUtil
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.exception.ApiException

class MainFragmentOrderPcourseObserver(
    private val fragment: MainFragment,
    private val position: Int,
    private val beginDate: String?,
    context: Context
) : BaseObserver<RespBaseInfo>(context){
    override fun onSuccess(t: RespBaseInfo?) {
        if (t != null&&t.code==0) {
            // Toggle the reservation and keep the buyer count in step with it
            fragment.publicList!![position].orderFlag=
                !fragment.publicList!![position].isOrderFlag
            // For example, reserving moves buyers from 5 to 6 and cancelling moves 6 back to 5,
            // while a count already at 0 stays at 0 and never goes negative.
            if (fragment.publicList!![position].isOrderFlag){
                fragment.publicList!![position].buyers=fragment.publicList!![position].buyers+1
            }else if (fragment.publicList!![position].buyers>0){
                fragment.publicList!![position].buyers=fragment.publicList!![position].buyers-1

            }
            // Only this row is redrawn, so position must still point at the same item in
            // publicList.
            fragment.publicAdapter!!.notifyItemChanged(position)
            if (!beginDate.isNullOrEmpty()){
                PublicToastFragment().newInstance(beginDate)
                    .show(fragment.childFragmentManager,"PublicToastFragment")
            }
        }else if (t != null&&t.message!=null){
            ToastUtil.showShort(fragment.activity,t.message)
        }
    }
    override fun onFail(e: ApiException?) {
    }
}
