/*
 * Merges one page of ask messages into the activity's qaList, redraws the adapter and stops the
 * refresh spinner. It then picks a scroll position from refreshState, isFirst and mPage. A failed
 * request still stops the spinner and redraws the current list.
 */
package com.bellevex.kxlapp.activitys

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.entity.AskMessageBean
import com.bellevex.kxlapp.entity.RefreshState
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.exception.ApiException
import com.bellevex.kxlapp.views.smartRefreshLayout.SmartRefreshLayout

class GetAskMegListObserver : BaseObserver<AskMessageBean> {
    private var refreshState: RefreshState? = null


    private val activity: AskQuestionActivity

    constructor(activity: AskQuestionActivity, refreshState: RefreshState, context: Context) : super(context) {
        this.refreshState = refreshState
        this.activity = activity

    }

    override fun onSuccess(t: AskMessageBean?) {

        if (t != null) {
            if (t.code == 0) {
                if (t!!.data != null && t!!.data.records != null && !t.data.records.isNullOrEmpty()) {
                    // On REFRESH with existing items, records are appended in server order.
                    // Otherwise they are reversed and put at the front. For example, records [c,
                    // b, a] are inserted before the old items as [a, b, c].
                    if (refreshState == RefreshState.REFRESH && !activity.qaList!!.isEmpty()) {
                        t.data.records.forEach {
                            activity.qaList!!.add(it)
                        }
                    } else {
                        val records = t.data.records.reversed()
                        activity.qaList!!.addAll(0, records)
                    }
                }
            }
        }
        // The scan covers the whole list, so lastShowDate ends as the insertDate of the last item
        // whose isShowDate is "1".
        activity.qaList!!.forEach {
            if (it.isShowDate != null && it.isShowDate == "1") {
                activity.lastShowDate = it.insertDate
            }
        }
        activity.qaAdapter!!.refresh(activity.qaList)
        activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()


        // The checks are ordered: a non-empty REFRESH scrolls to the bottom first, then a first
        // load scrolls to the bottom and clears isFirst.
        if (refreshState == RefreshState.REFRESH && !activity.qaList!!.isEmpty()) {
            activity.findViewById<RecyclerView>(R.id.qaDetailRv)!!.scrollToPosition(activity.qaList!!.size - 1)
            return
        }
        if (activity.isFirst) {
            activity.findViewById<RecyclerView>(R.id.qaDetailRv)!!.scrollToPosition(activity.qaList!!.size - 1)
            activity.isFirst = false
            return
        }
        // On LOADMORE past page 1, n records were prepended, so index n is the first previously
        // shown item. For example, 20 new records give position 20.
        if (refreshState == RefreshState.LOADMORE) {
            if (!activity.qaList!!.isEmpty() && activity.mPage != 1 && t != null && t.data != null && t.data.records != null && !t.data.records.isNullOrEmpty()) {
                activity.findViewById<RecyclerView>(R.id.qaDetailRv)!!.scrollToPosition(t!!.data.records.size)
                activity.isFirst = false
            }
        }

    }

    override fun onFail(e: ApiException?) {
        activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()

        activity.qaAdapter!!.refresh(activity.qaList)
    }

}
