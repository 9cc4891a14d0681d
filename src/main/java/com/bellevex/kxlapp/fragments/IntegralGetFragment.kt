/*
 * Shows a paged list of point records, each with a description, a signed amount and a date, and
 * loads it from the server with pull-to-refresh and load-more. initView builds the adapter over
 * the shared integralList and sets up the RecyclerView, initListener hooks the refresh layout, and
 * initData starts the first load. Every load goes through getAppPointEarnList. It resets or
 * advances mPage, requests 20 records on an IO thread, and then on the main thread appends the
 * results, updates the adapter and status view, and closes the refresh or load-more indicator.
 * initView must run before any result arrives, because the callbacks dereference integralAdapter
 * with !!.
 */
package com.bellevex.kxlapp.fragments

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.kxlapp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.kxlapp.entity.AppPointGetRespBean
import com.bellevex.kxlapp.entity.RefreshState
import com.bellevex.kxlapp.entity.requestbean.AppPointBean
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException
import com.bellevex.kxlapp.views.MultipleStatusView
import com.bellevex.kxlapp.views.smartRefreshLayout.SmartRefreshLayout
import com.bellevex.kxlapp.views.smartRefreshLayout.api.RefreshLayout
import com.bellevex.kxlapp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 我获取的积分
 */
class IntegralGetFragment : BaseFragment() {

    /**
     * Page number sent to the server; it starts at 1, is reset to 1 on refresh and is raised by
     * one before each load-more request.
     */
    var mPage = 1
    private var integralAdapter: BaseRecyclerAdapter<AppPointGetRespBean.Data.Record>? = null
    /**
     * Backing list handed to the adapter when it is created; it collects records across pages and
     * is cleared only on refresh.
     */
    private var integralList: MutableList<AppPointGetRespBean.Data.Record> = ArrayList()


    /**
     * Builds a fragment whose arguments are an empty Bundle.
     */
    fun newInstance(): IntegralGetFragment {
        val args = Bundle()
        val fragment = IntegralGetFragment()
        fragment.arguments = args
        return fragment
    }

    override fun getContentView(): Int {
        return R.layout.fragment_integral_get
    }

    override fun initView() {
        integralAdapter = object :
            BaseRecyclerAdapter<AppPointGetRespBean.Data.Record>(integralList, R.layout.item_integral_get, null) {
            // Amounts whose text contains a minus sign are shown as they are, and all others get a
            // leading plus, so "50" shows as "+50" and "-30" stays "-30".
            override fun onBindViewHolder(
                holder: SmartViewHolder?,
                model: AppPointGetRespBean.Data.Record,
                position: Int
            ) {
                holder?.text(R.id.integralNameTv, model.changeDesc ?: "")
                if (model.pointNum.contains("-")){
                    holder?.text(R.id.gradeTv, model.pointNum ?: "")
                }else{
                    holder?.text(R.id.gradeTv, "+" + (model.pointNum ?: "0"))
                }
                holder?.text(R.id.integralTimeTv, model.occurDate ?: "")
            }

        }
        // The layout manager and adapter are set before any data arrives, so the list starts empty
        // with the content view showing rather than a loading state.
        view!!.findViewById<RecyclerView>(R.id.integralRv).layoutManager =
            LinearLayoutManager(activity)
        view!!.findViewById<RecyclerView>(R.id.integralRv).adapter =
            integralAdapter
        view!!.findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()
    }

    override fun initImmersionBar() {

    }

    override fun initListener() {
        // Pulling down reloads from page 1 and pulling up fetches the next page, and both go
        // through the same loader.
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshLoadMoreListener(object :
                OnRefreshLoadMoreListener{
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    getAppPointEarnList(RefreshState.LOADMORE)

                }

                override fun onRefresh(refreshLayout: RefreshLayout) {
                    getAppPointEarnList(RefreshState.REFRESH)

                }
            })
    }

    override fun initData() {
        getAppPointEarnList(RefreshState.REFRESH)
    }

    override fun onClick(v: View?) {
        v!!.id
    }

    /**
     * Loads one page of 20 earned-point records. REFRESH sets mPage to 1 before the request and
     * clears the list once a response arrives, while LOADMORE increments first, so after two load-more pulls the
     * request asks for page 3. bindToLifecycle ties the request to the fragment's lifecycle.
     */
    private fun getAppPointEarnList(refreshState: RefreshState) {
        val lastPage = mPage
        if (refreshState == RefreshState.REFRESH) {
            mPage = 1
        } else {
            mPage++
        }
        RetrofitFactory.getFactory().createService()
            .getAppPointEarnList(RetrofitFactory.getBody(AppPointBean(mPage, 20)))
            .compose(this.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<AppPointGetRespBean>(activity) {
                override fun onSuccess(bean: AppPointGetRespBean?) {
                    if (refreshState == RefreshState.REFRESH) {
                        integralList.clear()
                    }
                    // A page counts as received only when the response is non-null, code is 0,
                    // data is present and records is non-empty; anything else leaves the list
                    // unchanged.
                    if (bean != null && bean.code == 0 && bean.data != null && !bean.data.records.isNullOrEmpty()) {
                        integralList.addAll(bean.data.records)
                        integralAdapter!!.refresh(integralList)
                        view!!.findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()
                    } else {
                        // When no new records arrive, the empty view shows only if nothing has
                        // been loaded at all, so an empty later page keeps the earlier rows
                        // visible.
                        if (integralList.isEmpty()) {
                            view!!.findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty()
                        } else {
                            view!!.findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()
                        }
                    }
                    integralAdapter!!.refresh(integralList)
                    // The indicator that matches the request type is closed; for load-more, a page
                    // without records marks the footer as having no more data.
                    if (refreshState == RefreshState.REFRESH) {
                        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    } else {
                        if (bean != null && bean.code == 0 && bean.data != null && !bean.data.records.isNullOrEmpty()) {
                            view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                        } else {
                            view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                                .finishLoadMoreWithNoMoreData()
                        }
                    }
                }

                // On failure the list keeps its existing rows, the page number is restored and the
                // matching indicator is closed.
                override fun onFail(ex: ApiException?) {
                    mPage = lastPage
                    integralAdapter!!.refresh(integralList)
                    if (refreshState == RefreshState.REFRESH) {
                        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    } else {
                        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                    }
                }

            })
    }

}
