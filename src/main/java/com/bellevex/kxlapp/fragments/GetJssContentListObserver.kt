/*
 * Receives one page of content records for the fragment, appends them to the shared sayList and
 * refreshes the adapter. It then switches the status view between content and empty and closes
 * whichever spinner started the request. The RefreshState passed in decides which spinner: a
 * REFRESH finishes the pull-to-refresh, and a load-more finishes normally when records arrived. A
 * load-more that brought no records finishes with no more data.
 */
package com.bellevex.kxlapp.fragments

import android.content.Context

import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.entity.RefreshState
import com.bellevex.kxlapp.entity.RespJsContentBean
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.exception.ApiException
import com.bellevex.kxlapp.views.MultipleStatusView
import com.bellevex.kxlapp.views.smartRefreshLayout.SmartRefreshLayout

/**
 *     @desc   : 发现-说课堂 fragment(内容)
 */
class GetJssContentListObserver(private val fragment: SayLessonFragment, private val refreshState: RefreshState,context: Context) :
        BaseObserver<RespJsContentBean>(context) {
    override fun onSuccess(t: RespJsContentBean?) {
        // A page counts as data only if the code is 0 and records is non-null and non-empty;
        // anything else goes to the else branch.
        if (t != null && t.code ==0
                && t.data != null && t.data.records != null && t.data.records.isNotEmpty()
        ) {
            fragment.sayList!!.addAll(t.data.records)
            fragment.sayAdapter!!.refresh(fragment.sayList)
            fragment.view!!.findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()
        } else {
            // The empty view shows only when nothing has been loaded yet, so earlier pages stay
            // visible when a later page comes back empty.
            if (fragment.sayList == null || fragment.sayList!!.isEmpty()) {
                fragment.view!!.findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty()
            } else {
                fragment.view!!.findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()
            }
        }
        fragment.sayAdapter!!.refresh(fragment.sayList)
        if (refreshState == RefreshState.REFRESH) {
            fragment.view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        } else {
            if (t != null && t.code ==0
                    && t.data != null && t.data.records != null && t.data.records.isNotEmpty()) {
                fragment.view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
            } else {
                fragment.view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
            }
        }
    }

    /**
     * On a network failure the spinner is still closed, but a load-more ends with plain
     * finishLoadMore rather than no-more-data, and steps mPage back so the same page is asked for
     * again.
     */
    override fun onFail(e: ApiException?) {
        fragment.sayAdapter!!.refresh(fragment.sayList)
        if (refreshState==RefreshState.REFRESH) {
            fragment.view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        } else {
            fragment.mPage--
            fragment.view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
        }
    }
}
