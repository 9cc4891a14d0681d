/*
 * Consumes one page of the order list for MyOrderListActivity. Accepted records are appended to
 * the activity's shared list, the status view switches between content and empty, and the
 * pull-to-refresh or load-more gesture that started the request is finished. After merging, it
 * scans every row and asks the activity for gift data on rows whose chooseGiveaway is "0". It
 * passes the row index, which GetGiftListObserver later uses to update that row. The state given
 * at construction picks which gesture to finish and whether an empty result shows the empty view.
 */
package com.bellevex.kxlapp.activitys

import android.content.Context
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.entity.RefreshState
import com.bellevex.kxlapp.entity.RespOrderListBean
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.exception.ApiException
import com.bellevex.kxlapp.views.MultipleStatusView
import com.bellevex.kxlapp.views.smartRefreshLayout.SmartRefreshLayout

class GetListObserver(
    val activity: MyOrderListActivity,
    private val state: RefreshState,
    context: Context
) : BaseObserver<RespOrderListBean>(context) {
    override fun onSuccess(t: RespOrderListBean?) {
        t?.run {
            if (t.code == 0) {
                // The server timestamp is stored on the activity as a Long only when it is present
                // and non-empty.
                t.timestamp?.run {
                    if (isNotEmpty())
                        activity.timestamp = t.timestamp!!.toLong()
                }
                if (t.data?.records != null && t.data!!.records!!.isNotEmpty()) {
                    // A page shorter than 10 is treated as the last one; for example, 7 records
                    // disable further load-more.
                    if (t.data!!.records!!.size < 10)
                        activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                            .setEnableLoadMore(false)
                    for (bean in t.data!!.records!!) {
                        // 跳过 orderState 为 1、orderModel 为 3 且 actType 为 1 或 2 的订单
                        if (bean.orderState != null && bean.orderState == "1") {
                            if (bean.orderModel != null && bean.orderModel == "3") {
                                if (bean.actType != null && (bean.actType == "1" || bean.actType == "2")) {
                                    continue
                                }
                            }
                        }
                        // Records are only ever appended here, and nothing in this method clears
                        // the list.
                        activity.list?.add(bean)

                    }
                    activity.findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()
                } else {
                    // An empty page shows the empty view only on refresh, so a load-more that
                    // returns nothing keeps the rows already shown.
                    if (state == RefreshState.REFRESH)
                        activity.findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty()
                    activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                        .setEnableLoadMore(false)
                }
            } else {
                t.message?.let { activity.toast(it) }
            }
            // The scan covers every row, including earlier pages, and it also runs after a nonzero
            // code.
            for (i in 0 until activity.list!!.size) {
                if (activity.list!![i].chooseGiveaway == "0") {
                    // 查询sku是否有赠品活动
                    activity.getGiftList(
                        activity.list!![i].productSkuId!!,
                        i
                    )
                }
            }
            activity.adapter?.refresh(activity.list)

        }
        // This runs even when the body is null, so the indicator is stopped on every success
        // callback.
        if (state == RefreshState.REFRESH)
            activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        else
            activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
        activity.customeDialog?.dismiss()
    }

    override fun onFail(e: ApiException?) {
        activity.customeDialog?.dismiss()
        if (state == RefreshState.REFRESH) {
            activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            activity.findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty()
        } else {
            activity.page--
            activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
        }
        activity.adapter?.refresh(activity.list)
    }
}
