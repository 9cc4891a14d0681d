/*
 * Shows a paged list of public courses, grouped under date title rows, and lets a logged-in user
 * reserve one. Pull-to-refresh and load-more both go through getList, which gathers raw records
 * across pages in allList and then rebuilds list, the list the adapter shows, with a title row
 * before each group of records. The adapter shares the same list instance, so positions from
 * clickListener index into list with its title rows included. orderPcourse flips the reservation
 * flag and the buyer count of one row in place and refreshes only that row.
 */
package com.bellevex.kxlapp.fragments

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.bellevex.kxlapp.App
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.activitys.ShortNoticeActivity
import com.bellevex.kxlapp.activitys.SmsLoginActivity
import com.bellevex.kxlapp.adapter.LinearRecyclerAdapter
import com.bellevex.kxlapp.entity.RefreshState
import com.bellevex.kxlapp.entity.RespBaseInfo
import com.bellevex.kxlapp.entity.RespShortMoticeBean
import com.bellevex.kxlapp.utils.ToastUtil
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException
import com.bellevex.kxlapp.views.MultipleStatusView
import com.bellevex.kxlapp.views.pinnedheader.PinnedHeaderItemDecoration
import com.bellevex.kxlapp.views.pinnedheader.PinnedHeaderRecyclerView
import com.bellevex.kxlapp.views.smartRefreshLayout.SmartRefreshLayout
import com.bellevex.kxlapp.views.smartRefreshLayout.api.RefreshLayout
import com.bellevex.kxlapp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener
import com.umeng.analytics.MobclickAgent

import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class PublicAllCourseFragment : BaseFragment(), LinearRecyclerAdapter.MyClickListener {
    /**
     * Page to request next; reset to 1 on refresh and increased before each load-more request.
     */
    private var mPage = 1
    var adapter: LinearRecyclerAdapter? = null
    /**
     * Rows as displayed: raw records with title rows put in, rebuilt in full on each non-empty
     * response.
     */
    var list: MutableList<RespShortMoticeBean.DataBean.RecordsBean>? = ArrayList()
    /**
     * Every record received since the last refresh, in server order, without title rows.
     */
    private var allList: ArrayList<RespShortMoticeBean.DataBean.RecordsBean>? = ArrayList()

    /**
     * Builds a new fragment with an empty arguments bundle; it reads no arguments.
     */
    fun newInstance(): PublicAllCourseFragment {
        val fragment = PublicAllCourseFragment()
        val args = Bundle()
        fragment.arguments = args
        return fragment
    }

    override fun getContentView(): Int {
        return R.layout.fragment_public_today_course
    }


    /**
     * The adapter gets the same list object that getList later fills, so titles and records appear
     * without replacing the adapter's list.
     */
    override fun initView() {
        requireView().findViewById<PinnedHeaderRecyclerView>(R.id.shortNoticeRv).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<PinnedHeaderRecyclerView>(R.id.shortNoticeRv).addItemDecoration(PinnedHeaderItemDecoration())
        adapter = LinearRecyclerAdapter(list, this)
        requireView().findViewById<PinnedHeaderRecyclerView>(R.id.shortNoticeRv).adapter = adapter
        requireView().findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()
    }

    override fun initListener() {
        // Both gestures lead to getList; only the RefreshState differs, and that decides the page
        // and how the indicator is closed.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                getList(RefreshState.REFRESH)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getList(RefreshState.LOADMORE)
            }
        })
    }

    override fun initData() {
        // The first load counts as a refresh, so it starts at page 1 with an empty allList.
        getList(RefreshState.REFRESH)
    }

    override fun initImmersionBar() {}
    /**
     * Handles a tap on a row's button; position indexes list, title rows included.
     */
    override fun clickListener(v: View?, position: Int) {
        val skuPeriod: MutableMap<String, String> = HashMap()
        skuPeriod["lesperodId"] = list!![position].lesperodId
        skuPeriod["name"] = list!![position].skuName
        MobclickAgent.onEvent(activity!!, "event066", skuPeriod)
        // With no user set, loginType is set to 1 and the SMS login screen opens instead of any
        // reservation.
        if (App.instance.user == null) {
            App.instance.loginType = 1
            startActivity(Intent(activity!!, SmsLoginActivity::class.java))
            return
        }
        // The button text decides the action: "预约" reserves, "已预约" only shows a toast, and any
        // other text reserves the course if needed and then opens its period.
        if ((v as TextView).text == "预约") {
            orderPcourse(list!![position].skuId, position)
        } else if (v.text == "已预约") {
            ToastUtil.showShort(activity!!, "您已成功预约，请准时上课哟~")
        } else {
            // Rows without lesperodId stop here, before any reservation request or period lookup.
            if (list!![position].lesperodId == null) {
                ToastUtil.showShort(activity!!, "该课时不存在")
                return
            }
            if (!list!![position].isOrderFlag) {
                orderPcourse(list!![position].skuId, position)
            }
            val lesperodId = list!![position].lesperodId
            val skuId = list!![position].skuId
            // getLesperiod runs 1000 ms later on the host activity, which must be a
            // ShortNoticeActivity or the cast throws; the delay does not wait for orderPcourse to
            // finish.
            Handler().postDelayed(object : Runnable {
                override fun run() {
                    val host = activity ?: return
                    (host as ShortNoticeActivity).getLesperiod(lesperodId, skuId)
                }
            }, 1000)
        }
    }

    /**
     * 分页加载公开课列表，刷新时从第一页重新开始，并按开课日期插入标题项
     *
     * @param state
     */
    private fun getList(state: RefreshState) {
        // A refresh throws away all collected records and starts again at page 1; a load-more asks
        // for the next page.
        if (state == RefreshState.REFRESH) {
            if (allList != null) {
                allList!!.clear()
            }
            mPage = 1
        } else {
            mPage++
        }
        // The page number goes as the second argument, as a string; the call is bound to the
        // fragment lifecycle, runs on the io scheduler and delivers on the main thread.
        RetrofitFactory.getFactory()
            .createService()
            .appPcourseListNew("10", mPage.toString(), "2")
            .compose(bindToLifecycle<RespShortMoticeBean>() as ObservableTransformer<RespShortMoticeBean, RespShortMoticeBean>)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespShortMoticeBean?>(activity!!) {
                override fun onSuccess(resp: RespShortMoticeBean?) {
                    // Only a response with code 0 and non-null data and records is used; anything
                    // else on a refresh shows the empty view.
                    if (resp != null && resp.code == 0&&resp.data!=null&&resp.data.records!=null) {
                        if(!resp.data.records.isNullOrEmpty()){
                            // list is cleared and rebuilt from all of allList, so earlier pages
                            // are grouped again with the new one.
                            list!!.clear()
                            if (allList != null) {
                                allList!!.addAll(resp.data.records)
                            }
                            // dateStr holds the group key of the previous record; it starts empty,
                            // so the first record always gets a title row.
                            var dateStr: String? = ""
                            for (bean in allList!!) {
                                bean.isTitle = false
                                // The key is beginLesperiod.substring(5, 10), and a title row is
                                // added whenever it differs from the previous record's key; keys
                                // A, A, B give title, A, A, title, B, five rows from three
                                // records.
                                if (dateStr != bean.beginLesperiod.substring(5, 10)) {
                                    dateStr = bean.beginLesperiod.substring(5, 10)
                                    // A title row copies skuName and both period times from the
                                    // first record of its group and has isTitle set to true.
                                    val recordsBean: RespShortMoticeBean.DataBean.RecordsBean = RespShortMoticeBean.DataBean.RecordsBean()
                                    recordsBean.skuName = bean.skuName
                                    recordsBean.isTitle = true
                                    recordsBean.beginLesperiod = bean.beginLesperiod
                                    recordsBean.endLesperiod = bean.endLesperiod
                                    list!!.add(recordsBean)
                                }
                                list!!.add(bean)
                            }
                            requireView().findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()
                        }else{
                            if (state == RefreshState.REFRESH) {
                                requireView().findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty("本期精品课程结束啦，\n下期正在赶来哦！尽情期待！")
                            }
                        }
                    }else{
                        if (state == RefreshState.REFRESH) {
                            requireView().findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty("本期精品课程结束啦，\n下期正在赶来哦！尽情期待！")
                        }
                    }
                    // A refresh always closes the refresh indicator; a load-more with empty
                    // records closes with no more data so paging stops, otherwise it closes
                    // normally.
                    if (state == RefreshState.REFRESH) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    } else {
                        if (resp == null || resp.data == null) {
                            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                        } else if (resp.data.records == null || resp.data.records.isEmpty()) {
                            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                        } else {
                            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                        }
                    }
                    // The adapter gets list again even when nothing was rebuilt, so it shows
                    // whatever list holds at this point.
                    if(adapter!=null){
                        adapter!!.setData(list)
                    }
                }

                // On a failed refresh the indicator closes and the empty view shows; on a failed
                // load-more the page goes back by one and the load-more indicator closes.
                override fun onFail(e: ApiException) {
                    if (state == RefreshState.REFRESH) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                        requireView().findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty("本期精品课程结束啦，\n下期正在赶来哦！尽情期待！")
                    } else {
                        mPage--
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                    }
                    if(adapter!=null){
                        adapter!!.setData(list)
                    }
                }
            })
    }

    override fun onClick(v: View?) {}

    //点击切换课程预约状态
    private fun orderPcourse(skuId: String, position: Int) {
        val bean = list!![position]
        RetrofitFactory.getFactory()
            .createService()
            .orderPcourse(skuId)
            .compose(bindToLifecycle<RespBaseInfo>() as ObservableTransformer<RespBaseInfo, RespBaseInfo>)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBaseInfo?>(activity) {
                override fun onSuccess(baseInfo: RespBaseInfo?) {
                    if (baseInfo != null && baseInfo.code == 0) {
                        // The flag is flipped locally, not read from the response; reserving adds
                        // one buyer, and cancelling takes one away but never below zero.
                        bean.isOrderFlag = !bean.isOrderFlag
                        if (bean.isOrderFlag) {
                            bean.buyers = bean.buyers + 1
                        } else {
                            if (bean.buyers > 0) {
                                bean.buyers = bean.buyers - 1
                            }
                        }
                        // Only the changed row is redrawn, so its button text and buyer count show
                        // the new state.
                        val index = list!!.indexOfFirst { it === bean }
                        if (index >= 0) adapter!!.notifyItemChanged(index)
                    } else if (baseInfo != null && baseInfo.message != null) {
                        ToastUtil.showShort(activity, baseInfo.message)
                    }
                }

                override fun onFail(e: ApiException) {}
            })
    }
}
