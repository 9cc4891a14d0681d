/*
 * Handles the response of a request that loads lesson periods for the record at one position of
 * the fragment's list, writing them into that record and marking whether it has any. Success and
 * failure both dismiss the MyClassDetailActivity dialog, then refresh whichever adapter the
 * fragment's spuType selects. The list must already hold a ClassCourseBean.DataBean.RecordsBean at
 * that position when the response arrives.
 */
package com.bellevex.kxlapp.fragments

import android.content.Context
import com.bellevex.kxlapp.activitys.MyClassDetailActivity
import com.bellevex.kxlapp.entity.ClassCourseItemBean
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.exception.ApiException

/**
 * position indexes fragment.list and is also the group index given to groupAdapter, so the two
 * must line up.
 */
class ClassDetailMeetFragmentGetItemList1(
    private val fragment: ClassDetailMeetFragment,
    private val position: Int,
    context: Context?,
) : BaseObserver<ClassCourseItemBean>(context) {
    override fun onSuccess(t: ClassCourseItemBean?) {
        t?.let {
            val listData = t.data
            if (t.code == 0) {
                if (listData != null) {
                    if (listData.isNotEmpty()) {
                        // A missing listLesperiod is created first, and existing entries are
                        // cleared before filling, so a response of 3 periods leaves exactly those
                        // 3 and sets showTag to "1".
                        if (fragment.list!![position].listLesperiod == null) {
                            fragment.list!![position].listLesperiod = ArrayList()
                        }

                        fragment.list!![position].listLesperiod!!.clear()
                        fragment.list!![position].listLesperiod!!.addAll(listData)

                        fragment.list!![position].showTag = "1"
                    } else {
                        fragment.list!![position].showTag = "0"
                    }
                } else {
                    fragment.list!![position].showTag = "0"
                }
            } else {
                fragment.list!![position].showTag = "0"
            }
        }

        fragment.list!![position].hasData = true
        (fragment.activity as MyClassDetailActivity).dismissDialog()
        // hasData is set true on every success, even with a null body or nonzero code, while
        // showTag "0" marks the empty cases and leaves earlier periods in place. When spuType is
        // "8" the whole classHourAdapter redraws; otherwise this group's children refresh and the
        // group expands while others close.
        if (fragment.spuType == "8") {
            fragment.classHourAdapter!!.notifyDataSetChanged()
        } else {
            fragment.groupAdapter!!.notifyChildrenChanged(position)
            fragment.groupAdapter!!.expandGroupCloseOther(position)
        }
    }

    /**
     * Failure leaves hasData and showTag unchanged and only closes the dialog and redraws.
     */
    override fun onFail(e: ApiException?) {
        (fragment.activity as MyClassDetailActivity).dismissDialog()

        if (fragment.spuType == "8") {
            fragment.classHourAdapter!!.notifyDataSetChanged()
        } else {
            fragment.groupAdapter!!.notifyChildrenChanged(position)
            fragment.groupAdapter!!.expandGroupCloseOther(position)
        }
    }
}
