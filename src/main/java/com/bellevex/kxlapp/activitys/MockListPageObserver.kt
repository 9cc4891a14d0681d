/*
 * Handles one page of the mock exam list for a refresh or a load-more, rebuilding or extending the
 * activity's shared subjectList, handing it to the adapter and switching the status view; the
 * refresh layout's running refresh or load-more is always finished.
 */
package com.bellevex.kxlapp.activitys

import android.content.Context
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.entity.RefreshState
import com.bellevex.kxlapp.entity.RespMockInfo
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.exception.ApiException
import com.bellevex.kxlapp.views.MultipleStatusView
import com.bellevex.kxlapp.views.smartRefreshLayout.SmartRefreshLayout

class MockListPageObserver(
    val activity: MockExamListActivity,
    val state: RefreshState,
    context: Context?
) : BaseObserver<RespMockInfo>(context) {

    override fun onSuccess(t: RespMockInfo?) {
        // A refresh replaces the list, so old entries are cleared first, even when the new page
        // then proves empty.
        if (state === RefreshState.REFRESH) {
            activity.subjectList!!.clear()
        }
        if (t != null && t.getCode() === 0 && t.getData() != null && t.getData().records != null && !t.getData().records.isEmpty()) {
            for (bean in t.getData().records) {
                // Records without papers are skipped, so a page of three records with one empty
                // mockExampapers adds two rows.
                if (bean.mockVo != null && bean.mockVo.mockExampapers != null && !bean.mockVo.mockExampapers.isEmpty()) {
                    activity.subjectList!!.add(bean)
                }
            }
            activity.adapter!!.refresh(activity.subjectList)
            activity.findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()
        } else {
            // A load-more with nothing new keeps the current content; only a refresh shows the
            // empty view, with a toast only when the code is not 0.
            if (state === RefreshState.REFRESH) {
                activity.adapter!!.refresh(activity.subjectList)
                if (t != null && t.getMessage() != null && t.getCode() !== 0) {
                    activity.toast(t.getMessage())
                }
                activity.findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty()
            }
        }


        // On load-more, data with no records ends paging with no more data; a null response or
        // null data just finishes the load.
        if (state === RefreshState.REFRESH) {
            activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        } else if (t != null && t.getData() != null && (t.getData().records == null || t.getData().records.isEmpty())) {
            activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
        } else {
            activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
        }
    }

    override fun onFail(e: ApiException) {
        if (state === RefreshState.REFRESH) {
            activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        } else {
            activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
        }
        activity.findViewById<MultipleStatusView>(R.id.loadingLayout).showNoNetwork(RetryClickListener(this))
    }
}
