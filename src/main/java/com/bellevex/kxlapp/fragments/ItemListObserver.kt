/*
 * Applies the lesson-list reply to the group at position in the fragment's list. A code-0 reply
 * with lessons replaces that group's listLesperiod and sets showTag to "1"; any other non-null
 * reply sets it to "0". Both callbacks then dismiss the host dialog and refresh the view,
 * redrawing the whole class-hour adapter when spuType is "8", otherwise refreshing and expanding
 * just that group.
 */
package com.bellevex.kxlapp.fragments

import android.content.Context
import com.bellevex.kxlapp.activitys.MyClassDetailActivity
import com.bellevex.kxlapp.entity.ClassCourseItemBean
import com.bellevex.kxlapp.entity.ListLesperiodBean
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.exception.ApiException

/**
 * 获取条目的课时列表数据
 */
class ItemListObserver(private val fragment: ClassDetailWrittenFragment, private val position: Int, context: Context) : BaseObserver<ClassCourseItemBean>(context) {
    override fun onSuccess(t: ClassCourseItemBean?) {
        if (t != null) {
            if (t.code == 0 && t.data != null && t.data.isNotEmpty()) {
                // A group can arrive with no lesson list, so one is created first; clear plus
                // addAll then refill that same list.
                if (fragment.list!![position].listLesperiod == null) {
                    fragment.list!![position].listLesperiod = ArrayList<ListLesperiodBean>()
                }
                fragment.list!![position].listLesperiod.clear()
                fragment.list!![position].listLesperiod.addAll(t.data)
                fragment.list!![position].showTag = "1"
            } else {
                fragment.list!![position].showTag = "0"
            }
        }
        // Set even for a null reply; onFail does not set it, so only a failed call leaves hasData
        // as it was.
        fragment.list!![position].hasData = true
        (fragment.activity as MyClassDetailActivity).dismissDialog()
        if (fragment.spuType == "8") {
            fragment.classHourAdapter!!.notifyDataSetChanged()
        } else {
            fragment.groupAdapter!!.notifyChildrenChanged(position)
            fragment.groupAdapter!!.expandGroupCloseOther(position)
        }
    }

    override fun onFail(e: ApiException) {
        (fragment.activity as MyClassDetailActivity).dismissDialog()
        if (fragment.spuType == "8") {
            fragment.classHourAdapter!!.notifyDataSetChanged()
        } else {
            fragment.groupAdapter!!.notifyChildrenChanged(position)
            fragment.groupAdapter!!.expandGroupCloseOther(position)
        }
    }
}
