/*
 * Shows the user's coupons page by page in a RecyclerView with pull-to-refresh and load-more, and
 * runs a Handler tick once per second that counts down each coupon's remaining time. initData
 * starts the tick and the first request. getData replaces or appends rows in `list`, which the
 * adapter, the tick and the row click listeners all share. Each successful response stores the
 * server `timestamp` that the tick counts forward from. Tapping the button on an unused coupon
 * opens SystemClassActivity, stops the tick and closes this screen.
 */
package com.bellevex.kxlapp.activitys

import android.content.Intent
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.AdapterView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.kxlapp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.kxlapp.entity.RefreshState
import com.bellevex.kxlapp.entity.UserDiscountBean
import com.bellevex.kxlapp.utils.TimeUtil
import com.bellevex.kxlapp.utils.ToolUtils
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException
import com.bellevex.kxlapp.views.MultipleStatusView
import com.bellevex.kxlapp.views.decoration.LinearTopDividerDecoration
import com.bellevex.kxlapp.views.smartRefreshLayout.SmartRefreshLayout
import com.bellevex.kxlapp.views.smartRefreshLayout.api.RefreshLayout
import com.bellevex.kxlapp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener
import com.umeng.analytics.MobclickAgent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 我的优惠券
*/
class MyDiscountCouponActivity : BaseActivity(), AdapterView.OnItemClickListener {

    /**
     * Built in initView around the same `list` instance, so rows reflect whatever `list` holds the
     * next time refresh is called.
     */
    var adapter: BaseRecyclerAdapter<UserDiscountBean.DataBean.RecordsBean>? = null
    /**
     * Server time from the last response, advanced by 1000 per tick; while it is 0 the tick does
     * nothing to the coupons.
     */
    var timestamp = 0L
    /**
     * Cleared only by a refresh that returns code 0; load-more appends to it.
     */
    var list = mutableListOf<UserDiscountBean.DataBean.RecordsBean>()
    /**
     * Page index starting at 1; reset on refresh and incremented before each load-more request, so
     * two load-mores after a refresh ask for pages "2" and "3".
     */
    private var mPage = 1

    override fun initView() {
        setTitle("优惠券")
        isVisibleBack(true, 0)
        findViewById<RecyclerView>(R.id.discountCouponRv).layoutManager =
                LinearLayoutManager(this@MyDiscountCouponActivity)
        findViewById<RecyclerView>(R.id.discountCouponRv).addItemDecoration(LinearTopDividerDecoration(
                ToolUtils.dip2px(this@MyDiscountCouponActivity, 15f)))
        adapter = object : BaseRecyclerAdapter<UserDiscountBean.DataBean.RecordsBean>(list, R.layout.item_mydiscount_coupon,
                this@MyDiscountCouponActivity) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: UserDiscountBean.DataBean.RecordsBean?, position: Int) {
                holder?.backgroundResource(R.id.rightLl, R.drawable.icon_coupon_right)
                // Hidden at the start of every bind, so only the useState "1" branch below shows
                // the countdown.
                holder?.findViewById<View>(R.id.timeLl)!!.visibility = View.GONE
                holder?.findViewById<View>(R.id.discountValidityTv)!!.visibility = View.VISIBLE
                holder?.text(R.id.discountPriceTv, model?.couponAmt)
                // Type "1" shows the ￥ mark (priceLeftHintTv) and hides the 折 mark (priceHintTv),
                // type "2" does the reverse, and any other type changes neither view.
                if (model?.couponType.equals("1")) {
                    holder?.text(R.id.discountNameTv, "抵价券")
                    holder?.findViewById<View>(R.id.priceLeftHintTv)!!.visibility = View.VISIBLE
                    holder?.findViewById<View>(R.id.priceHintTv)!!.visibility = View.GONE
                    holder?.backgroundResource(R.id.leftLl, R.drawable.icon_coupon_dis_lesson)//抵扣券
                    holder?.backgroundResource(R.id.outsideTv, R.drawable.shape_ellipse_solid_fa7555_12dp)
                } else if (model?.couponType.equals("2")) {
                    holder?.text(R.id.discountNameTv, "折扣券")
                    holder?.findViewById<View>(R.id.priceLeftHintTv)!!.visibility = View.GONE
                    holder?.findViewById<View>(R.id.priceHintTv)!!.visibility = View.VISIBLE
                    holder?.backgroundResource(R.id.leftLl, R.drawable.icon_coupon_dis_le)//折扣券
                    holder?.backgroundResource(R.id.outsideTv, R.drawable.shape_ellipse_solid_4e71f3_12dp)
                }
                // Any value other than "1", including null, gets the specified-goods text.
                if (model?.ranges.equals("1")) {
                    holder?.text(R.id.discountTypeTv, "使用范围:全部商品")
                } else {
                    holder?.text(R.id.discountTypeTv, "使用范围:指定商品")
                }
                // Only state "1" fills the hour, minute and second fields. States "2" to "5" set a
                // status text and grey backgrounds. Any other value adds nothing.
                when (model?.useState) {
                    "1" -> {
                        holder?.text(R.id.discountValidityTv, "未使用")
                        holder?.text(R.id.outsideTv, "立即使用")
                        holder?.findViewById<View>(R.id.timeLl)!!.visibility = View.VISIBLE
                        holder?.findViewById<View>(R.id.discountValidityTv)!!.visibility = View.GONE
                        // userEndTime is the remaining time written by the handler tick, and a
                        // value of zero or less shows as 00 00 00.
                        if (model!!.userEndTime > 0) {
                            holder?.text(R.id.hourTv, TimeUtil.strForTimeToHour(model.userEndTime))//小时
                            holder?.text(R.id.minuteTv, TimeUtil.strForTimeToMinute(model.userEndTime))//分钟
                            holder?.text(R.id.secondTv, TimeUtil.strForTimeToSecond(model.userEndTime))//秒钟
                        } else {
                            holder?.text(R.id.hourTv, "00")
                            holder?.text(R.id.minuteTv, "00")
                            holder?.text(R.id.secondTv, "00")
                        }
                    }
                    "2" -> {
                        holder?.text(R.id.discountValidityTv, "锁定中")
                        holder?.text(R.id.outsideTv, "锁定中")
                        holder?.backgroundResource(R.id.leftLl, R.drawable.icon_dis_coupon)
                        holder?.backgroundResource(R.id.outsideTv, R.drawable.shape_ellipse_solid_d3d3d3_12dp)
                    }
                    "3" -> {
                        holder?.text(R.id.discountValidityTv, "已使用")
                        holder?.text(R.id.outsideTv, "已使用")
                        holder?.backgroundResource(R.id.leftLl, R.drawable.icon_dis_coupon)
                        holder?.backgroundResource(R.id.outsideTv, R.drawable.shape_ellipse_solid_d3d3d3_12dp)
                    }
                    "4" -> {
                        holder?.text(R.id.discountValidityTv, "已过期")
                        holder?.text(R.id.outsideTv, "已过期")
                        holder?.backgroundResource(R.id.leftLl, R.drawable.icon_dis_coupon)
                        holder?.backgroundResource(R.id.outsideTv, R.drawable.shape_ellipse_solid_d3d3d3_12dp)
                    }
                    "5" -> {
                        holder?.text(R.id.discountValidityTv, "已停用")
                        holder?.text(R.id.outsideTv, "已停用")
                        holder?.backgroundResource(R.id.leftLl, R.drawable.icon_dis_coupon)
                        holder?.backgroundResource(R.id.outsideTv, R.drawable.shape_ellipse_solid_d3d3d3_12dp)
                    }
                }
                // Set again on every bind, so the listener always captures the model currently
                // bound to this row.
                holder?.findViewById<View>(R.id.outsideTv)?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // The analytics map gets a name chosen by couponType, or no name for other
                        // types, plus the coupon id, or an empty string when the id is null.
                        val map = hashMapOf<String?, String?>()
                        when (model!!.couponType) {
                            "1" -> {
                                map["name"] = "抵价券"
                            }
                            "2" -> {
                                map["name"] = "打折券"
                            }
                            "3" -> {
                                map["name"] = "满减券"
                            }
                        }
                        map["mid"] = if (model!!.id != null) model!!.id else ""
                        MobclickAgent.onEvent(this@MyDiscountCouponActivity, "event302", map)
                        // Only unused coupons navigate. Removing message 1 before finish stops the
                        // one-second loop from re-posting itself.
                        if (model?.useState.equals("1")) {
                            startActivity(Intent(this@MyDiscountCouponActivity, SystemClassActivity::class.java))

                            mHandler.removeMessages(1)
                            finish()
                        }
                    }
                })
            }
        }
        findViewById<RecyclerView>(R.id.discountCouponRv).adapter = adapter
        // Shows the list straight away; getData later switches to the empty view if no rows
        // arrive.
        findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()
    }

    override fun getContentView()= R.layout.activity_my_discount_coupon

    override fun initListener() {
        // Both gestures go through getData, which tells them apart only by the RefreshState passed
        // in.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {

            override fun onRefresh(refreshLayout: RefreshLayout) {
                getData(RefreshState.REFRESH)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getData(RefreshState.LOADMORE)
            }

        })
    }

    override fun initData() {
        // Starts the tick before the first request; ticks change nothing until a response sets
        // timestamp above 0.
        mHandler.sendEmptyMessage(1)
        getData(RefreshState.REFRESH)
    }

    fun getData(state: RefreshState) {
        if (state == RefreshState.REFRESH) {
            mPage = 1
        } else {
            mPage++
        }

        RetrofitFactory.getFactory().createService().getListPage("10", mPage.toString(), "")
                .compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<UserDiscountBean>(this) {
                    // On failure the spinner or footer that started the request is finished. Only
                    // a failed refresh switches to the empty view.
                    override fun onFail(e: ApiException) {
                        if (state == RefreshState.REFRESH) {
                            findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty()
                            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                        } else {
                            mPage--
                            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                        }
                    }

                    override fun onSuccess(t: UserDiscountBean?) {
                        if (t != null) {
                            // Resyncs the clock from every non-null response, even one whose code
                            // is not 0.
                            timestamp = t.timestamp.toLong()
                            if (t.code == 0) {
                                // Refresh replaces the rows and load-more appends. A non-zero code
                                // skips both and, when a message is present, toasts it and shows
                                // the empty view.
                                if (state == RefreshState.REFRESH) {
                                    list.clear()
                                }
                                if (t.data != null && t.data.records != null)
                                    list.addAll(t.data.records)
                                adapter!!.refresh(list)
                                if(list.isEmpty()){
                                    findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty()
                                }else{
                                    findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()
                                }

                            }else if (t!!.message != null) {
                                toast(t.message)
                                findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty()
                            }
                        }
                        // Runs even when t is null, so the refresh or load-more indicator always
                        // stops.
                        if (state == RefreshState.REFRESH) {
                            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                        } else {
                            // A load-more page with data but no records sets the footer to
                            // no-more-data. A null t or null data only finishes the load.
                            if (t != null && t.data != null && (t.data.records == null || t.data.records.isEmpty()))
                                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                            else
                                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()

                        }
                    }

                })
    }

    override fun onClick(v: View?) {

    }

    /**
     * Required by the interface. Row clicks are handled by the button listener set in
     * onBindViewHolder.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

    }

    /**
     * Removes pending ticks after the default back handling.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        mHandler.removeMessages(1)
    }

    override fun onDestroy() {
        mHandler.removeMessages(1)
        super.onDestroy()
    }

    /**
     * Only message 1 is handled, and each one re-posts itself after 1000 ms. So the single
     * sendEmptyMessage in initData keeps a one-second loop running until removeMessages(1).
     */
    var mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == 1) {
                if (timestamp > 0) {
                    // The clock is local and moves 1000 per tick from the last server timestamp,
                    // until the next response resets it.
                    timestamp = timestamp + 1000
                    if (!list.isEmpty() && timestamp > 0) {

                        for (i in 0 until list.size) {
                            // Each coupon falls into one of three cases. If its end time is still
                            // ahead, the positive difference from ToolUtils.dateDiff becomes
                            // userEndTime. If the end time is no longer ahead but userEndTime is
                            // still above 0, the countdown has just run out and the list is
                            // reloaded from page 1. Otherwise an unused coupon ("1") is marked "4"
                            // and its time is zeroed.
                            if (list[i].vaildEndTime != null && !list[i].vaildEndTime.isNullOrBlank() && ToolUtils.dateDiff(timestamp, list[i].vaildEndTime) > 0) {
                                list[i].userEndTime = ToolUtils.dateDiff(timestamp, list[i].vaildEndTime!!)
                            } else if (list[i].userEndTime > 0) {

                                getData(RefreshState.REFRESH)
                            } else {
                                if (list[i].useState.equals("1")) {
                                    list[i].useState = "4"
                                }
                                list[i].userEndTime = 0
                            }
                        }
                        // Rebinds every row on each tick so the countdown texts move.
                        adapter!!.refresh(list)

                    }

                }
                // Re-posted even while timestamp is still 0, so the loop keeps waiting for the
                // first response.
                sendEmptyMessageDelayed(1, 1000)
            }

        }
    }

}
