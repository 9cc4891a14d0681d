/*
 * Handles the response for one lesson period's progress, addressed as child itemPosition of the
 * record at position in the fragment's list. It copies the progress fields onto that period and
 * flags with showTag whether data came back. Either outcome dismisses the activity's dialog and
 * redraws using the same spuType choice, but in the group adapter only the one child is refreshed.
 */
package com.bellevex.kxlapp.fragments

import android.content.Context
import com.bellevex.kxlapp.activitys.MyClassDetailActivity
import com.bellevex.kxlapp.entity.CourseProgrressBean
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.exception.ApiException

class ClassDetailMeetFragmentGetItemProgressList1(
    private val fragment: ClassDetailMeetFragment,
    private val position: Int, private val itemPosition: Int,
    context: Context?,
) : BaseObserver<CourseProgrressBean>(context) {
    override fun onSuccess(t: CourseProgrressBean?) {
        t?.let {
            val data = t.data
            if (t.code == 0) {
                if (data != null) {
                    // Null fields fall back to defaults rather than staying null: text fields
                    // become an empty string and percentage becomes "0.0", so a response with only
                    // workStatus set still yields percentage "0.0".
                    fragment.list!![position].listLesperiod!![itemPosition].workProgress =
                        data.workProgress ?: ""
                    fragment.list!![position].listLesperiod!![itemPosition].workStatus =
                        data.workStatus ?: ""
                    fragment.list!![position].listLesperiod!![itemPosition].percentage =
                        data.percentage ?: "0.0"
                    fragment.list!![position].listLesperiod!![itemPosition].userExamPaperId =
                        data.userExamPaperId ?: ""
                    fragment.list!![position].listLesperiod!![itemPosition].examPaperId =
                        data.examPaperId ?: ""

                    // showTag here is an Int, 1 when progress was applied and 0 otherwise; a null
                    // body leaves it untouched.
                    fragment.list!![position].listLesperiod!![itemPosition].showTag = 1
                } else {
                    fragment.list!![position].listLesperiod!![itemPosition].showTag = 0
                }
            } else {
                fragment.list!![position].listLesperiod!![itemPosition].showTag = 0
            }
        }
        (fragment.activity as MyClassDetailActivity).dismissDialog()
        if (fragment.spuType == "8") {
            fragment.classHourAdapter!!.notifyDataSetChanged()
        } else {
            fragment.groupAdapter!!.notifyChildChanged(position, itemPosition)
        }
    }

    override fun onFail(e: ApiException?) {
        (fragment.activity as MyClassDetailActivity).dismissDialog()

        if (fragment.spuType == "8") {
            fragment.classHourAdapter!!.notifyDataSetChanged()
        } else {
            fragment.groupAdapter!!.notifyChildChanged(position, itemPosition)
        }
    }
}
