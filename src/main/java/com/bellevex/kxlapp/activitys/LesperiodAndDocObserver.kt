/*
 * Writes the lesperiod data and its extra docs into one paper of one subject in the activity's
 * list when the response has code 0 and data, then redraws that subject's row; failures change
 * nothing.
 */
package com.bellevex.kxlapp.activitys

import android.content.Context
import com.bellevex.kxlapp.entity.RespMockLesperiodBean
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.exception.ApiException

class LesperiodAndDocObserver(
    private val activity: MockExamListActivity,
    private val position: Int,
    private val positionItem: Int,
    context: Context?
) : BaseObserver<RespMockLesperiodBean>(context) {

    override fun onSuccess(t: RespMockLesperiodBean?) {
        if (t != null && t.getCode() === 0 && t.getData() != null) {
            activity.subjectList!![position].mockVo.mockExampapers[positionItem].lesperiod =
                t.getData()
            activity.subjectList!![position].mockVo.mockExampapers[positionItem].lesperiodDocs =
                t.getExtra().lesperiodDoc
            // Only the row at position is redrawn, since positionItem indexes a paper inside that
            // row, not an adapter row.
            activity.adapter!!.notifyItemChanged(position)
        }


    }

    override fun onFail(e: ApiException?) {

    }


}
