/*
 * Shows a paged list of public course records with a date header row before each group, and lets a
 * signed-in user reserve a course or open its lesson. Refresh and load-more both go through
 * getList, which stacks each page's records into allList and then rebuilds the displayed list,
 * with its header rows, from all of them. The adapter gets that same list object when it is built,
 * so the positions it reports on a click index straight into list. A reservation goes through
 * orderPcourse, which flips the record's reserved flag and its buyer count in place and redraws
 * only that row.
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
import com.bellevex.kxlapp.views.pinnedheader.PinnedHeaderItemDecoration
import com.bellevex.kxlapp.views.smartRefreshLayout.api.RefreshLayout
import com.bellevex.kxlapp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener
import com.umeng.analytics.MobclickAgent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_public_today_course.view.*

class PublicTodayCourseFragment : BaseFragment(), LinearRecyclerAdapter.MyClickListener {

    // One-based page number sent to the server: getList sets it back to 1 on refresh and
    // increments it before each load-more request.
    private var mPage: Int = 1
    private var adapter: LinearRecyclerAdapter? = null
    // Display rows: real records mixed with the synthetic header rows made in getList, so an
    // adapter position can point at a header.
    private var list: MutableList<RespShortMoticeBean.DataBean.RecordsBean> = ArrayList()
    // Raw records from every page loaded since the last refresh; list is rebuilt from this on each
    // successful fetch.
    private var allList: ArrayList<RespShortMoticeBean.DataBean.RecordsBean> = ArrayList()
    override fun getContentView(): Int {
        return R.layout.fragment_public_today_course
    }

    // An instance method, not a companion factory: it builds a new fragment with an empty
    // arguments bundle.
    fun newInstance(): PublicTodayCourseFragment {
        val args = Bundle()
        val fragment = PublicTodayCourseFragment()
        fragment.arguments = args
        return fragment
    }

    override fun initImmersionBar() {

    }

    override fun initView() {
        requireView().shortNoticeRv.layoutManager = LinearLayoutManager(activity)
        // The pinned-header decoration works with the rows flagged through setTitle(true) in
        // getList.
        requireView().shortNoticeRv.addItemDecoration(PinnedHeaderItemDecoration())
        adapter = LinearRecyclerAdapter(list, this)
        requireView().shortNoticeRv.adapter = adapter
        requireView().loadingLayout.showContent()
    }

    override fun initListener() {
        requireView().refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                getList(RefreshState.REFRESH)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getList(RefreshState.LOADMORE)
            }
        })
    }

    override fun initData() {
        getList(RefreshState.REFRESH)
    }

    // Logs an analytics event with the record's id and name, sends guests to SMS login, and then
    // acts on the tapped button's label: one label reserves, a second only shows a toast, and any
    // other opens the lesson.
    override fun clickListener(v: View?, position: Int) {
        val map = HashMap<String, String>()

        map["lesperodId"] = list[position].lesperodId
        map["name"] = list[position].skuName
        MobclickAgent.onEvent(activity!!, "event066", map)
        if (App.instance.user == null) {
            // loginType is set before the login screen starts.
            App.instance.loginType = 1
            startActivity(Intent(activity!!, SmsLoginActivity::class.java))
            return
        }
        // The clicked view must be a TextView, because its text chooses the branch; any other view
        // type throws here.
        val textViewButton = v as TextView

        if (textViewButton.text == "预约") {
            orderPcourse(list[position].skuId, position)
        } else if (textViewButton.text == "已预约") {
            ToastUtil.showShort(activity!!, "您已成功预约，请准时上课哟~")
        } else {
            if (list[position].lesperodId == null) {
                ToastUtil.showShort(activity!!, "该课时不存在")
                return
            }
            // Reserves only when the record is not already flagged, then hands the lesson ids to
            // the host activity, which must be a ShortNoticeActivity for the cast to succeed.
            if(!list[position].isOrderFlag)orderPcourse(list[position].skuId,position)
            val lesperodId = list[position].lesperodId
            val skuId = list[position].skuId
            // Give the reservation request time to finish before opening the lesson
            Handler().postDelayed({
                val host = activity ?: return@postDelayed
                (host as ShortNoticeActivity).getLesperiod(lesperodId, skuId)
            }, 1000)
        }
    }

    // REFRESH clears allList and restarts at page 1, while LOADMORE advances the page. The answer
    // is handled on the main thread, and the subscription is tied to the fragment lifecycle.
    private fun getList(state: RefreshState) {
        if (state == RefreshState.REFRESH) {
            allList.clear()
            mPage = 1
        } else {
            mPage++
        }
        RetrofitFactory.getFactory().createService().appPcourseListNew("10", mPage.toString(), "1")
                .compose<RespShortMoticeBean>(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespShortMoticeBean>(activity!!) {
                    override fun onSuccess(t: RespShortMoticeBean?) {
                        // The display list is rebuilt only when the page holds at least one
                        // record, so an empty page leaves the current rows on screen.
                        if (t != null && t.code == 0 && t.data != null && t.data.records != null && !t.data.records.isEmpty()) {
                            list.clear()
                            allList.addAll(t.data.records)
                            // Insert a date header row before each group of records sharing a start date
                            var mtitle = ""
                            // A new header goes in whenever characters 5 to 9 of beginLesperiod
                            // differ from the previous record's. For example, keys A, A, B give
                            // header, record, record, header, record, which is five rows.
                            // beginLesperiod must have at least 10 characters.
                            for (bean in allList) {
                                // The header flag is cleared on the real records because allList
                                // holds only records, and each record is walked again on every
                                // rebuild.
                                bean.setTitle(false)
                                val title = bean.beginLesperiod.substring(5, 10)
                                if (mtitle != title) {
                                    mtitle = bean.beginLesperiod.substring(5, 10)
                                    val recordsBean = RespShortMoticeBean.DataBean.RecordsBean()
                                    recordsBean.skuName = bean.skuName
                                    recordsBean.setTitle(true)
                                    recordsBean.beginLesperiod = bean.beginLesperiod
                                    recordsBean.endLesperiod = bean.endLesperiod
                                    list.add(recordsBean)
                                }
                                list.add(bean)
                            }

                            requireView().loadingLayout.showContent()
                        } else {
                            // An empty load-more page keeps the existing rows, and only a refresh
                            // switches to the empty-state view.
                            if (state == RefreshState.REFRESH) {
                                requireView().loadingLayout.showEmpty("老师下课了，更多课程\n点击【精品公开课】观看学习哦！")
                            }
                        }
                        if (state == RefreshState.REFRESH) {
                            requireView().refreshLayout.finishRefresh()
                        } else {
                            if (t == null || t.data == null) {
                                requireView().refreshLayout.finishLoadMore()
                            } else {
                                // When a load-more page comes back with no records, the layout is
                                // marked as having no more data. mPage stays incremented anyway.
                                if (t.data.records == null || t.data.records.isEmpty()) {
                                    requireView().refreshLayout.finishLoadMoreWithNoMoreData()
                                } else {
                                    requireView().refreshLayout.finishLoadMore()
                                }
                            }
                        }
                        // The adapter gets the same list object it already holds.
                        adapter?.setData(list)
                    }

                    // A refresh failure shows the empty-state message, and a load-more failure
                    // takes the page back and ends the loading indicator. Neither changes list.
                    override fun onFail(e: ApiException) {

                        if (state == RefreshState.REFRESH) {
                            requireView().refreshLayout.finishRefresh()
                            requireView().loadingLayout.showEmpty("老师下课了，更多课程\n点击【精品公开课】观看学习哦！")
                        } else {
                            mPage--
                            requireView().refreshLayout.finishLoadMore()
                        }
                        adapter?.setData(list)
                    }
                })
    }

    // On code 0 the reserved flag is toggled, and the buyer count rises by one or falls by one,
    // but never below zero. Only that row is redrawn. Any other code shows the server's message
    // when there is one.
    private fun orderPcourse(skuId: String, position: Int) {
        val bean = list[position]
        RetrofitFactory.getFactory().createService().orderPcourse(skuId)
                .compose<RespBaseInfo>(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespBaseInfo>(activity) {
                    override fun onSuccess(t: RespBaseInfo?) {
                        if (t != null) {
                            if (t.code == 0) {
                                bean.isOrderFlag = !bean.isOrderFlag
                                if (bean.isOrderFlag) {
                                    bean.buyers = bean.buyers + 1
                                } else {
                                    if (bean.buyers > 0) {
                                        bean.buyers = bean.buyers - 1
                                    }
                                }
                                val index = list.indexOfFirst { it === bean }
                                if (index >= 0) adapter!!.notifyItemChanged(index)
                            } else if (t.message != null) {
                                ToastUtil.showShort(activity, t.message)
                            }
                        }
                    }
                    // On failure nothing happens: the flag and the count stay as they were.
                    override fun onFail(e: ApiException) {

                    }
                })
    }

    override fun onClick(v: View?) {

    }
}
