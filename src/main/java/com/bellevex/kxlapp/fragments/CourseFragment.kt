/*
 * Shows the signed-in user's list of classes with paging, pull-to-refresh and a per-second
 * countdown for lessons that start within ten minutes. getList fetches a page of records, rebuilds
 * the comma-joined sku id string and the expired-class id list, and on the first page stores the
 * server timestamp and starts the timer. Each timer tick posts message 1 to mHandler, which
 * updates every record's timerTips and redraws the adapter. Clicks, the adapter and the observer
 * classes call back into the internal methods here to open the live, replay, order and
 * tail-payment flows. The EventBus subscription is made in initView and released in onDestroy.
 */
package com.bellevex.kxlapp.fragments

import android.content.Intent
import android.graphics.Color
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.widget.AdapterView

import androidx.recyclerview.widget.LinearLayoutManager

import classcool_enterprise.zhixing.com.classcool_enterprise.utils.SPUtils

import com.alibaba.android.arouter.launcher.ARouter
import com.bokecc.sdk.mobile.live.DWLive
import com.bokecc.sdk.mobile.live.pojo.LoginInfo
import com.bokecc.sdk.mobile.live.replay.DWLiveReplay
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayLoginInfo
import com.bellevex.kxlapp.App
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.activitys.DownLoadActivity
import com.bellevex.kxlapp.activitys.GuideMyClassActivity
import com.bellevex.kxlapp.activitys.MyClassDetailActivity
import com.bellevex.kxlapp.activitys.TodayCourseActivity
import com.bellevex.kxlapp.activitys.UpdateClassActivity
import com.bellevex.kxlapp.activitys.ViewRecordActivity
import com.bellevex.kxlapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.kxlapp.entity.CheckLogRespBean
import com.bellevex.kxlapp.entity.RespMyNewClassBean
import com.bellevex.kxlapp.event.LoginSuccessEvent
import com.bellevex.kxlapp.event.MessageEvent
import com.bellevex.kxlapp.event.PaySuccessEvent
import com.bellevex.kxlapp.utils.ButtonUtils
import com.bellevex.kxlapp.utils.ToastUtil
import com.bellevex.kxlapp.utils.ToolUtils
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException
import com.bellevex.kxlapp.views.loadingview.CustomWaitDialog
import com.bellevex.kxlapp.views.popwindow.ChooseSignInWindow
import com.bellevex.kxlapp.views.popwindow.PayAlertWindow
import com.bellevex.kxlapp.views.smartRefreshLayout.api.RefreshLayout
import com.bellevex.kxlapp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.ArrayList

import kotlinx.android.synthetic.main.fragment_course.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Also acts as the list item click listener passed to CourseAdapter, so onItemClick receives
 * adapter positions that index straight into list.
 */
class CourseFragment : BaseFragment(), AdapterView.OnItemClickListener, LessonEntry {

    private var topicNum: Int = 0
    private var cardContent = arrayOf("")
    private var popWindow: ChooseSignInWindow? = null//打卡
    private var continuousDay = 0 // 连续打卡天数
    private var cumulativeDay = 0 //累计打卡天数
    /**
     * Comma-joined ids of every record in list, rebuilt after each page loads and always ending
     * with a trailing comma when the list is not empty.
     */
    private var skuIds = ""
    private var duration = 0

    /**
     * Backing data shared by the adapter, the handler countdown and the click handlers; page 1
     * clears it and later pages append to it.
     */
    internal var list = mutableListOf<RespMyNewClassBean.DataBean.RecordsBean>()

    internal var adapter: BaseRecyclerAdapter<RespMyNewClassBean.DataBean.RecordsBean>? = null
    override var customeDialog: CustomWaitDialog? = null
    /** 当前页 */
    private var page = 1
    /**
     * Server timestamp in milliseconds, taken only from a first-page response; the countdown
     * measures each lesson's start time against this fixed value.
     */
    private var allTime: Long = 0
    private var countDownTimer: CountDownTimer? = null
    private var todayCheckinTime = ""
    private var periodName = ""
    private var hasExamTag = false//是否有试卷答题
    /**
     * Ids of limited-time classes judged expired while loading; it is rebuilt on every successful
     * load and is handed to DownLoadActivity.
     */
    private var disableList = ArrayList<String>()  // 到期班级id

    private var payAlertPop: PayAlertWindow? = null//预收弹窗

    /**
     * 定时器更新数据
     */
    private var mHandler = object : Handler() {
        // Runs on the main thread once per timer tick. A record counts down only when its first
        // lesson starts more than 0 and less than 600000 ms (ten minutes) after allTime.
        override fun handleMessage(msg: Message) {
            if (msg.what == 1) {
                if (list.isNotEmpty()) {
                    // Becomes true if any record still has time left; if every record has
                    // finished, the timer is cancelled after the redraw.
                    var isEnd = false
                    for (datell in list) {
                        if (datell.listLesperiod != null && datell.listLesperiod.isNotEmpty()) {
                            if (datell.listLesperiod[0].beginDate != null) {
                                // The beginDate string must match this pattern for parse to
                                // succeed.
                                val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                                val date = simpleDateFormat.parse(datell.listLesperiod[0].beginDate)
                                val time = date.time
                                if (time - allTime < 600000 && time - allTime > 0) {
                                    if (time > allTime) {
                                        // The first tick seeds the countdown from the gap, minus
                                        // one second. For example, allTime 1,000,000 and begin
                                        // 1,300,000 give a gap of 300000, so timerTips becomes
                                        // "299000".
                                        if (datell.timerTips == null) {
                                            datell.timerTips = (time - allTime - 1000).toString()
                                            isEnd = true
                                        } else {
                                            // Later ticks subtract 1000 from the stored value
                                            // instead of recomputing from allTime, because allTime
                                            // never advances. A value of 1000 or less is pinned to
                                            // "0", and that record then stops keeping the timer
                                            // alive.
                                            if (datell.timerTips.toLong() - 1000 > 0) {
                                                datell.timerTips = (datell.timerTips.toLong() - 1000).toString()
                                                isEnd = true
                                            } else {
                                                datell.timerTips = "0"
                                            }
                                        }
                                    } else {
                                        datell.timerTips = "0"
                                    }
                                }
                            }
                        }
                    }
                    // Runs after every tick so that each row's timerTips is redrawn.
                    adapter!!.notifyDataSetChanged()
                    if (countDownTimer != null && !isEnd) countDownTimer?.cancel()
                }
            }
        }
    }

    override fun getContentView(): Int {
        return R.layout.fragment_course
    }

    override fun initImmersionBar() {
    }

    override fun initView() {
        // Registers for onPaySuccessEvent and onLoginSuccessEvent; this must stay paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this)
        cardContent = resources.getStringArray(R.array.array_card_string)
        courseRv.layoutManager = LinearLayoutManager(activity!!)
        customeDialog = CustomWaitDialog(activity, true)
        adapter = CourseListAdapter(this, list, R.layout.item_course, this)
        courseRv.adapter = adapter
        loadingLayout.showContent()
        // Ticks every 1000 ms for at most 600000 ms, which matches the ten-minute window checked
        // in mHandler. onFinish does nothing, so ticking simply stops after ten minutes.
        countDownTimer = object : CountDownTimer(600000L, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                mHandler.sendEmptyMessage(1)
            }

            override fun onFinish() {}
        }
    }

    override fun initListener() {
        dateRL.setOnClickListener(this)
        offlineCenterRl.setOnClickListener(this)
        recordRl.setOnClickListener(this)
        unClockIv.setOnClickListener(this)
        upgradeRl.setOnClickListener(this)
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            // Load-more advances the page before fetching, so getList appends to list. Refresh
            // resets to page 1 and goes through initData, which may show the guide screen again.
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                page += 1
                getList()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                initData()
            }
        })
    }

    override fun initData() {
        // Opens the class guide screen while the "beginners_guide_myclass" flag in the "jswApp"
        // preferences is still false, then loads the list whatever the flag's value.
        if (!SPUtils.getBooleanPreference(activity!!, "jswApp", "beginners_guide_myclass", false)) {
            startActivity(Intent(activity, GuideMyClassActivity::class.java))
        }
        getList()
    }

    override fun onResume() {
        super.onResume()
        // The check-in state is fetched only when App.instance.user is set; otherwise the
        // check-in icon is reset to its default image.
        if (App.instance.user != null) {
            getJfscCheckinLog()
        } else {
            unClockIv.setImageResource(R.drawable.icon_card_bg)
        }
        // When the fragment is the visible tab, it posts MessageEvent(51, 1, null) on each resume.
        // onHiddenChanged posts the same event when the fragment becomes shown again.
        if (userVisibleHint) {
            EventBus.getDefault().post(MessageEvent(51, 1, null))
        }
    }

    /**
     * 是否显示当前fragment
     * @param isVisibleToUser Boolean
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Reloads whenever the fragment becomes visible, keeping the current page value rather
        // than resetting it to 1.
        if (isVisibleToUser) {
            getList()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        //true是隐藏false是显示的
        if (!hidden && this.userVisibleHint) {
            EventBus.getDefault().post(MessageEvent(51, 1, null))
        }
    }

    override fun onClick(view: View?) {
        // Drops a click that ButtonUtils.isFastDoubleClick reports as a rapid repeat, so a double
        // tap cannot open two screens.
        if (ButtonUtils.isFastDoubleClick()) {
            return
        }
        when (view?.id) {
            R.id.dateRL -> {
                startActivity(
                    Intent(
                        this@CourseFragment.activity, TodayCourseActivity::class.java
                    )
                )
            }
            R.id.recordRl -> {
                startActivity(Intent(this@CourseFragment.activity, ViewRecordActivity::class.java))
            }
            R.id.unClockIv -> {
                startActivity(Intent(activity, DownLoadActivity::class.java).putStringArrayListExtra("disableList", disableList))
            }
            R.id.offlineCenterRl -> {//积分商城
                ARouter.getInstance().build("/app/integral/IntegralCenterActivity").navigation()
            }
            R.id.upgradeRl -> {//更新课程
                // Strips the trailing comma from skuIds. For example, "a,b," becomes "a,b". An
                // empty skuIds is passed on as "".
                var newSkuIds: String = ""
                if (skuIds.isNotEmpty()) {
                    newSkuIds = skuIds.substring(0, skuIds.length - 1)
                }
                startActivity(Intent(this@CourseFragment.activity, UpdateClassActivity::class.java).putExtra("skuIds", newSkuIds))
            }
        }
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Records with isDisabled == 1 first check their orders, with tail payment allowed. All
        // other records open the class detail with the title, spuType as a string and the sku id.
        if (list.isNotEmpty() && list[position] != null) {
            if (list[position].isDisabled == 1) {//判断是否过期
                getListBySkuIdAndUserId(list[position].id, position, true)
            } else {
                startActivity(Intent(activity, MyClassDetailActivity::class.java)
                        .putExtra("title", list[position].skuName)
                        .putExtra("spuType", list[position].spuType.toString())
                        .putExtra("skuId", list[position].id))
            }
        }
    }


    /**
     * 获取班级列表
     */
    private fun getList() {
        // The wait dialog is shown here and dismissed at the end of both onSuccess and onFail.
        customeDialog?.show()
        // Stops the running countdown and drops any queued tick before reloading, so mHandler
        // never walks the list while it is cleared or refilled.
        if (countDownTimer != null) {
            countDownTimer?.cancel()
            mHandler.removeMessages(1)
        }
        if (page == 1) list.clear()
        // Requests the given page with a page size of "10". bindToLifecycle ties the request to
        // the fragment's lifecycle, and results arrive on the main thread.
        RetrofitFactory.getFactory().createService().mySkuVoAllLimitList(page.toString(), "10")
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespMyNewClassBean>(activity) {
                    override fun onSuccess(t: RespMyNewClassBean?) {
                        if (t != null && t.code == 0 && t.data?.records != null) {
                            loadingLayout.showContent()
                            // Only a first-page response resets the time base; every successful
                            // load restarts the countdown and rebuilds the expired-id list.
                            if (page == 1) {
                                allTime = t.timestamp.toLong()
                            }
                            countDownTimer!!.start()
                            list.addAll(t.data.records)
                            skuIds = ""
                            disableList.clear()
                            // Walks the whole accumulated list, not just the new page, to rebuild
                            // skuIds. It adds a class to disableList when limitType is 1,
                            // expiryDate is non-empty and ToolUtils.dateDiffForDay(expiryDate,
                            // App.instance.time) returns zero or less.
                            list.indices.forEach {
                                skuIds += list[it].id + ","
                                if (list[it].limitType == 1 && list[it].expiryDate != null
                                        && list[it].expiryDate.isNotEmpty() && ToolUtils.dateDiffForDay(list[it].expiryDate, App.instance.time) <= 0) {
                                    disableList.add(list[it].id)
                                }
                            }
                        } else if (t?.code != 0 && t?.message != null) {
                            ToastUtil.showShort(activity, t.message)
                        }

                        adapter?.refresh(list)
                        // The refresh header is closed for page 1. For later pages, an empty or
                        // null records array means the last page was reached, so further load-more
                        // is turned off.
                        if (page == 1) {
                            refreshLayout.finishRefresh()
                        } else if (t != null && t.data != null) {
                            if (t.data.records.isNullOrEmpty()) {
                                refreshLayout.finishLoadMoreWithNoMoreData()
                            } else {
                                refreshLayout.finishLoadMore()
                            }
                        } else {
                            refreshLayout.finishLoadMore()
                        }

                        // An empty list after loading shows the empty state with a buy action.
                        if (list.isNullOrEmpty()) {
                            loadingLayout.showEmpty("暂无班级", "去购买", EmptyClassClickListener())
                        }
                        customeDialog?.dismiss()
                    }

                    // On failure, the current list is still pushed to the adapter and the
                    // empty-state view is shown, even if earlier pages had loaded.
                    override fun onFail(e: ApiException?) {
                        customeDialog?.dismiss()
                        adapter?.refresh(list)
                        countDownTimer?.start()
                        if (page == 1) {
                            refreshLayout.finishRefresh()
                        } else {
                            page -= 1
                            refreshLayout.finishLoadMore()
                        }
                        loadingLayout.showEmpty("暂无班级", "去购买", EmptyBuyClickListener())
                    }
                })
    }

    /**
     * @param skuId String
     * @param position Int
     */
    private fun getUserMiniClazzDoor(skuId: String, position: Int) {
        // Result handling is done by MiniClazzDoorObserver, which receives this fragment and the
        // clicked position.
        RetrofitFactory.getFactory().createService().getUserMiniClazzDoor(skuId)
                .compose(this@CourseFragment.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(CourseFragmentMiniClazzDoorObserver(this@CourseFragment, position, activity))
    }

    /**
     * 课的数据
     * @param skuId String
     */
    internal fun getLesperiod(query: String, skuId: String) {
        // The raw query string is sent as given, and skuId is passed only to LesperiodObserver.
        RetrofitFactory.getFactory().createService().getLesperiod(query)
                .compose(this@CourseFragment.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(LesperiodObserver(this@CourseFragment, skuId, false, activity))
    }

    /**
     * Asks the server for a session using the user's nickname, or "" when there is no user or
     * nickname, together with App.instance.ccToken and the room id. CcRoomObserver gets all the
     * room and lesson ids it needs to continue.
     */
    override fun loginToCcRoom(roomId: String, userAcount: String, teacherId: String, lesperiodId: String, classTitle: String, skuId: String) {
        customeDialog?.show()
        RetrofitFactory.getFactory().createService().yunCreateSessionid("1", App.instance.user?.nickname
                ?: "", App.instance.ccToken, "1", roomId)
                .compose(this@CourseFragment.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(CourseLoginToCcRoomObserver(this@CourseFragment, roomId, userAcount, teacherId, classTitle, lesperiodId, skuId, activity))
    }

    /**
     * 实时直播
     * @param roomId String
     * @param userId String
     * @param viewerToken String
     */
    override fun loginToCcLive(roomId: String, userId: String, viewerToken: String, teacherId: String, lesperiodId: String, skuId: String, isPublic: Boolean, isMiniClass: Boolean) {
        // Shows the wait dialog and starts the live-room login with the room id, user id, nickname
        // and viewer token. The result goes to LiveLoginListener with the teacher, lesson and
        // mini-class details.
        customeDialog?.show()
        val loginInfo = LoginInfo()
        loginInfo.roomId = roomId
        loginInfo.userId = userId
        loginInfo.viewerName = if (App.instance.user?.nickname == null) "" else App.instance.user?.nickname
        loginInfo.viewerToken = viewerToken
        DWLive.getInstance().startLogin(loginInfo, CourseFragmentLoginToCcLiveListener(this@CourseFragment, teacherId, roomId, userId, isMiniClass, lesperiodId, skuId))
    }

    /**
     * 回放
     * @param userId String
     * @param roomId String
     * @param recordId String
     * @param viewerToken String
     */
    override fun loginToCcReplay(userId: String, roomId: String, liveId: String, recordId: String, viewerToken: String, teacherId: String,
                                 relationId: String, skuId: String, title: String, isPublic: Boolean, examType: String) =
            loginToCcReplay(userId, roomId, liveId, recordId, viewerToken, teacherId, relationId, skuId, title, examType)

    internal fun loginToCcReplay(userId: String, roomId: String, liveId: String, recordId: String, viewerToken: String, teacherId: String, relationId: String, skuId: String, title: String, examType: String) {
        // Builds the replay login from the room, live and record ids. ReplayLoginListener receives
        // the teacher, relation id, title and exam type for use once login completes.
        customeDialog?.show()
        val replayLoginInfo = ReplayLoginInfo()
        replayLoginInfo.userId = userId
        replayLoginInfo.roomId = roomId
        replayLoginInfo.liveId = liveId
        replayLoginInfo.recordId = recordId
        replayLoginInfo.viewerToken = viewerToken
        replayLoginInfo.viewerName = if (App.instance.user?.nickname == null) "" else App.instance.user?.nickname
        DWLiveReplay.getInstance().startLogin(replayLoginInfo, CourseFragmentLoginToCcReplayListener(this@CourseFragment, teacherId, relationId, title, examType, skuId))
    }

    /**
     * 获取订单
     * @param skuid String
     */
    internal fun getListBySkuIdAndUserId(skuid: String, position: Int, canTailMonetOrder: Boolean) {
        // canTailMonetOrder is passed through to SkuUserObserver together with the list position
        // of the record that was clicked.
        RetrofitFactory.getFactory().createService().getListBySkuIdAndUserId(skuid)
                .compose(this@CourseFragment.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(CourseFragmentGetListBySkuIdObserver(this@CourseFragment, position, canTailMonetOrder, activity))
    }


    /**
     * 是否支付尾款弹窗
     */
    fun showPayAlertPop(title: String, skuid: String) {
        // Returns early while a previous prompt is still showing, so repeated triggers do not
        // stack popups.
        if (payAlertPop != null && payAlertPop!!.isShowing) {
            return
        }
        val str = "您预付的班级【$title】已到期，您需要支付尾款，才能继续学习班级内的课程哟~"
        val ssb = SpannableString(str)
        // Colors from index 6, where the six-character prefix ends, to the end of the bracketed
        // title. For example, title "AB" gives "您预付的班级【AB】" with length 10, so the span covers
        // 【AB】 at indices 6 to 9.
        ssb.setSpan(ForegroundColorSpan(Color.parseColor("#ffff4e00")), 6, "您预付的班级【$title】".length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        payAlertPop = PayAlertWindow(activity, ssb, object : View.OnClickListener {
            override fun onClick(v: View?) {
                when (v!!.id) {
                    R.id.cancelBtn -> {
                        payAlertPop?.dismiss()
                    }
                    // The pay button starts the tail-payment order lookup before closing the
                    // popup; cancel only closes it.
                    R.id.payBtn -> {
                        this@CourseFragment.getTailMoneyOrderList(skuid)
                        payAlertPop?.dismiss()
                    }
                }
            }
        })
        // Centers the popup over ll_parent.
        payAlertPop?.showAtLocation(ll_parent, Gravity.CENTER, 0, 0)
    }

    /**
     * 获取是否可以支付尾款
     * @param skuid String
     */
    private fun getTailMoneyOrderList(skuid: String) {
        // The dialog is shown before the request; TailMoneyObserver receives the sku id to carry
        // on the payment flow.
        customeDialog?.show()
        RetrofitFactory.getFactory().createService().getTailMoneyOrderList(skuid)
                .compose(this@CourseFragment.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(CourseFragmentTailMoneyObserver(this@CourseFragment, skuid, activity))
    }

    /**
     * 订单详情
     * @param orderId String
     */
    internal fun orderDetail(orderId: String, skuid: String) {
        // Looks up the order by orderId and hands both ids to OrderDetailObserver.
        RetrofitFactory.getFactory().createService().getUserOrder(orderId)
                .compose(this@CourseFragment.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(CourseOrderDetailObserver(this@CourseFragment, skuid, orderId, activity))
    }

    /**
     * 获取打卡记录
     */
    private fun getJfscCheckinLog() {
        RetrofitFactory.getFactory().createService().getJfscCheckinLog()
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<CheckLogRespBean>(activity) {
                    override fun onSuccess(t: CheckLogRespBean?) {
                        // The icon is updated only for a successful response with a non-blank
                        // isContinuous. A value of "1" or "2" shows the checked-in image, and any
                        // other value shows the default one.
                        if (t != null && t.code == 0 && t.data != null && !t.data?.isContinuous.isNullOrBlank()) {
                            if (t.data?.isContinuous == "1" || t.data?.isContinuous == "2") {
                                //已签到完毕
                                unClockIv.setImageResource(R.drawable.icon_has_do_card)
                            } else {
                                unClockIv.setImageResource(R.drawable.icon_card_bg)
                            }
                        }
                    }

                    // Failures are ignored, so the icon keeps whatever image it last had.
                    override fun onFail(e: ApiException?) {
                    }
                })
    }

    /**
     * EventBus 支付完成
     * @param paySuccessEvent PaySuccessEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPaySuccessEvent(paySuccessEvent: PaySuccessEvent) {
        // After a payment, reloads from the first page so class states and the countdown base are
        // refreshed.
        page = 1
        getList()
    }

    /**
     * EventBus 登录成功
     * @param loginSuccessEvent LoginSuccessEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSuccessEvent(loginSuccessEvent: LoginSuccessEvent) {
        // After a login, reloads from the first page for the newly signed-in user.
        page = 1
        getList()
    }

    override fun onDestroy() {
        // Stops the ticks and drops any queued message so mHandler does not touch views or the
        // adapter after the fragment is gone.
        if (countDownTimer != null) {
            countDownTimer?.cancel()
            mHandler.removeMessages(1)
        }
        customeDialog?.dismiss()
        if (popWindow != null && popWindow?.isShowing!!) {
            popWindow?.dismiss()
        }
        // Matches the register call in initView. Unregistering before super.onDestroy means no
        // payment or login event reaches a destroyed fragment.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
