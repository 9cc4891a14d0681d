/*
 * Shows a paged list of point-exchange goods with pull-to-refresh and load-more. initData asks for
 * the first page, and the refresh listener calls the same loader with REFRESH or LOADMORE. The
 * loader shares mPage and integralList across calls: a refresh clears the list and resets the
 * page, a load-more advances the page, and records from each response are appended before the
 * adapter is given the whole list. After each response, loadingLayout switches between content and
 * the empty view, and refreshLayout stops its indicator. Tapping a row or the right title text
 * opens other screens through ARouter routes.
 */
package com.bellevex.kxlapp.activitys

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.bellevex.kxlapp.Glide.GlideImageLoader
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.kxlapp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.kxlapp.entity.AppIntegralExchangeRespBean
import com.bellevex.kxlapp.entity.RefreshState
import com.bellevex.kxlapp.entity.requestbean.AppPointBean
import com.bellevex.kxlapp.utils.ButtonUtils
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException
import com.bellevex.kxlapp.views.smartRefreshLayout.api.RefreshLayout
import com.bellevex.kxlapp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import kotlinx.android.synthetic.main.activity_integral_exchange.*

class IntegralExChangeActivity : BaseActivity() {
    // Assigned in initView, and the network callbacks dereference it with !!, so it must be set
    // before any response is handled.
    private var integralAdapter: BaseRecyclerAdapter<AppIntegralExchangeRespBean.Data.Record>? =
        null
    override fun getContentView(): Int {
        return R.layout.activity_integral_exchange
    }
    // Page number sent with each request: a refresh sets it to 1, and each load-more increments it
    // before sending, so one refresh followed by two load-mores requests pages 1, 2 and 3.
    var mPage = 1
    // Records accumulated across every page loaded since the last refresh; the adapter is built on
    // this list and refreshed with it.
    private var integralList: MutableList<AppIntegralExchangeRespBean.Data.Record> = ArrayList()
    override fun initView() {
        setTitle("积分兑换")
        isVisibleBack(true)
        isVisibleRight(true, "我的兑换", this)


        integralAdapter = object : BaseRecyclerAdapter<AppIntegralExchangeRespBean.Data.Record>(
            integralList,
            R.layout.item_integral_exchange,
            null
        ) {
            override fun onBindViewHolder(
                holder: SmartViewHolder?,
                model: AppIntegralExchangeRespBean.Data.Record,
                position: Int
            ) {
                // Only the first item shows the top spacer
                if (position == 0) {
                    holder?.findViewById(R.id.itemMarginTopView)!!.visibility =
                        View.VISIBLE
                } else {
                    holder?.findViewById(R.id.itemMarginTopView)!!.visibility =
                        View.GONE
                }
                // Loads goodsImg into itemImg with all four corners rounded by a radius of 5.
                GlideImageLoader().displayRoundedCornersTransformation(
                    this@IntegralExChangeActivity,
                    holder?.findViewById(R.id.itemImg) as ImageView,
                    model.goodsImg,
                    5f,
                    RoundedCornersTransformation.CornerType.ALL
                )
                holder?.text(R.id.itemTitleTv, model.goodsName ?: "")
                holder?.text(R.id.itemIntegralTv, model.pointNum ?: "")
                // A null exchange count is shown as 0.
                holder?.text(R.id.itemExchangeTv, "${model.exchange?:"0"}人已兑")
                // The out-of-stock label shows unless a positive stock count is given
                if (model.stockNum != null && model.stockNum.isNotBlank() && model.stockNum.toInt()>0){
                    holder?.findViewById(R.id.itemEmptyTv)!!.visibility = View.GONE
                }else{
                    holder?.findViewById(R.id.itemEmptyTv)!!.visibility = View.VISIBLE
                }
                // Opens the goods detail route and passes this record's id under the key "id".
                holder?.findViewById(R.id.itemLl)!!.setOnClickListener {
                    ARouter.getInstance().build("/app/integral/IntegralPointsDetailActivity").withString("id",model.id).navigation()
                }
            }

        }
        findViewById<RecyclerView>(R.id.integralRv).apply {
            layoutManager = LinearLayoutManager(this@IntegralExChangeActivity)
            adapter = integralAdapter
        }
        // Content is shown at once, before the first page arrives; the response handler may later
        // switch to the empty view.
        loadingLayout.showContent()
    }

    override fun initData() {
        getAppPointGoodsPageList(RefreshState.REFRESH)
    }

    override fun initListener() {
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                getAppPointGoodsPageList(RefreshState.REFRESH)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getAppPointGoodsPageList(RefreshState.LOADMORE)
            }
        })
    }

    override fun onClick(p0: View) {
        if (ButtonUtils.isFastDoubleClick()) {
            return
        }
        when (p0.id) {
            // The right title text (the title bar's baseRightTv) was set up in initView with this
            // activity as its listener, so its tap arrives here.
            R.id.baseRightTv -> ARouter.getInstance().build("/app/integral/IntegralMineActivity").navigation()
        }
    }

    // Prepares paging state for the given mode, fetches one page and merges it into integralList,
    // then updates the views and ends the matching refresh or load-more indicator.
    private fun getAppPointGoodsPageList(refreshState: RefreshState) {
        val prevPage = mPage
        if (refreshState == RefreshState.REFRESH) {
            mPage = 1
        } else {
            mPage++
        }
        // The body wraps the current page and the value 20. bindToLifecycle ties the subscription
        // to the activity lifecycle, and the request runs on the io scheduler while results are
        // delivered on the main thread, so the observer can touch views.
        RetrofitFactory.getFactory().createService()
            .getAppPointGoodsPageList(RetrofitFactory.getBody(AppPointBean(mPage, 20)))
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<AppIntegralExchangeRespBean>(this) {
                override fun onSuccess(t: AppIntegralExchangeRespBean?) {
                    if (refreshState == RefreshState.REFRESH) {
                        integralList.clear()
                    }
                    // A page counts as received only when code is 0 and records is non-null and
                    // non-empty.
                    if (t?.code == 0 && t != null && t.data != null && (t.data.records != null && t.data.records.isNotEmpty())) {
                        integralList.addAll(t.data.records)
                        integralAdapter!!.refresh(integralList)
                        loadingLayout.showContent()
                    } else {
                        // The empty view appears only when nothing has been accumulated. A
                        // load-more that returns no records after earlier pages keeps the content
                        // visible.
                        if (integralList.isEmpty()) {
                            loadingLayout.showEmpty()
                        } else {
                            loadingLayout.showContent()
                        }
                    }
                    integralAdapter!!.refresh(integralList)
                    if (refreshState == RefreshState.REFRESH) {
                        refreshLayout.finishRefresh()
                    } else {
                        // The same condition decides how load-more ends: a page with records
                        // allows further loading, and an empty or failed page marks the list as
                        // having no more data.
                        if (t?.code == 0 && t != null && t.data != null && (t.data.records != null && t.data.records.isNotEmpty()))
                        {
                            refreshLayout.finishLoadMore()
                        }else{
                            refreshLayout.finishLoadMoreWithNoMoreData()
                        }
                    }
                }

                // On failure the accumulated list is left untouched, mPage goes back to the page
                // it held before this call, and the active indicator is stopped.
                override fun onFail(e: ApiException) {
                    mPage = prevPage
                    integralAdapter!!.refresh(integralList)
                    if (refreshState == RefreshState.REFRESH) {
                        refreshLayout.finishRefresh()
                    } else {
                        refreshLayout.finishLoadMore()
                    }
                }
            })
    }
}
