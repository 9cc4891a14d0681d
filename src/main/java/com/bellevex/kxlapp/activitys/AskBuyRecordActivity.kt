/*
 * Shows the user's purchase records as a paged list loaded from the server. Each record shows its
 * payment method, time and total, plus a nested list of the package items it bought. `recordList`
 * and `mPage` are shared between the adapter and `getAskOrderPage`: a refresh clears the list and
 * resets to page 1, and a load-more asks for the next page and appends it. `initData` starts the
 * first load, and the pull gestures wired in `initListener` trigger the later ones.
 */
package com.bellevex.kxlapp.activitys

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.kxlapp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.kxlapp.entity.BuyRecordBean
import com.bellevex.kxlapp.entity.RefreshState
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException
import com.bellevex.kxlapp.views.smartRefreshLayout.api.RefreshLayout
import com.bellevex.kxlapp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_gather_record.*

class AskBuyRecordActivity : BaseActivity() {

    // This is `lateinit` and is assigned in `initView`, so the network callbacks in
    // `getAskOrderPage`, which call `refresh` on it, need `initView` to have run before any
    // response arrives.
    lateinit var recordAdapter: BaseRecyclerAdapter<BuyRecordBean.Data.Record>

    // Holds every record loaded since the last refresh; the adapter is built over this same list
    // and re-bound with it after each response.
    var recordList: MutableList<BuyRecordBean.Data.Record> = ArrayList()
    // One-based page number sent to the server; it is set to 1 on refresh and incremented before
    // each load-more request.
    private var mPage  = 1

    override fun getContentView(): Int {
        return R.layout.activity_gather_record
    }

    override fun initView() {
        setTitle("购买记录")
        isVisibleBack(true, 0)

        recordRv.layoutManager = LinearLayoutManager(this)
        recordAdapter = object :
            BaseRecyclerAdapter<BuyRecordBean.Data.Record>(recordList, R.layout.item_gather_record, null) {
            override fun onBindViewHolder(
                holder: SmartViewHolder?,
                model: BuyRecordBean.Data.Record?,
                position: Int
            ) {
                // Only the last row shows the bottom view. For example, with 3 loaded records only
                // position 2 shows it. The check reads `recordList.size`, so it assumes the
                // adapter data and `recordList` match.
                if (position == recordList.size - 1) {
                    holder?.findViewById<View>(R.id.recordBottomView)!!.visibility =
                        View.VISIBLE
                } else {
                    holder?.findViewById<View>(R.id.recordBottomView)!!.visibility =
                        View.GONE
                }
                // Pay type codes 1, 2 and 3 select the Alipay, WeChat and study-coin labels; any
                // other value leaves `itemPayInfoTv` unchanged.
                when (model!!.payType) {
                    1 -> {
                        //支付宝
                        holder?.text(R.id.itemPayInfoTv, "支付方式：支付宝")
                    }
                    2 -> {
                        //微信
                        holder?.text(R.id.itemPayInfoTv, "支付方式：微信")
                    }
                    3 -> {
                        //学习币
                        holder?.text(R.id.itemPayInfoTv, "支付方式：学习币")
                    }
                    else -> {
                    }
                }

                // Null time or price fields are shown as empty text; a null price therefore
                // displays as just "¥".
                holder?.text(R.id.itemTimeTv, model.payTime ?: "")
                holder?.text(R.id.payAmtTv, "¥" + (model.totalPayPrice ?: ""))

                //购买套餐
                if (model.askOrderTerms.isNullOrEmpty()) {
                    (holder?.findViewById<View>(R.id.recordItemRv) as RecyclerView).visibility = View.GONE
                } else {
                    (holder?.findViewById<View>(R.id.recordItemRv) as RecyclerView).visibility =
                        View.VISIBLE

                    (holder?.findViewById<View>(R.id.recordItemRv) as RecyclerView).layoutManager =
                        LinearLayoutManager(this@AskBuyRecordActivity)
                    (holder?.findViewById<View>(R.id.recordItemRv) as RecyclerView).adapter =
                        object :
                            BaseRecyclerAdapter<BuyRecordBean.Data.Record.AskOrderTerm>(
                                model.askOrderTerms, R.layout.item_gather_lesson_record, null
                            ) {
                            // A fresh inner adapter is built on every bind of an outer row, over
                            // that record's `askOrderTerms`; rows with no terms hide the inner
                            // list instead.
                            override fun onBindViewHolder(
                                holder: SmartViewHolder?,
                                model: BuyRecordBean.Data.Record.AskOrderTerm?,
                                positionItem: Int
                            ) {
                                holder?.text(R.id.itemTitleTv, model?.productTitle ?: "")
                                holder?.text(
                                    R.id.itemPriceTv,
                                    "¥" + (model?.priceSingle ?: "")
                                )
                                holder?.text(R.id.itemNumTv, "X" + model?.buyNumber)
                            }
                        }
                }
            }

        }
        // Content is shown before any data arrives, so the list area is visible while the first
        // refresh is still running.
        recordRv.adapter = recordAdapter

        loadingLayout.showContent()
    }

    override fun initListener() {
        buyTv.setOnClickListener(this)
        // A pull-down reloads from page 1, and a pull-up fetches the next page.
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {

            override fun onRefresh(refreshLayout: RefreshLayout) {
                getAskOrderPage(RefreshState.REFRESH)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getAskOrderPage(RefreshState.LOADMORE)
            }
        })
    }

    override fun initData() {
        // The first load is treated as a refresh, so it starts at page 1 with an empty list.
        getAskOrderPage(RefreshState.REFRESH)

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // `buyTv` simply closes this screen.
            R.id.buyTv -> {
                finish()
            }
            else -> {
            }
        }
    }

    // `REFRESH` resets paging before the request and clears the list once it succeeds; any other
    // state, including null, advances to the next page.
    private fun getAskOrderPage(refreshState: RefreshState?) {
        val lastPage = mPage
        if (refreshState == RefreshState.REFRESH) {
            mPage = 1
        } else {
            mPage += 1
        }

        // Asks for 10 records per page, with both arguments sent as strings. `bindToLifecycle`
        // ties the subscription to this activity, the network call runs on the io scheduler, and
        // results are handled on the main thread.
        RetrofitFactory.getFactory().createService()
            .getAskOrderPage("10", mPage.toString())
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<BuyRecordBean>(this) {
                override fun onSuccess(t: BuyRecordBean?) {
                    if (refreshState == RefreshState.REFRESH) {
                        recordList.clear()
                    }
                    // A page counts as data only if `code` is 0, `data` is non-null and `records`
                    // is non-empty; such pages are appended to what is already loaded.
                    if (t?.code == 0 && t.data != null && !t.data.records.isNullOrEmpty()) {
                        recordList.addAll(t.data.records)
                        recordAdapter.refresh(recordList)
                        loadingLayout.showContent()
                    } else {
                        // When a page brings no data, the empty state appears only if nothing has
                        // been loaded at all; otherwise the earlier pages stay visible.
                        if (recordList.isNullOrEmpty()) {
                            loadingLayout.showEmpty()
                        } else {
                            loadingLayout.showContent()
                        }
                    }
                    recordAdapter.refresh(recordList)
                    // Load-more ends with no-more-data when the page brought nothing. For example,
                    // if page 3 returns no records, further pull-ups stop.
                    if (refreshState == RefreshState.REFRESH) {
                        refreshLayout.finishRefresh()
                    } else {
                        if (t?.code == 0 && t.data != null && !t.data.records.isNullOrEmpty()) {
                            refreshLayout.finishLoadMore()
                        } else {
                            refreshLayout.finishLoadMoreWithNoMoreData()
                        }
                    }
                }

                // On failure the list is kept as it is, the page number returns to its earlier
                // value, and the refresh or load-more indicator is stopped.
                override fun onFail(e: ApiException?) {
                    mPage = lastPage
                    recordAdapter.refresh(recordList)
                    if (refreshState == RefreshState.REFRESH) {
                        refreshLayout.finishRefresh()
                    } else {
                        refreshLayout.finishLoadMore()
                    }
                }
            })
    }

}
