/*
 * Applies one lesson's study-progress reply to the lesson at itemPosition inside group position of
 * the fragment's list. A code-0 reply with data copies the progress fields and sets showTag to 1;
 * any other non-null reply sets it to 0; a null reply or a failure leaves the lesson as it was.
 * Both callbacks dismiss the host dialog and refresh the view, as the whole class-hour adapter
 * when spuType is "8", otherwise as that single child.
 */
package com.bellevex.kxlapp.fragments

import android.content.Context
import com.bellevex.kxlapp.activitys.MyClassDetailActivity
import com.bellevex.kxlapp.entity.CourseProgrressBean
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.exception.ApiException

/**
 * 获取课时的学习进度数据
 */
class ItemProgressListObserver(private val fragment: ClassDetailWrittenFragment, private val position: Int, private val itemPosition: Int, context: Context) : BaseObserver<CourseProgrressBean>(context) {
    override fun onSuccess(t: CourseProgrressBean?) {
        if (t != null) {
            if (t.code == 0 && t.data != null) {
                // Missing fields are stored as empty strings so the lesson holds no nulls, except
                // percentage, which falls back to "0.0"; a reply without a percentage shows as
                // "0.0".
                fragment.list!![position].listLesperiod[itemPosition].workProgress = if (t.data.workProgress != null) t.data.workProgress else ""
                fragment.list!![position].listLesperiod[itemPosition].workStatus = if (t.data.workStatus != null) t.data.workStatus else ""
                fragment.list!![position].listLesperiod[itemPosition].percentage = if (t.data.percentage != null) t.data.percentage else "0.0"
                fragment.list!![position].listLesperiod[itemPosition].userExamPaperId = if (t.data.userExamPaperId != null) t.data.userExamPaperId else ""
                fragment.list!![position].listLesperiod[itemPosition].examPaperId = if (t.data.examPaperId != null) t.data.examPaperId else ""
                fragment.list!![position].listLesperiod[itemPosition].showTag = 1
            } else {
                fragment.list!![position].listLesperiod[itemPosition].showTag = 0
            }
        }
        (fragment.activity as MyClassDetailActivity).dismissDialog()
        if (fragment.spuType == "8") {
            fragment.classHourAdapter!!.notifyDataSetChanged()
        } else {
            fragment.groupAdapter!!.notifyChildChanged(position, itemPosition)
        }
    }

    override fun onFail(e: ApiException) {
        (fragment.activity as MyClassDetailActivity).dismissDialog()
        if (fragment.spuType == "8") {
            fragment.classHourAdapter!!.notifyDataSetChanged()
        } else {
            fragment.groupAdapter!!.notifyChildChanged(position, itemPosition)
        }
    }
}
