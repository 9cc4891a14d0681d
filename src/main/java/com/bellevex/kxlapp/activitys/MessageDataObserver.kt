/*
 * Turns a paged message response into list-state updates on MessageActivity. A non-empty page of
 * records is handed to activity.success together with the refresh state. Any other result makes
 * this observer stop the refresh or load-more spinner itself. The state given at construction
 * tells the two request kinds apart, so each request needs its own observer.
 */
package com.bellevex.kxlapp.activitys

import android.content.Context
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.entity.RefreshState
import com.bellevex.kxlapp.entity.RespMessageBean
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.exception.ApiException
import com.bellevex.kxlapp.views.MultipleStatusView
import com.bellevex.kxlapp.views.smartRefreshLayout.SmartRefreshLayout

class MessageDataObserver(
    private val activity: MessageActivity,
    private val state: RefreshState,
    context: Context?
) :
    BaseObserver<RespMessageBean?>(context) {
    override fun onSuccess(t: RespMessageBean?) {
        // All checks must pass: a null body, null data, null records or an empty list all fall
        // through to the else branch.
        if (t?.data != null && t.data.records != null && !t.data.records.isEmpty()) {
            activity.success(state, t.data.records)
        } else {
            // A refresh that returns nothing stops the pull spinner and swaps the list for the
            // empty status view.
            if (state === RefreshState.REFRESH) {
                activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                activity.findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty()
            } else {
                // On load-more, data present with no records means the list has ended, so
                // load-more is disabled. A null body or null data only stops the spinner, and the
                // user can try again.
                if (t?.data != null && (t.data.records == null || t.data.records.isEmpty())) {
                    activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                        .finishLoadMoreWithNoMoreData()
                } else {
                    activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                }
            }
        }
    }

    /**
     * This mirrors the empty-response handling, except that a failed load-more never marks the
     * list as having no more data.
     */
    override fun onFail(e: ApiException?) {
        if (state === RefreshState.REFRESH) {
            activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            activity.findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty()
        } else {
            activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
        }
    }

}
