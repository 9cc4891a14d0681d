/*
 * Shows a paged list of point-shop goods the user has exchanged, with each row's delivery status,
 * and loads it with pull-to-refresh and load-more. It follows the same flow as the earned-points
 * screen. initView builds the adapter over integralList using that screen's fragment layout and
 * its own row layout, initListener routes both pull gestures to getAppPointExchangeList, and
 * initData fetches the first page. The loader resets or advances mPage, requests 20 records off
 * the main thread, and appends any records that come back. It then chooses between the content and
 * empty views and closes the matching indicator. Results are bound on the main thread and assume
 * initView has already created the adapter.
 */
package com.bellevex.kxlapp.fragments

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.kxlapp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.kxlapp.entity.AppPointMineRespBean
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
 * 我兑换的积分商品
 */
class IntegralMineFragment : BaseFragment() {

    /**
     * Created in initView over integralList; the load callbacks refresh it through !!, so they
     * depend on initView having run first.
     */
    private var integralAdapter: BaseRecyclerAdapter<AppPointMineRespBean.Data.Record>? = null
    private var integralList: MutableList<AppPointMineRespBean.Data.Record> = ArrayList()
    /**
     * Page to request next; it is 1 after a refresh and goes up by one for each load-more.
     */
    private var mPage = 1


    /**
     * Returns a new fragment carrying an empty arguments Bundle.
     */
    fun newInstance(): IntegralMineFragment {
        val args = Bundle()
        val fragment = IntegralMineFragment()
        fragment.arguments = args
        return fragment
    }

    override fun getContentView(): Int {
        return R.layout.fragment_integral_get
    }

    override fun initView() {
        integralAdapter = object :
            BaseRecyclerAdapter<AppPointMineRespBean.Data.Record>(integralList, R.layout.item_integral_mine, null) {
            // The status line depends on goodsType. For type 1, a blank express number shows "发货中"
            // and a present one shows "快递单号：" followed by the number. Any other type shows
            // "已添加到您的账户中".
            override fun onBindViewHolder(
                holder: SmartViewHolder?,
                model: AppPointMineRespBean.Data.Record,
                position: Int
            ) {
                holder?.text(R.id.integralNameTv, model.goodsName ?: "")
                if (model.goodsType == 1){
                    if (model.deliverExpressNo.isNullOrBlank()){
                        holder?.text(R.id.integralNumberTv, "发货中")
                    }else{
                        holder?.text(R.id.integralNumberTv, "快递单号：" + (model.deliverExpressNo?: ""))
                    }
                }else{
                    holder?.text(R.id.integralNumberTv, "已添加到您的账户中")
                }
                // gradeTv is set explicitly to empty text, so the amount field of the row layout
                // shows nothing.
                holder?.text(R.id.gradeTv, "")
                holder?.text(R.id.integralTimeTv, model.occurDate ?: "")
            }

        }
        view!!.findViewById<RecyclerView>(R.id.integralRv).layoutManager =
            LinearLayoutManager(activity)
        view!!.findViewById<RecyclerView>(R.id.integralRv).adapter =
            integralAdapter
        // The list starts empty with the content view showing; the empty view appears only after a
        // load returns no records.
        view!!.findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()
    }

    override fun initImmersionBar() {

    }

    override fun initListener() {
        // Pulling down restarts from page 1, and pulling up requests the next page.
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshLoadMoreListener(object :
                OnRefreshLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    getAppPointExchangeList(RefreshState.LOADMORE)

                }

                override fun onRefresh(refreshLayout: RefreshLayout) {
                    getAppPointExchangeList(RefreshState.REFRESH)

                }
            })
    }

    override fun initData() {
        getAppPointExchangeList(RefreshState.REFRESH)
    }

    override fun onClick(v: View?) {
        v!!.id
    }

    /**
     * Loads one page of 20 exchange records. REFRESH asks for page 1 and LOADMORE for the page
     * after mPage, so one pull from page 1 asks for page 2; integralList is cleared and mPage is
     * updated only on success. The request runs on an IO thread and is bound to the fragment lifecycle, and its results
     * arrive on the main thread.
     */
    private fun getAppPointExchangeList(refreshState: RefreshState) {
        var page = mPage
        if (refreshState == RefreshState.REFRESH) {
            page = 1
        } else {
            page++
        }
        RetrofitFactory.getFactory().createService()
            .getAppPointExchangeList(RetrofitFactory.getBody(AppPointBean(page, 20)))
            .compose(this.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<AppPointMineRespBean>(activity) {
                override fun onSuccess(bean: AppPointMineRespBean?) {
                    mPage = page
                    if (refreshState == RefreshState.REFRESH) {
                        integralList.clear()
                    }
                    // Records are appended only if the response is non-null, code is 0 and data
                    // holds at least one record; on refresh this refills the list that was just
                    // cleared.
                    if (bean != null && bean.code == 0 && bean.data != null && !bean.data.records.isNullOrEmpty()) {
                        integralList.addAll(bean.data.records)
                        integralAdapter!!.refresh(integralList)
                        view!!.findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()
                    } else {
                        // When no records come back, the empty view shows only if the list holds
                        // nothing, for example after a refresh that returned no rows; otherwise
                        // the earlier pages stay visible.
                        if (integralList.isEmpty()) {
                            view!!.findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty()
                        } else {
                            view!!.findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()
                        }
                    }
                    integralAdapter!!.refresh(integralList)
                    // A refresh always just closes the header. A load-more closes normally when a
                    // page arrived and otherwise marks that there is no more data.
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

                // A failed request leaves integralList as it was and only closes the indicator
                // that matches the request type, so the status view keeps its previous state.
                override fun onFail(ex: ApiException?) {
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
