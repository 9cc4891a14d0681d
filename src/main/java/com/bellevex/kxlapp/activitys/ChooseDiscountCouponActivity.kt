/*
 * Shows the coupons that can be applied to one SKU, lets the user pick exactly one, and returns it
 * to the caller. initData starts a one-second Handler tick and, when the intent carries "skuId",
 * calls getData, which loads the list and the server timestamp and pre-checks coupons whose ids
 * match the incoming "selectList". Each tick advances that timestamp, recomputes every coupon's
 * remaining time and redraws the adapter. Tapping "use now" on an unused coupon returns it under
 * "coupon" with result code 104 and stops the tick. The tick keeps rescheduling itself until
 * message 1 is removed, so every exit path removes it.
 */
package com.bellevex.kxlapp.activitys

import android.annotation.SuppressLint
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
import com.bellevex.kxlapp.entity.ChooseDiscountBean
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

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ChooseDiscountCouponActivity : BaseActivity(), AdapterView.OnItemClickListener {

    var adapter: BaseRecyclerAdapter<ChooseDiscountBean.DataBean>? = null
    /**
     * Server time in milliseconds, taken from each response. While it is still 0 (before the first
     * successful fetch), the tick does no countdown work and only reschedules.
     */
    var timestamp = 0L
    private var list: MutableList<ChooseDiscountBean.DataBean> = mutableListOf()
    /**
     * Holds the coupons passed in by the caller, used only to pre-check matching ids. After a tap
     * it holds the single chosen coupon that is sent back.
     */
    private var selectList: ArrayList<ChooseDiscountBean.DataBean> = arrayListOf()
    /**
     * Stays empty unless the intent supplies "skuId". It is the id sent with every list request.
     */
    private var skuId: String = ""
    @SuppressLint("HandlerLeak")
    var mHandler = @SuppressLint("HandlerLeak")
    object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    if (timestamp > 0) {
                        // Adds one second per tick, so the countdowns follow server time rather
                        // than device time.
                        timestamp += 1000
                        if (!list.isNullOrEmpty() && timestamp > 0){
                            for (i in list.indices){
                                // A coupon counts as ended when it has no end time, or when
                                // ToolUtils.dateDiff between the current timestamp and its end
                                // time is zero or less. Otherwise the else branch stores that
                                // difference as its remaining time.
                                if (list[i].vaildEndTime.isNullOrBlank() || ToolUtils.dateDiff(timestamp,list[i].vaildEndTime)<=0){
                                    // An ended coupon whose countdown was still positive triggers
                                    // a full refetch. One already at 0 only switches from state
                                    // "1" to "4", and its remaining time is set to 0, so later
                                    // ticks do not refetch it again.
                                    if (list[i].userEndTime > 0){
                                        getData()
                                    }else{
                                        if (list[i].useState== "1"){
                                            list[i].useState = "4"
                                        }
                                        list[i].userEndTime = 0
                                    }
                                }else{
                                    list[i].userEndTime = ToolUtils.dateDiff(timestamp,list[i].vaildEndTime.toString())
                                }
                            }
                            // The whole list is redrawn every tick so the hour, minute and second
                            // fields update.
                            adapter!!.refresh(list)
                        }
                    }
                    // Rescheduled on every tick, even before the timestamp arrives. Only
                    // removeMessages(1) ends the loop.
                    sendEmptyMessageDelayed(1, 1000)
                }
            }

        }
    }

    override fun initView() {
        setTitle("优惠券")
        isVisibleBack(true, 0)
        with(findViewById<RecyclerView>(R.id.discountCouponRv)) {
            layoutManager = LinearLayoutManager(this@ChooseDiscountCouponActivity)
            // Adds a 15dp divider above items, converted to pixels for the current screen density.
            findViewById<RecyclerView>(R.id.discountCouponRv).addItemDecoration(LinearTopDividerDecoration(ToolUtils.dip2px(this@ChooseDiscountCouponActivity, 15f)))
            this@ChooseDiscountCouponActivity.adapter = object : BaseRecyclerAdapter<ChooseDiscountBean.DataBean>(list, R.layout.item_choose_discount_coupon, null) {
                override fun onBindViewHolder(holder: SmartViewHolder?, model: ChooseDiscountBean.DataBean?, position: Int) {
                    // Holders are recycled, so backgrounds and visibility are reset before each
                    // state branch sets its own values.
                    holder!!.backgroundResource(R.id.rightLl, R.drawable.icon_coupon_right)
                    val timeLl = holder.findViewById<View>(R.id.timeLl)
                    timeLl.visibility = View.GONE
                    holder.findViewById<View>(R.id.discountValidityTv).visibility = View.VISIBLE
                    holder.text(R.id.discountPriceTv, model?.couponAmt)
                    // Coupon type "1" shows the left price hint and type "2" shows the right one.
                    // Each type also gets its own label and left background.
                    if (model?.couponType == "1") {
                        holder.text(R.id.discountNameTv, "抵价券")
                        val priceLeftHintTv = holder.findViewById<View>(R.id.priceLeftHintTv)
                        priceLeftHintTv.visibility = View.VISIBLE
                        val priceHintTv = holder.findViewById<View>(R.id.priceHintTv)
                        priceHintTv.visibility = View.GONE
                        holder.backgroundResource(R.id.leftLl, R.drawable.icon_coupon_dis_lesson)
                    } else if (model?.couponType == "2") {
                        holder.text(R.id.discountNameTv, "折扣券")
                        val priceLeftHintTv = holder.findViewById<View>(R.id.priceLeftHintTv)
                        priceLeftHintTv.visibility = View.GONE
                        val priceHintTv = holder.findViewById<View>(R.id.priceHintTv)
                        priceHintTv.visibility = View.VISIBLE
                        holder.backgroundResource(R.id.leftLl, R.drawable.icon_coupon_dis_le)
                    }
                    if (model?.ranges == "1") {
                        holder.text(R.id.discountTypeTv, "使用范围:全部商品")
                    } else {
                        holder.text(R.id.discountTypeTv, "使用范围:指定商品")
                    }
                    when (model?.useState) {
                        "1" -> {
                            //未使用
                            holder.text(R.id.discountValidityTv, "未使用")
                            val timeLl = holder.findViewById<View>(R.id.timeLl)
                            timeLl.visibility = View.VISIBLE
                            val discountValidityTv = holder.findViewById<View>(R.id.discountValidityTv)
                            discountValidityTv.visibility = View.GONE
                            // The remaining time is split into hours, minutes and seconds by
                            // TimeUtil. A value of zero or less shows "00" in all three fields.
                            if (model!!.userEndTime > 0) {
                                holder.text(R.id.hourTv, TimeUtil.strForTimeToHour(model.userEndTime))
                                holder.text(R.id.minuteTv, TimeUtil.strForTimeToMinute(model.userEndTime))
                                holder.text(R.id.secondTv, TimeUtil.strForTimeToSecond(model.userEndTime))
                            }else{
                                holder.text(R.id.hourTv, "00")
                                holder.text(R.id.minuteTv, "00")
                                holder.text(R.id.secondTv, "00")
                            }
                        }
                        "2" -> {
                            //锁定
                            holder.text(R.id.discountValidityTv, "锁定中")
                            holder.backgroundResource(R.id.leftLl, R.drawable.icon_dis_coupon)
                        }
                        "3" -> {
                            //已使用
                            holder.text(R.id.discountValidityTv, "已使用")
                            holder.backgroundResource(R.id.leftLl, R.drawable.icon_dis_coupon)
                        }
                        "4" -> {
                            //已过期
                            holder.text(R.id.discountValidityTv, "已过期")
                            holder.backgroundResource(R.id.leftLl, R.drawable.icon_dis_coupon)
                        }
                        "5" -> {
                            //已停用
                            holder.text(R.id.discountValidityTv, "已停用")
                            holder.backgroundResource(R.id.leftLl, R.drawable.icon_dis_coupon)
                        }
                    }
                    // Checked coupons get a type-specific selected badge and selected backgrounds.
                    // Unchecked ones hide the badge and restore the default right background.
                    if (model != null && model.isCheck) {
                        val selectIv = holder.findViewById<View>(R.id.selectIv)
                        selectIv.visibility = View.VISIBLE
                        if (model.couponType == "1") {
                            holder.image(R.id.selectIv, R.drawable.icon_select_coupon_one)
                            holder.image(R.id.leftLl, R.drawable.icon_select_posion_coupon)
                            holder.backgroundResource(R.id.rightLl, R.drawable.icon_coupon_select_bg)
                        } else {
                            holder.image(R.id.selectIv, R.drawable.icon_coupon_dis_top)
                            holder.image(R.id.leftLl, R.drawable.icon_coupon_select_position_less)
                            holder.backgroundResource(R.id.rightLl, R.drawable.icon_coupon_select_bg_less)
                        }
                    } else {
                        val selectIv = holder.findViewById<View>(R.id.selectIv)
                        selectIv.visibility = View.GONE
                        holder.backgroundResource(R.id.rightLl, R.drawable.icon_coupon_right)
                    }
                    // Only unused coupons (state "1") react. All checks are cleared first, so
                    // exactly one coupon is checked and returned. The index comes from bind time
                    // and is read back from the shared list.
                    holder.findViewById<View>(R.id.useNowTv).setOnClickListener {
                        if (list[position].useState == "1") {
                            for (i in list.indices) {
                                list[i].isCheck = false
                            }
                            selectList.clear()
                            list[position].isCheck = true
                            selectList.add(list[position])
                            this@ChooseDiscountCouponActivity.adapter?.notifyDataSetChanged()
                            val intent = Intent()
                            intent.putParcelableArrayListExtra("coupon", selectList)
                            setResult(104, intent)
                            // Stops the tick before the activity finishes, so no further message
                            // touches the list after the result is set.
                            mHandler.removeMessages(1)
                            finish()
                        }
                    }
                }
            }
            // Attaches the adapter, which shares the list instance that getData later fills.
            findViewById<RecyclerView>(R.id.discountCouponRv).adapter = this@ChooseDiscountCouponActivity.adapter
        }
        // Shows the content state straight away. getData switches it to the empty state when
        // nothing is returned.
        findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()
    }

    override fun initListener() {
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // There is no paging, so load-more always ends at once with no more data.
                refreshLayout.finishLoadMoreWithNoMoreData()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Pull-to-refresh reloads the whole list and resyncs the timestamp.
                getData()
            }
        })
    }

    override fun initData() {
        // Ticking starts before the request returns. Until then timestamp is 0 and the ticks are
        // no-ops.
        mHandler.sendEmptyMessage(1)
        // Without "skuId" nothing is requested and the list stays empty. "selectList" is only read
        // when "skuId" is present.
        if (intent.hasExtra("skuId")) {
            skuId = intent.getStringExtra("skuId")!!
            if (intent.hasExtra("selectList")) {
                selectList = intent.getParcelableArrayListExtra("selectList")!!
            }
            getData()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
        }
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {


    }


    /**
     * 获取优惠券列表数据
     */
    fun getData() {
        val requestApi = RetrofitFactory.getFactory().createService().findAllAvailableListBySpuId(skuId, "1")
        // bindToLifecycle ties the request to the activity's lifecycle. The request runs on the IO
        // scheduler and results arrive on the main thread.
        requestApi.compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : BaseObserver<ChooseDiscountBean>(this) {
            override fun onSuccess(t: ChooseDiscountBean?) {
                if (t != null) {
                    // The timestamp is updated before the code check, so even a response with a
                    // nonzero code resyncs the countdowns.
                    timestamp = t.timestamp!!.toLong()
                    if (t.code == 0) {
                        // The list is cleared and refilled in place because the adapter was built
                        // around this same instance.
                        list.clear()
                        if (t.data != null && t.data != null && !t.data.isNullOrEmpty()) {
                            list.addAll(t.data!!)
                            if (!selectList.isNullOrEmpty()) {
                                // Every incoming selected coupon is compared by id with every
                                // loaded coupon. If several loaded coupons share an id, all of
                                // them are checked.
                                for (i in selectList.indices) {
                                    for (j in list.indices) {
                                        if (selectList[i].id == list[j].id) {
                                            list[j].isCheck = true
                                        }
                                    }
                                }
                            }
                        }
                        adapter!!.refresh(list)
                        // An empty result shows the empty state instead of a blank list.
                        if (list.isNullOrEmpty() || list.isEmpty()) {
                            findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty()
                        } else {
                            findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()
                        }
                    } else {
                        // A failure code without a message leaves the status view as it was. Only
                        // a message triggers the toast and the empty state.
                        if (t.message != null) {
                            toast(t.message)
                            findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty()
                        }
                    }
                }
                // Ends the pull-to-refresh spinner on every success path, including a null body.
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            }

            override fun onFail(e: ApiException) {
                // A failed request shows the empty state and also ends the refresh spinner.
                findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty()
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            }
        })
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Stops the self-rescheduling tick when the user backs out without choosing a coupon.
        mHandler.removeMessages(1)
    }

    override fun onDestroy() {
        mHandler.removeMessages(1)
        super.onDestroy()
    }

    override fun getContentView(): Int {
        return R.layout.activity_choose_discount_coupon
    }

}
