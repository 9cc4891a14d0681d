/*
 * Handles the server reply to a request that removes one list item from the user's collection.
 * When the reply code is 0, it marks the item in the fragment's sayList as not collected ("1"),
 * lowers its collection count by one and notifies the adapter. Otherwise it shows the server
 * message.
 */
package com.bellevex.kxlapp.fragments

import android.content.Context

import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.entity.RespBaseInfo
import com.bellevex.kxlapp.utils.ToastUtil
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.exception.ApiException

/**
 *     @desc   : 发现-说课堂 fragment(内容) 取消收藏(数量减一)
 */
class DelJssUserCollectionObserver(private val fragment: SayLessonFragment, private val position: Int, context: Context) :
        BaseObserver<RespBaseInfo>(context) {
    /**
     * The item is changed only after the server confirms, so a rejected request leaves the count
     * as it was.
     */
    override fun onSuccess(t: RespBaseInfo?) {
        if (t != null && t.code == 0) {
            if (fragment.sayList != null && position in fragment.sayList!!.indices && fragment.sayList!![position] != null) {
                fragment.sayList!![position].okCollection = "1"
                fragment.sayList!![position].numCollectionReal =
                        (fragment.sayList!![position].numCollectionReal!!.toInt() - 1).toString()
                // The count text and the icon are each notified with their view id as the change
                // payload, so a count of "5" is already "4" when these calls run.
                fragment.sayAdapter!!.notifyItemChanged(position, R.id.tvItemCollectorNum)
                fragment.sayAdapter!!.notifyItemChanged(position, R.id.ivItemCollector)
            }
        } else if (t?.message != null && t.message.isNotBlank()) {
            ToastUtil.showShort(fragment.activity!!, t.message)
        }
    }

    /**
     * A network failure leaves the item unchanged and shows nothing.
     */
    override fun onFail(e: ApiException?) {

    }
}
