/*
 * Drives the app's home screen: it fills a tag title, a navigation row, two image banners, a
 * horizontal public-course strip, a two-column course grid and a news list from separate Retrofit
 * requests, and re-runs them on pull-to-refresh, login and guide-close events. It also runs a
 * chain of startup pop-ups driven by the Handler's message 1, which is sent at once and then every
 * 20 minutes. In that chain each request decides the next one, and day-stamped SharedPreferences
 * entries keep most pop-ups to once a day. Live and replay entry goes through the DWLive SDK after
 * a viewer token is fetched, and a floating hover card slides aside while the page scrolls.
 */
package com.bellevex.kxlapp.fragments

import android.animation.AnimatorSet
import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.util.SparseArray
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import classcool_enterprise.zhixing.com.classcool_enterprise.utils.SPUtils

import cn.jpush.android.api.JPushInterface

import com.alibaba.android.arouter.launcher.ARouter
import com.bokecc.sdk.mobile.live.DWLive
import com.bokecc.sdk.mobile.live.DWLiveLoginListener
import com.bokecc.sdk.mobile.live.Exception.DWLiveException
import com.bokecc.sdk.mobile.live.pojo.LoginInfo
import com.bokecc.sdk.mobile.live.pojo.PublishInfo
import com.bokecc.sdk.mobile.live.pojo.RoomInfo
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo
import com.bokecc.sdk.mobile.live.pojo.Viewer
import com.bokecc.sdk.mobile.live.replay.DWLiveReplay
import com.bokecc.sdk.mobile.live.replay.DWLiveReplayLoginListener
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayLoginInfo
import com.bellevex.TVideos.fragments.dialog.CoursePopFragment
import com.bellevex.kxlapp.App
import com.bellevex.kxlapp.Glide.GlideImageLoader
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.activitys.CourseDetailActivity
import com.bellevex.kxlapp.activitys.GuideOneActivity
import com.bellevex.kxlapp.activitys.LiveActivity
import com.bellevex.kxlapp.activitys.MessageActivity
import com.bellevex.kxlapp.activitys.MiniClassActivity
import com.bellevex.kxlapp.activitys.MyOrderListActivity
import com.bellevex.kxlapp.activitys.NewsDetailActivity
import com.bellevex.kxlapp.activitys.NewsListActivity
import com.bellevex.kxlapp.activitys.OrderDetailActivity
import com.bellevex.kxlapp.activitys.PaySuccessAgreementActivity
import com.bellevex.kxlapp.activitys.RePlayActivity
import com.bellevex.kxlapp.activitys.ShortNoticeActivity
import com.bellevex.kxlapp.activitys.SmsLoginActivity
import com.bellevex.kxlapp.activitys.SystemClassActivity
import com.bellevex.kxlapp.activitys.TakingExamActivity
import com.bellevex.kxlapp.activitys.TodayCourseActivity
import com.bellevex.kxlapp.activitys.WebsActivity
import com.bellevex.kxlapp.activitys.WebsInfoActivity
import com.bellevex.kxlapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.kxlapp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.kxlapp.entity.ActivityAppEntity
import com.bellevex.kxlapp.entity.ActivityAppUrlEntity
import com.bellevex.kxlapp.entity.BeanManinGift
import com.bellevex.kxlapp.entity.CheckLogRespBean
import com.bellevex.kxlapp.entity.MainAlertAnitBean
import com.bellevex.kxlapp.entity.MiniClassAlertBean
import com.bellevex.kxlapp.entity.MockBean
import com.bellevex.kxlapp.entity.MockPopupInfo
import com.bellevex.kxlapp.entity.MockSubjectBean
import com.bellevex.kxlapp.entity.OrderAddressAlrtInfo
import com.bellevex.kxlapp.entity.PublicCourseBean
import com.bellevex.kxlapp.entity.PushBean
import com.bellevex.kxlapp.entity.RespAddressListBean
import com.bellevex.kxlapp.entity.RespBannerBean
import com.bellevex.kxlapp.entity.RespBaseInfo
import com.bellevex.kxlapp.entity.RespMainCourseBean
import com.bellevex.kxlapp.entity.RespMainTagBean
import com.bellevex.kxlapp.entity.RespNavigationBean
import com.bellevex.kxlapp.entity.RespNewMessageBean
import com.bellevex.kxlapp.entity.RespNewsBean
import com.bellevex.kxlapp.entity.RespTodayCourseBean
import com.bellevex.kxlapp.entity.RespUserMiniClazzWindow
import com.bellevex.kxlapp.entity.SignOrderBean
import com.bellevex.kxlapp.entity.UserPopListBean
import com.bellevex.kxlapp.event.AlertAntiFragmentFinishEvent
import com.bellevex.kxlapp.event.AlertFirstLiveEvent
import com.bellevex.kxlapp.event.AlertLiveEvent
import com.bellevex.kxlapp.event.GuideCloseEvent
import com.bellevex.kxlapp.event.IntegralDoCardEvent
import com.bellevex.kxlapp.event.LoginOutEvent
import com.bellevex.kxlapp.event.LoginSuccessEvent
import com.bellevex.kxlapp.event.MainCheckItemEvent
import com.bellevex.kxlapp.event.MessageEvent
import com.bellevex.kxlapp.event.NewsPraiseEvent
import com.bellevex.kxlapp.event.SayTagEvent
import com.bellevex.kxlapp.fragments.dialog.AlertAntiFragment
import com.bellevex.kxlapp.fragments.dialog.AlertMiniClassFragment
import com.bellevex.kxlapp.utils.ActicitvCountDownTimer
import com.bellevex.kxlapp.utils.ButtonUtils
import com.bellevex.kxlapp.utils.ToastUtil
import com.bellevex.kxlapp.utils.ToolUtils
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException
import com.bellevex.kxlapp.views.MultipleStatusView
import com.bellevex.kxlapp.views.banner.Banner
import com.bellevex.kxlapp.views.banner.listener.OnBannerListener
import com.bellevex.kxlapp.views.banner.loader.ImageLoaderInterface
import com.bellevex.kxlapp.views.decoration.DividerGridItemDecoration
import com.bellevex.kxlapp.views.decoration.LinearDividerDecoration
import com.bellevex.kxlapp.views.loadingview.CustomWaitDialog
import com.bellevex.kxlapp.views.popwindow.ChooseExamWindow
import com.bellevex.kxlapp.views.popwindow.ChooseGiftWindow
import com.bellevex.kxlapp.views.popwindow.ChooseMockBeginWindow
import com.bellevex.kxlapp.views.popwindow.ChooseNormalWindow
import com.bellevex.kxlapp.views.popwindow.ChoosePayWindow
import com.bellevex.kxlapp.views.popwindow.ChoosePriceDialog
import com.bellevex.kxlapp.views.popwindow.ChooseServiceWindow
import com.bellevex.kxlapp.views.popwindow.MainGuideWindow
import com.bellevex.kxlapp.views.smartRefreshLayout.SmartRefreshLayout
import com.bellevex.kxlapp.views.smartRefreshLayout.api.RefreshLayout
import com.bellevex.kxlapp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener
import com.menciusedu.MqsApp.entity.MainOrderPopBean
import com.trello.rxlifecycle2.android.FragmentEvent
import com.umeng.analytics.MobclickAgent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Home-page fragment that owns the lists, adapters, pop-up windows and the shared Handler below.
 * Adapters are built in initView over the same MutableList instances that the network callbacks
 * clear and refill, so those list fields must never be reassigned, only mutated.
 */
class MainFragment : BaseFragment(), AdapterView.OnItemClickListener, LessonEntry {
    /**
     * Modal wait dialog created in initView. It is shown while a lesson period or viewer token is
     * being fetched, and every success, failure and unsupported-type path of that flow dismisses
     * it.
     */
    override var customeDialog: CustomWaitDialog? = null

    /**
     * Adapter for the navigation row. Its click handling reads navigationList by position, so the
     * list and the adapter contents must stay in step through refresh().
     */
    private var navigationAdapter: BaseRecyclerAdapter<RespNavigationBean.DataBean>? = null
    var publicAdapter: BaseRecyclerAdapter<PublicCourseBean.DataBean>? = null
    private var courseAdapter: BaseRecyclerAdapter<RespMainCourseBean.DataBean>? = null
    var newsAdapter: BaseRecyclerAdapter<RespNewsBean.DataBean.RecordsBean>? = null
    /**
     * Exam-tag chooser window. It is kept so showPhotoPop can refuse to open a second copy while
     * one is showing.
     */
    private var popWindow: ChooseExamWindow? = null
    private var examAlertPop: ChooseNormalWindow? = null

    private var mainGuidePopWindow: MainGuideWindow? = null
    /**
     * Reused by both showSignPop and showAddressPop, so only the most recently created of those
     * two windows can be dismissed through this field.
     */
    private var signPop: ChooseNormalWindow? = null
    /**
     * Self-rescheduling task built by initAlertTimer. onDestroy removes it from the Handler by
     * this reference.
     */
    private var runnable: Runnable? = null
    var alertMiniClassFragment: AlertMiniClassFragment? = null

    private var servicePopWindow: ChooseServiceWindow? = null
    private var payWindow: ChoosePayWindow? = null
    private var payGiftdow: ChooseGiftWindow? = null
    private var mockBeginWindow: ChooseMockBeginWindow? = null

    /**
     * Banner image URLs kept index-aligned with bannerList: getBanner appends to both lists in the
     * same loop, so a banner click position can index bannerList directly.
     */
    private var images: MutableList<String> = ArrayList()
    private var bannerList: MutableList<RespBannerBean.DataBean> = ArrayList()

    /**
     * Image URLs for the mock-exam banner, index-aligned with bannerList2. The mock entry, when
     * present, is always added before the activity capsule, because getActivityInfo only runs
     * after getMock's callback.
     */
    private var images2: MutableList<String> = ArrayList()
    private var bannerList2: MutableList<ActivityAppUrlEntity> = ArrayList()

    private var navigationList: MutableList<RespNavigationBean.DataBean> = ArrayList()
    var publicList: MutableList<PublicCourseBean.DataBean> = ArrayList()
    private var courseList: MutableList<RespMainCourseBean.DataBean> = ArrayList()
    var newsList: MutableList<RespNewsBean.DataBean.RecordsBean> = ArrayList()

    var isFirst = true
    var countDownTimer: ActicitvCountDownTimer? = null
    /**
     * Countdown timers keyed by an int. cancelAllTimers walks them with keyAt so that sparse keys
     * are covered.
     */
    var countDownCounters: SparseArray<ActicitvCountDownTimer> = SparseArray()
    /**
     * Server time parsed from the course-grid response. It keeps its previous value when the
     * response carries no timestamp.
     */
    var timestamp: Long = 0
    /**
     * Holds at most one lesson after getTodayList finishes filtering: the single upcoming priced
     * lesson chosen for the price dialog.
     */
    var alertList: ArrayList<RespTodayCourseBean.DataBean> = ArrayList()

    /**
     * Tag tree from getTagTreeListById, handed to ChooseExamWindow when the title bar is tapped.
     * It is cleared and refilled in place, never replaced.
     */
    var guideBeanList: MutableList<RespMainTagBean.DataBean>? = ArrayList()

    /**
     * Tag used to filter the course grid. It comes from the logged-in user's tag, or else from the
     * stored "guideId" preference; it stays empty when neither exists.
     */
    var tagId: String = ""
    /**
     * Mock exam id from the mock banner request. It is reset to empty before each fetch and on
     * logout, and a blank value sends the mock banner to the list screen instead of the sign-up
     * screen.
     */
    var mockId: String = ""

    var hoverTitle: String = ""
    var hoverJumpUrl: String = ""
    var hoverJumpType: String = ""
    var hoverId: String = ""
    var hoverImageUrl: String = ""
    /**
     * True while the hover card is slid to the right. Scrolling slides it only when this is false,
     * and Handler message 4 slides it back only when this is true, so the two moves alternate.
     */
    var hoverScroll = false

    /**
     * Set when a jumpType 7 banner opens AlertAntiFragment. While it is true, getInformationLink
     * and the finish event skip continuing the pop-up chain, so a banner-opened dialog does not
     * trigger the unpaid-order and popup checks.
     */
    var isMainGuide = false

    override fun getContentView(): Int = R.layout.fragment_main
    override fun initImmersionBar() {}

    var objectAnimator: ObjectAnimator? = null

    /**
     * Builds the adapters and layout managers, then shows content and starts the alert timer.
     * EventBus registration comes first so that sticky events such as AlertFirstLiveEvent are
     * delivered as soon as the fragment subscribes.
     */
    override fun initView() {
        EventBus.getDefault().register(this)
        customeDialog = CustomWaitDialog(activity, false)
        // Navigation clicks first log analytics with the item name, then branch on the
        // server-supplied type. Types 0, 4, 6 and 7 need a logged-in user: without one they set
        // login type 1, open SMS login and stop.
        navigationAdapter =
            object : BaseRecyclerAdapter<RespNavigationBean.DataBean>(navigationList, R.layout.item_navigation,
                AdapterView.OnItemClickListener { _, _, position, _ ->
                    val map = HashMap<String, String>()
                    map["name"] = navigationList[position].name
                    MobclickAgent.onEvent(activity, "event019", map)
                    when (navigationList[position].type) {
                        0 -> {
                            if (App.instance.user == null) {
                                App.instance.setLoginType(1)
                                startActivity(Intent(activity, SmsLoginActivity::class.java))
                                return@OnItemClickListener
                            }
                            // The question bank opens only once an exam subject id has been
                            // stored. Without one, MainCheckItemEvent(1) is posted so that another
                            // part of the app can switch tabs and let the user pick one.
                            if (SPUtils.getStringPreference(requireActivity(), "jswApp", "exam_subject_id", "")
                                    .toString().isNotEmpty()
                            ) {
                                startActivity(
                                    Intent(activity, TakingExamActivity::class.java)
                                        .putExtra(
                                            "subjectId",
                                            SPUtils.getStringPreference(requireActivity(), "jswApp", "exam_subject_id", "")
                                                .toString()
                                        )
                                        .putExtra("relationType", "3")
                                        .apply {
                                            // Only the first navigation slot adds sourceFrom "0",
                                            // so the exam screen can tell it was opened from slot
                                            // 0.
                                            if (position == 0) {
                                                this.putExtra("sourceFrom", "0")
                                            }
                                        }
                                        .putExtra("catgName", "智能题库")
                                        .putExtra("title", "智能题库")
                                )
                            } else {
                                EventBus.getDefault().post(MainCheckItemEvent(1))
                            }
                        }
                        1 -> startActivity(Intent(activity, SystemClassActivity::class.java))
                        2 -> ToastUtil.showShort(activity, "努力研发中")
                        3 -> startActivity(Intent(activity, NewsListActivity::class.java))
                        4 -> {
                            if (App.instance.user == null) {
                                App.instance.setLoginType(1)
                                startActivity(Intent(activity, SmsLoginActivity::class.java))
                                return@OnItemClickListener
                            }
                            startActivity(Intent(activity, TodayCourseActivity::class.java))
                        }
                        // Type 6 uses an ARouter route rather than an Intent and passes the item
                        // name as the content title, defaulting to empty when the name is null.
                        6 -> {
                            if (App.instance.user == null) {
                                App.instance.setLoginType(1)
                                startActivity(Intent(activity, SmsLoginActivity::class.java))
                                return@OnItemClickListener
                            }
                            ARouter.getInstance().build("/app/gather/AskQaActivity")
                                .withString("contentTitle", navigationList[position].name ?: "")
                                .navigation()
                        }
                        7 -> {
                            if (App.instance.user == null) {
                                App.instance.setLoginType(1)
                                startActivity(Intent(activity, SmsLoginActivity::class.java))
                                return@OnItemClickListener
                            }
                            ARouter.getInstance().build("/app/class/course/CardCenterActivity").navigation()
                        }
                        // Type 8 opens the item's own link in the in-app web view, titled with the
                        // item name.
                        8 -> startActivity(
                            Intent(activity, WebsActivity::class.java)
                                .putExtra("title", navigationList[position].name).putExtra("webUrl", navigationList[position].link)
                        )
                        else -> ToastUtil.showShort(activity, "努力研发中")
                    }
                }) {
                // Binds each navigation cell: the name as text, defaulting to empty, and the icon
                // loaded through GlideImageLoader into navigationIv. The model is asserted
                // non-null.
                override fun onBindViewHolder(holder: SmartViewHolder?, model: RespNavigationBean.DataBean?, position: Int) {
                    holder?.text(R.id.navigationTv, model!!.name ?: "")
                    val imageLoader = GlideImageLoader()
                    imageLoader.displayImageView(
                        activity, model?.imageUrl, holder?.findViewById<ImageView>(R.id.navigationIv) as ImageView
                    )
                }
            }
        // The public-course strip scrolls horizontally. The -15dp divider makes neighbouring cards
        // overlap instead of leaving a gap.
        publicAdapter = PublicAdapter(this, publicList, R.layout.item_linear_main, null)
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        requireView().findViewById<RecyclerView>(R.id.publicRv).layoutManager = linearLayoutManager
        requireView().findViewById<RecyclerView>(R.id.publicRv)
            .addItemDecoration(LinearDividerDecoration(ToolUtils.dip2px(context, -15f)))
        requireView().findViewById<RecyclerView>(R.id.publicRv).adapter = publicAdapter

        // Two-column course grid with white dividers. setShowLastLine(false) leaves no divider
        // under the final row.
        courseAdapter = CourseAdapter(this, courseList, R.layout.item_main, null)
        requireView().findViewById<RecyclerView>(R.id.courseRv).layoutManager = GridLayoutManager(context, 2)
        requireView().findViewById<RecyclerView>(R.id.courseRv).addItemDecoration(
            DividerGridItemDecoration.Builder(context).setHorizontalSpan(R.dimen.common_vew_column_hor)
                .setVerticalSpan(R.dimen.common_vew_column_padding).setColorResource(R.color.white).setShowLastLine(false)
                .build()
        )
        requireView().findViewById<RecyclerView>(R.id.courseRv).adapter = courseAdapter

        // News click listener. Fast double taps are dropped by ButtonUtils before logging
        // analytics with the title and id and opening the detail screen.
        newsAdapter = NewsAdapter(this, newsList, R.layout.item_news,
            AdapterView.OnItemClickListener { _, _, position, _ ->
                if (ButtonUtils.isFastDoubleClick()) {
                    return@OnItemClickListener
                }
                val map = HashMap<String, String>()
                map["name"] = newsList[position].title
                map["mid"] = newsList[position].id
                MobclickAgent.onEvent(activity, "event025", map)
                startActivity(
                    Intent(activity, NewsDetailActivity::class.java).putExtra(
                        "id", newsList[position].id
                    ).putExtra("title", newsList[position].title)
                )
            })
        requireView().findViewById<RecyclerView>(R.id.newsRv).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.newsRv).adapter = newsAdapter
        // Content is shown immediately. Each section handles its own empty state as its request
        // returns.
        requireView().findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()
        //未登录也得启动计时器
        initAlertTimer()
        // Shake factor 1.0 gives peaks of ±3 degrees.
        initAnim(1.0F)
    }

    /**
     * Builds an endlessly repeating one-second rotation shake for the points icon. The keyframes
     * swing -3, -3, 3, -3, 3, -3, 3 degrees times shakeFactor at fractions 0.1 to 0.9, and start
     * and end at 0 so each loop begins level. With shakeFactor 2 the peaks become ±6 degrees.
     */
    fun initAnim(shakeFactor: Float) {
        val pvhRotation = PropertyValuesHolder.ofKeyframe(
            View.ROTATION,
            Keyframe.ofFloat(0f, 0f),
            Keyframe.ofFloat(.1f, -3f * shakeFactor),
            Keyframe.ofFloat(.2f, -3f * shakeFactor),
            Keyframe.ofFloat(.3f, 3f * shakeFactor),
            Keyframe.ofFloat(.4f, -3f * shakeFactor),
            Keyframe.ofFloat(.5f, 3f * shakeFactor),
            Keyframe.ofFloat(.6f, -3f * shakeFactor),
            Keyframe.ofFloat(.9f, 3f * shakeFactor),
            Keyframe.ofFloat(1f, 0f)
        )
        // The animator is kept in a field so that the check-in events can lower its repeat count,
        // and logout can restore INFINITE and restart it.
        objectAnimator?.cancel()
        objectAnimator = ObjectAnimator.ofPropertyValuesHolder(requireView().findViewById<ImageView>(R.id.integralIv), pvhRotation).setDuration(1000).apply {
            this.addListener(ShakeAnimatorListener())
            repeatCount = ObjectAnimator.INFINITE
            start()
        }

    }

    /**
     * Wires taps, pull-to-refresh, the scroll-driven hover card and both banners. It uses
     * requireView, so it must run after the view exists.
     */
    override fun initListener() {
        requireView().findViewById<ImageView>(R.id.integralIv).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.hoverRv).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.newsRl).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_message).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.publicRl).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.titleRl).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.courseRl).setOnClickListener(this)

        // Load-more is disabled. If onLoadMore is still reached, it immediately reports that there
        // is no more data.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(
            object : OnRefreshLoadMoreListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // Pull-to-refresh simply re-runs initData. The refresh indicator is closed by
                    // whichever list request calls finishRefresh first.
                    initData()
                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    refreshLayout.finishLoadMoreWithNoMoreData()
                }
            })
        requireView().findViewById<NestedScrollView>(R.id.nestedScrollview).setOnScrollChangeListener(object :
            NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                // On the first scroll event while the hover card is visible, the card slides right
                // and any pending slide-back (message 4) is cancelled. cardSlideToRight then
                // schedules a fresh slide-back one second later, so the card returns one second
                // after scrolling starts, not after it stops.
                if (!hoverScroll && requireView().findViewById<RelativeLayout>(R.id.hoverRv).visibility != View.GONE) {
                    hoverScroll = true
                    handler.removeMessages(4)
                    cardSlideToRight(requireView().findViewById(R.id.hoverRv))
                }
            }

        });
        requireView().findViewById<Banner>(R.id.banner).setOnBannerListener(object : OnBannerListener {
            // Banner taps branch on the entry's jumpType. They return early when the list is empty
            // or the entry has no link, so jumpType 4's contains call and the URL building below
            // always have a non-null link.
            override fun OnBannerClick(position: Int) {
                if (bannerList == null || bannerList.isEmpty() || bannerList[position].link == null) {
                    return
                }
                // jumpType 1 opens the link unchanged in the in-app web view.
                if (bannerList[position].jumpType == 1) {
                    startActivity(
                        Intent(activity, WebsActivity::class.java).putExtra(
                            "title", bannerList[position].name
                        ).putExtra("webUrl", bannerList[position].link)
                    )
                } else if (bannerList[position].jumpType == 2) {
                    if (bannerList[position].link != null) {
                        var url = bannerList[position].link
                        if (url != null && url.isNotEmpty()) {
                            if (url.contains("?")) {
                                url = if (url.endsWith("?")) {
                                    if (App.instance.user != null) {
                                        "${url}token=${App.instance.token}&fromApp=1&jumpType=2"
                                    } else {
                                        url + "token=&fromApp=1&jumpType=2"
                                    }
                                } else {
                                    if (App.instance.user != null) {
                                        "${url}&token=${App.instance.token}&fromApp=1&jumpType=2"
                                    } else {
                                        url + "&token=&fromApp=1&jumpType=2"
                                    }
                                }
                            } else {
                                url = if (App.instance.user != null) {
                                    "${url}?token=${App.instance.token}&fromApp=1&jumpType=2"
                                } else {
                                    url + "?token=&fromApp=1&jumpType=2"
                                }
                            }
                        }
                        startActivity(
                            Intent(activity, WebsActivity::class.java).putExtra(
                                "title", bannerList[position].name
                            ).putExtra("webUrl", url)
                        )
                    }
                } else if (bannerList[position].jumpType == 3) {
                    if (bannerList[position].link != null) {
                        var url = bannerList[position].link
                        if (url != null && url.isNotEmpty()) {
                            if (url.contains("?")) {
                                url = if (url.endsWith("?")) {
                                    if (App.instance.user != null) {
                                        "${url}token=${App.instance.token}&fromApp=1&jumpType=3"
                                    } else {
                                        url + "token=&fromApp=1&jumpType=3"
                                    }
                                } else {
                                    if (App.instance.user != null) {
                                        "${url}&token=${App.instance.token}&fromApp=1&jumpType=3"
                                    } else {
                                        url + "&token=&fromApp=1&jumpType=3"
                                    }
                                }
                            } else {
                                url = if (App.instance.user != null) {
                                    "${url}?token=${App.instance.token}&fromApp=1&jumpType=3"
                                } else {
                                    url + "?token=&fromApp=1&jumpType=3"
                                }
                            }
                        }
                        startActivity(
                            Intent(activity, WebsActivity::class.java).putExtra(
                                "title", bannerList[position].name
                            ).putExtra("webUrl", url)
                        )
                    }
                } else if (bannerList[position].jumpType == 4) {
                    if (bannerList[position].link.contains("JswApp://classDetail?")) {
                        startActivity(
                            Intent(activity, CourseDetailActivity::class.java).putExtra(
                                "skuId", ToolUtils.getUrlPramNameAndValue(bannerList[position].link)["skuId"]
                            )
                        )
                    } else if (bannerList[position].link.contains("JswApp://reserveAudition")) {
                    }
                } else if (bannerList[position].jumpType == 7) {
                    isMainGuide = true
                    val dialog = AlertAntiFragment().newInstance(bannerList[position].link, !isMainGuide)
                    dialog.show(childFragmentManager, "AlertAntiFragment")
                }
            }
        })
        requireView().findViewById<Banner>(R.id.bannerMock).setOnBannerListener(object : OnBannerListener {
            // Mock banner taps branch on the entry type, 1 for the mock exam and 2 for the
            // activity capsule. Both need a logged-in user and otherwise open SMS login through
            // ARouter.
            override fun OnBannerClick(position: Int) {
                if (bannerList2 == null || bannerList2.isEmpty() || bannerList2[position].url == null) {
                    return
                }
                when (bannerList2[position].type) {
                    1 -> {
                        if (App.instance.user != null) {
                            // A blank mockId means no specific mock is known, so the mock list
                            // opens. Otherwise the sign-up screen for that mock opens directly.
                            if (mockId.isNullOrBlank()) {
                                ARouter.getInstance().build("/app/exam/mock/MockExamListActivity").withString("mockId", mockId).navigation()
                            } else {
                                ARouter.getInstance().build("/app/exam/mock/MockExamSignActivity").withString("mockId", mockId).navigation()
                            }
                        } else {
                            App.instance.setLoginType(1)
                            ARouter.getInstance().build("/app/login/SmsLoginActivity").navigation()
                        }
                    }
                    2 -> {
                        if (App.instance.user != null) {
                            // Type 2 opens the activity page in WebsInfoActivity, with the current
                            // token appended to its query.
                            startActivity(Intent(activity, WebsInfoActivity::class.java).putExtra("webUrl", "https://sgi-h5.example/active?token=" + App.instance.token + "&url=https://api.example/&trace_cid_header=12"))
                        } else {
                            App.instance.setLoginType(1)
                            ARouter.getInstance().build("/app/login/SmsLoginActivity").navigation()
                        }
                    }
                }
            }
        })
    }

    /**
     * Loads or reloads every home section. It is called from refresh and from the login event as
     * well as by the base fragment, so it may run more than once in a session.
     */
    override fun initData() {
        if (App.instance.user != null) {
            // For a logged-in user, message 3 binds the push alias after 2 s. Message 1 is
            // scheduled after 1 s only when none is already queued, so repeated refreshes do not
            // stack copies of the alert check.
            handler.sendMessageDelayed(Message().apply { this.what = 3 }, 2000)
            if (!handler.hasMessages(1)) {
                handler.sendEmptyMessageDelayed(1, 1000)
            }
        }
        // Prefers the logged-in user's tag and stores it as "guideId", so a later logged-out
        // launch can still reuse it. Logged out with nothing stored leaves tagId empty and skips
        // the tag request, which also means the navigation row is not loaded.
        if (App.instance.user != null && App.instance.user!!.tag != null) {
            tagId = App.instance.user!!.tag
            SPUtils.setStringPreferences(requireActivity(), "jswApp", "guideId", App.instance.user!!.tag)
            getTagTreeListById(App.instance.user!!.tag)
        } else {
            tagId = SPUtils.getStringPreference(requireActivity(), "jswApp", "guideId", "")!!
            if (tagId.isNotEmpty()) {
                getTagTreeListById(tagId)
            }
        }
        getBanner()
        getPublicCourse()
        getIndexCScourse()
        getRmdList()
        // false loads only the hover card and shows no pop-ups. The pop-up path runs with true
        // from getUserNotPayActivityTailList.
        getUserPopList(false)
        if (App.instance.user != null) {
            // The mock banner and check-in status need a user, so they run only when logged in.
            getMock()
            getJfscCheckinLog()
            // The order reminders (gifts, address, contract, a mock exam under way) and the mock
            // exam's notice, else the mini class, have no other start.
            getChooseSkuNote(false)
            getMockPopup(true)
        }
    }

    /**
     * Decides between agreement handling and the beginner guide. (1) Logged in, server not agreed,
     * not agreed locally: schedule message 2 in 2 s. (2) Logged in, server not agreed, agreed
     * locally: push the agreement with agree(), then show the guide if unseen. (3) Logged out and
     * not agreed locally: schedule message 2. (4) Otherwise: show the guide if unseen.
     */
    fun getServiceInfo() {
        if (App.instance.user != null && App.instance.user!!.isAgree != 1 && !SPUtils.getBooleanPreference(
                requireActivity(), "jswApp", "isAgree", false
            )
        ) {
            handler.sendEmptyMessageDelayed(2, 2000)
            return
        }
        if (App.instance.user != null && App.instance.user!!.isAgree != 1 && SPUtils.getBooleanPreference(
                requireActivity(), "jswApp", "isAgree", false
            )
        ) {
            agree()
            if (!SPUtils.getBooleanPreference(requireActivity(), "jswApp", "beginners_guide_main", false)) {
                showMainGuidePop()
            }
            return
        }

        if (App.instance.user == null && !SPUtils.getBooleanPreference(requireActivity(), "jswApp", "isAgree", false)) {
            handler.sendEmptyMessageDelayed(2, 2000)
            return
        }
        if (!SPUtils.getBooleanPreference(requireActivity(), "jswApp", "beginners_guide_main", false)) {
            showMainGuidePop()
        }
    }

    /**
     * Each resume while user-visible posts MessageEvent(50, 1, null) for other subscribers, and
     * logged-in users refresh the unread-message dot.
     */
    override fun onResume() {
        super.onResume()
        if (userVisibleHint) {
            EventBus.getDefault().post(MessageEvent(50, 1, null))
        }
        if (App.instance.user != null) {
            exitNewMsgInbox()
        }
    }

    /**
     * Re-posts the same event when the fragment is unhidden, because onResume does not run on a
     * hide/show switch.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden && userVisibleHint) {
            EventBus.getDefault().post(MessageEvent(50, 1, null))
        }
    }

    /**
     * Handles taps on the header icons and section headers. The points and message icons send
     * logged-out users to SMS login instead of opening their screens.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.integralIv -> {
                if (App.instance.user == null) {
                    App.instance.setLoginType(1)
                    startActivity(Intent(activity, SmsLoginActivity::class.java))
                    return
                }
                ARouter.getInstance().build("/app/integral/IntegralCenterActivity").navigation()
            }
            R.id.iv_message -> {
                MobclickAgent.onEvent(activity, "event018")
                if (App.instance.user == null) {
                    App.instance.setLoginType(1)
                    startActivity(Intent(activity, SmsLoginActivity::class.java))
                    return
                }
                startActivity(Intent(activity, MessageActivity::class.java))
            }
            // The hover card routes through recognised deep-link prefixes (classDetail,
            // teacherInformationDetail, slkb) when hoverJumpType is "1". Any other jump type opens
            // hoverJumpUrl in the web view with the hover title.
            R.id.hoverRv -> {
                if (hoverJumpType == "1") {
                    if (hoverJumpUrl.contains("JswApp://classDetail?")) {
                        startActivity(
                            Intent(activity, CourseDetailActivity::class.java).putExtra(
                                "skuId", ToolUtils.getUrlPramNameAndValue(hoverJumpUrl)["skuId"]
                            )
                        )
                    } else if (hoverJumpUrl.contains("JswApp://teacherInformationDetail?")) {
                        startActivity(
                            Intent(activity, NewsDetailActivity::class.java).putExtra(
                                "id", ToolUtils.getUrlPramNameAndValue(hoverJumpUrl)["id"]
                            ).putExtra("title", hoverTitle)
                        )
                    } else if (hoverJumpUrl.contains("JswApp://slkb?skuId=")) {
                        ARouter.getInstance().build("/app/slkb/SlkbActivity")
                            .withString("skuId", ToolUtils.getUrlPramNameAndValue(hoverJumpUrl)["skuId"])
                            .withString("hoverTitle", hoverTitle)
                            .navigation()
                    }
                } else {
                    startActivity(
                        Intent(activity, WebsActivity::class.java).putExtra("webUrl", hoverJumpUrl).putExtra(
                            "title", hoverTitle
                        )
                    )
                }
            }
            R.id.newsRl -> {
                MobclickAgent.onEvent(activity, "event024")
                startActivity(Intent(activity, NewsListActivity::class.java))
            }
            R.id.courseRl -> {
                MobclickAgent.onEvent(activity, "event022")
                startActivity(Intent(activity, SystemClassActivity::class.java))
            }
            // Tapping the title opens the exam-tag chooser that is backed by guideBeanList.
            R.id.titleRl -> {
                MobclickAgent.onEvent(activity, "event017")
                showPhotoPop()
            }
            R.id.publicRl -> {
                MobclickAgent.onEvent(activity, "event020")
                startActivity(Intent(activity, ShortNoticeActivity::class.java))
            }
        }
    }

    /**
     * Reserves the public course at position in publicList, or cancels its reservation:
     * MainFragmentOrderPcourseObserver flips the row's flag and buyer count and tells the begin
     * date, so position must still index the same course when the response arrives.
     */
    internal fun orderPcourse(skuId: String, beginDate: String, position: Int) {
        RetrofitFactory.getFactory().createService().orderPcourse(skuId).compose(bindToLifecycle())
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(MainFragmentOrderPcourseObserver(this, position, beginDate, requireActivity()))
    }

    /**
     * Loads the tag tree for the id and publishes its first node as the current tag. It sets the
     * title, the App fields and SayTagEvent, and refills guideBeanList. The navigation row is
     * loaded afterwards on success and on failure, because getNavigationList filters by the title
     * text set here.
     */
    private fun getTagTreeListById(id: String) {
        RetrofitFactory.getFactory().createService().getTagTreeListById(id).compose(bindToLifecycle())
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespMainTagBean>(activity) {
                override fun onSuccess(bean: RespMainTagBean?) {
                    if (bean != null && bean.data != null && bean.data != null && bean.data.isNotEmpty()) {
                        if (requireView().findViewById<TextView>(R.id.titleTv) != null) {
                            requireView().findViewById<TextView>(R.id.titleTv).text = bean.data[0].tagName
                        }
                        App.instance.setSayTagName(bean.data[0].tagName)
                        App.instance.setSayTagId(bean.data[0].id)
                        EventBus.getDefault().post(SayTagEvent(bean.data[0].id, bean.data[0].tagName))
                        if (guideBeanList != null) {
                            guideBeanList!!.clear()
                            guideBeanList!!.addAll(bean.data)
                        }
                    } else {
                        // An empty tree resets the title to the prompt text, so the navigation
                        // filter then treats it as a non-matching title.
                        requireView().findViewById<TextView>(R.id.titleTv).text = "点击选择"
                    }
                    getNavigationList()
                }

                override fun onFail(e: ApiException?) {
                    getNavigationList()
                }
            })
    }

    /**
     * Fetches home banners (category "5"). Entries without an image are dropped from both lists
     * together so positions stay aligned. An empty response returns before clearing, which keeps
     * the previous banners on screen.
     */
    private fun getBanner() {
        RetrofitFactory.getFactory().createService().getCmsHurdlesIndex("5").compose(bindToLifecycle())
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBannerBean>(activity) {
                override fun onSuccess(bean: RespBannerBean?) {
                    if (bean == null || bean.data == null || bean.data.isNullOrEmpty()) {
                        return
                    }
                    images.clear()
                    bannerList.clear()
                    for (item in bean.data) {
                        if (item.imageUrl != null && item.imageUrl.isNotEmpty()) {
                            images.add(item.imageUrl)
                            bannerList.add(item)
                        }
                    }

                    // The banner is started only when at least one image survived the filter.
                    if (images.isNotEmpty()) {
                        requireView().findViewById<Banner>(R.id.banner).setImages(images).setImageLoader(
                            GlideImageLoader() as ImageLoaderInterface<*>
                        ).start()
                    }
                }

                override fun onFail(e: ApiException?) {
                }
            })
    }

    /**
     * Refills the navigation row with at most five entries. Type 6 entries are kept only when the
     * title reads the teacher-certificate tag, for example seven entries with a type 6 at index 2
     * under another title give entries 0, 1, 3, 4 and 5. The grid span equals the entry count, so
     * all of them sit in a single row.
     */
    private fun getNavigationList() {
        RetrofitFactory.getFactory().createService().getNavigationList("5").compose(bindToLifecycle())
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespNavigationBean>(activity) {
                override fun onSuccess(bean: RespNavigationBean?) {
                    // The callback can outlive the host activity, so a detached fragment returns
                    // before touching views.
                    if (activity == null) {
                        return
                    }
                    if (bean == null || bean.data == null || bean.data == null || bean.data.isEmpty()) {
                        return
                    }
                    navigationList.clear()
                    for (item in bean.data) {
                        if (requireView().findViewById<TextView>(R.id.titleTv).text == "教师资格证") {
                            if (navigationList.size < 5) {
                                navigationList.add(item)
                            }
                            continue
                        }
                        if (item.type != 6) {
                            if (navigationList.size < 5) {
                                navigationList.add(item)
                            }
                        }

                    }
                    navigationAdapter!!.refresh(navigationList)
                    // A new GridLayoutManager is built on every load because the span count
                    // follows the number of entries, which can change between loads.
                    val linearLayoutManager = GridLayoutManager(activity, navigationList.size)
                    //设置布局管理器
                    linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
                    requireView().findViewById<RecyclerView>(R.id.navigationRl).layoutManager = linearLayoutManager
                    requireView().findViewById<RecyclerView>(R.id.navigationRl).adapter = navigationAdapter
                }

                override fun onFail(e: ApiException?) {
                }
            })
    }

    /**
     * Loads recommended news. Before display, each record whose id appears in
     * App.instance.newsPraiseList is marked praised, so likes made in this session survive a
     * reload. An empty response keeps the old list, but the refresh indicator is closed on every
     * path.
     */
    private fun getRmdList() {
        RetrofitFactory.getFactory().createService().getRmdList("3", "").compose(bindToLifecycle())
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespNewsBean>(activity) {
                override fun onSuccess(bean: RespNewsBean?) {
                    if (bean != null && bean.data != null && bean.data != null && bean.data.records != null && bean.data.records.isNotEmpty()) {
                        newsList.clear()
                        if (App.instance.newsPraiseList != null && App.instance.newsPraiseList.isNotEmpty()) {
                            for (item in App.instance.newsPraiseList) {
                                for (item1 in bean.data.records) {
                                    if (item == item1.id) {
                                        item1.isPraise = true
                                    }
                                }
                            }
                        }
                        newsList.addAll(bean.data.records)
                        newsAdapter!!.refresh(newsList)
                    }
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(true)
                }

                override fun onFail(e: ApiException?) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(true)
                }
            })
    }

    /**
     * Loads the public-course strip. Courses with status "20" are collected and sorted first, the
     * rest follow, each group with its own comparator. An empty response or a failure hides the
     * strip and shows the empty placeholder instead.
     */
    private fun getPublicCourse() {
        RetrofitFactory.getFactory().createService().getIndexPcourseNew("2").compose(bindToLifecycle())
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<PublicCourseBean>(activity) {
                override fun onSuccess(bean: PublicCourseBean?) {

                    if (bean == null || bean.data == null || bean.data.isEmpty()) {
                        requireView().findViewById<RecyclerView>(R.id.publicRv).visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.publicEmptyLl).visibility = View.VISIBLE
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(true)
                        return
                    }

                    // If splitting or sorting throws, the raw response is appended unsorted so the
                    // strip still shows courses.
                    try {
                        var list = ArrayList<PublicCourseBean.DataBean>()
                        var list1 = ArrayList<PublicCourseBean.DataBean>()
                        for (index in bean.data.indices) {
                            if (bean.data[index].status != null && bean.data[index].status == "20") {
                                list1.add(bean.data[index])
                            } else {
                                list.add(bean.data[index])
                            }
                        }
                        if (list1.size > 1) {
                            list1.sortWith(PublicCourseSortComparatorOne())
                        }
                        if (list.size > 1) {
                            list.sortWith(PublicCourseSortComparatorTwo())
                        }
                        publicList.clear()
                        publicList.addAll(list1)
                        publicList.addAll(list)

                    } catch (e: Exception) {
                        publicList.clear()
                        publicList.addAll(bean.data)
                    }
                    publicAdapter!!.refresh(publicList)
                    requireView().findViewById<LinearLayout>(R.id.publicEmptyLl).visibility = View.GONE
                    requireView().findViewById<RecyclerView>(R.id.publicRv).visibility = View.VISIBLE
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(true)
                }

                override fun onFail(e: ApiException?) {
                    requireView().findViewById<RecyclerView>(R.id.publicRv).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.publicEmptyLl).visibility = View.VISIBLE
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(true)
                }
            })
    }

    /**
     * Clearing before the request means that a failed load shows an empty grid rather than stale
     * courses, since onFail refreshes with the cleared list.
     */
    private fun getIndexCScourse() {
        courseList.clear()

        RetrofitFactory.getFactory().createService().getIndexCScourse("1", "4", tagId, "2").compose(bindToLifecycle())
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespMainCourseBean>(activity) {
                override fun onSuccess(bean: RespMainCourseBean?) {
                    if (bean != null && bean.data != null) {
                        // The server timestamp is parsed to a Long only when present and
                        // non-empty. A non-numeric value would throw NumberFormatException inside
                        // the callback.
                        if (bean.timestamp != null && bean.timestamp.isNotEmpty()) {
                            timestamp = bean.timestamp.toLong()
                        }
                        courseList.addAll(bean.data)
                    }
                    courseAdapter!!.refresh(courseList)
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(true)
                }

                override fun onFail(e: ApiException?) {
                    courseAdapter!!.refresh(courseList)
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(true)
                }
            })
    }

    /**
     * Records the praise locally before the request is sent, and the result is ignored. The local
     * list is therefore what marks items praised on the next reload, whatever the server replies.
     */
    internal fun setPraise(id: String) {
        App.instance.newsPraiseList.add(id)
        RetrofitFactory.getFactory().createService().updateCmsConsultPraise(id).compose(bindToLifecycle())
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBaseInfo>(activity) {
                override fun onSuccess(bean: RespBaseInfo?) {}

                override fun onFail(e: ApiException?) {}
            })
    }

    /**
     * Toggles the red dot on the message icon from the response's isData flag. Responses with a
     * non-zero code change nothing.
     */
    private fun exitNewMsgInbox() {
        RetrofitFactory.getFactory().createService().exitNewMsgInbox().compose(bindToLifecycle())
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespNewMessageBean>(activity) {
                override fun onSuccess(bean: RespNewMessageBean?) {
                    if (bean != null && bean.code == 0) {
                        if (bean.isData) {
                            requireView().findViewById<ImageView>(R.id.iv_message_tips).visibility = View.VISIBLE
                        } else {
                            requireView().findViewById<ImageView>(R.id.iv_message_tips).visibility = View.GONE
                        }
                    }
                }

                override fun onFail(e: ApiException?) {
                }
            })
    }

    /**
     * Shows the sign-agreement pop-up for the first unsigned order. When there is none, it falls
     * through to checking for an unfinished mock exam.
     */
    internal fun getUserNotSignOrderList() {
        RetrofitFactory.getFactory().createService().userNotSignOrderList.compose(bindToLifecycle())
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<SignOrderBean>(activity) {
                override fun onSuccess(bean: SignOrderBean?) {
                    if (bean != null && bean.code == 0 && bean.data != null && bean.data.isNotEmpty() && bean.data[0] != null) {
                        showSignPop(bean.data[0])
                    } else {
                        getMockSign()
                    }
                }

                override fun onFail(e: ApiException?) {
                }
            })
    }

    /**
     * Loads the hover card and, when isShowPop is true, at most one pop-up. On that pop-up path
     * today's date is stored under "userPopList" whether the call succeeds or fails.
     * getUserNotPayActivityTailList reads that date, so the pop-up path runs at most once a day,
     * and the later chain goes to getTodayList instead.
     */
    private fun getUserPopList(isShowPop: Boolean) {
        RetrofitFactory.getFactory().createService().popupForHover
            .compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<UserPopListBean>(activity) {
                override fun onSuccess(bean: UserPopListBean?) {
                    if (isShowPop) {
                        SPUtils.setStringPreferences(requireActivity(), "jswApp", "userPopList", ToolUtils.getTodayDay())
                    }
                    // No pop-ups means the hover card is hidden. On the pop-up path the AlertAnti
                    // flag is also cleared and the chain continues with the information link.
                    if (bean == null || bean.data == null || bean.data.isEmpty()) {
                        if (isShowPop) {
                            SPUtils.setBooleanPreferences(requireActivity(), "jswApp", "AlertAnti", false)
                            getInformationLink()
                        }
                        requireView().findViewById<RelativeLayout>(R.id.hoverRv).visibility = View.GONE
                        return
                    }
                    // Type 4 entries feed the hover card: title, link, jump type, id and image. A slide-back
                    // (message 4) is queued for 3 s later, and it only acts if the card has been
                    // slid aside by then.
                    for (item in bean.data) {
                        if (item.type == 4 && !item.popImgUrl.isNullOrEmpty()) {
                            hoverTitle = item.title ?: ""
                            hoverJumpUrl = item.link ?: ""
                            hoverJumpType = item.jumpType ?: ""
                            hoverId = item.id
                            hoverImageUrl = item.popImgUrl
                            GlideImageLoader().displayCornerImageView(
                                requireActivity(),
                                hoverImageUrl,
                                requireView().findViewById<ImageView>(R.id.hoverIv),
                                0,
                                24
                            )
                            requireView().findViewById<RelativeLayout>(R.id.hoverRv).visibility = View.VISIBLE
                            handler.sendEmptyMessageDelayed(4, 3000)
                        }
                    }
                    if (!isShowPop) {
                        return
                    }
                    // Acts on the first entry that is not type 4 and then returns. Type 2 sets
                    // AlertAnti to true, asks for the information link and deletes the pop-up on
                    // the server. Any other type sets AlertAnti to false, shows CoursePopFragment
                    // and then asks for the information link.
                    for (item in bean.data) {
                        if (item.type == 4) {
                            continue
                        }
                        if (item.type == 2) {
                            SPUtils.setBooleanPreferences(requireActivity(), "jswApp", "AlertAnti", true)
                            getInformationLink()
                            delUserPopup(item.id)
                        } else {
                            SPUtils.setBooleanPreferences(requireActivity(), "jswApp", "AlertAnti", false)
                            showPopList(item.title, item.popImgUrl, item.link, item.jumpType.toString(), item.id)
                            getInformationLink()
                        }
                        return
                    }
                    // Reached only when every entry was type 4, so the chain still goes on to the
                    // information link.
                    getInformationLink()
                }

                override fun onFail(e: ApiException?) {
                    if (isShowPop) {
                        SPUtils.setStringPreferences(requireActivity(), "jswApp", "userPopList", ToolUtils.getTodayDay())
                        SPUtils.setBooleanPreferences(requireActivity(), "jswApp", "AlertAnti", false)
                        getInformationLink()
                    }
                    requireView().findViewById<RelativeLayout>(R.id.hoverRv).visibility = View.GONE
                }
            })
    }

    private fun delUserPopup(id: String) {
        RetrofitFactory.getFactory().createService().delUserPopup(id).compose(bindToLifecycle())
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBaseInfo>(activity) {
                override fun onSuccess(bean: RespBaseInfo?) {}

                override fun onFail(e: ApiException?) {}
            })
    }

    /**
     * Resolves a lesson period into a player: LesperiodObserver joins the live room, the classroom
     * or the replay, or opens the recorded video, by the lesson's type and status.
     */
    internal fun getLesperiod(lesperiodId: String, skuId: String, isPublic: Boolean) {
        customeDialog?.show()
        RetrofitFactory.getFactory().createService().getLesperiod(lesperiodId).compose(bindToLifecycle())
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(LesperiodObserver(this, skuId, isPublic, activity))
    }

    /**
     * Asks the backend for a classroom session for the room, using the user's nickname (or empty)
     * and App.instance.ccToken; MainFragmentLoginToCcRoomCallback joins the classroom with it.
     */
    override fun loginToCcRoom(
        roomId: String,
        userAcount: String,
        teacherId: String,
        lesperiodId: String,
        classTitle: String,
        skuId: String
    ) {
        customeDialog?.show()
        RetrofitFactory.getFactory().createService().yunCreateSessionid(
            "1",
            if (App.instance.user != null && App.instance.user?.nickname != null) App.instance.user?.nickname.toString() else "",
            App.instance.ccToken,
            "1",
            roomId
        ).compose(bindToLifecycle()).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(MainFragmentLoginToCcRoomCallback(this, roomId, userAcount, teacherId, classTitle, lesperiodId, skuId, requireActivity()))
    }

    /**
     * Logs in to the DWLive room with the viewer token and the user's nickname. On success it
     * opens LiveActivity with the room, teacher, lesson and flags. On failure it dismisses the
     * dialog and shows a retry toast.
     */
    override fun loginToCcLive(
        roomId: String,
        userId: String,
        viewerToken: String,
        teacherId: String,
        lesperiodId: String,
        skuId: String,
        isPublic: Boolean,
        isMiniClass: Boolean
    ) {
        val loginInfo = LoginInfo()
        loginInfo.roomId = roomId
        loginInfo.userId = userId
        loginInfo.viewerName =
            if (App.instance.user != null && App.instance.user?.nickname != null) App.instance.user?.nickname.toString() else ""
        loginInfo.viewerToken = viewerToken
        DWLive.getInstance().startLogin(
            loginInfo,
            object : DWLiveLoginListener {
                override fun onLogin(templateInfo: TemplateInfo, viewer: Viewer, roomInfo: RoomInfo, publishInfo: PublishInfo) {
                    customeDialog?.dismiss()
                    val intent = Intent(activity, LiveActivity::class.java)
                    intent.putExtra("userId", userId)
                    intent.putExtra("roomId", roomId)
                    intent.putExtra("teacherId", teacherId)
                    intent.putExtra("lesperiodId", lesperiodId)
                    intent.putExtra("isLive", true)
                    intent.putExtra("isPublic", isPublic)
                    intent.putExtra("isMiniClass", isMiniClass)
                    intent.putExtra("classTitle", "")
                    intent.putExtra("skuId", skuId)
                    startActivity(intent)
                }

                override fun onException(error: DWLiveException) {
                    //登陆失败
                    customeDialog?.dismiss()
                    ToastUtil.showLong(activity, "请重新进入房间")
                }
            })
    }

    /**
     * Replay counterpart of loginToCcLive: DWLiveReplay login with live and record ids, then
     * RePlayActivity with the teacher, relation, title, sku and exam type on success. The same
     * retry toast is shown on failure.
     */
    override fun loginToCcReplay(
        userId: String,
        roomId: String,
        liveId: String,
        recordId: String,
        viewerToken: String,
        teacherId: String,
        relationId: String,
        skuId: String,
        title: String,
        isPublic: Boolean,
        examType: String
    ) {
        val loginInfo = ReplayLoginInfo()
        loginInfo.userId = userId
        loginInfo.roomId = roomId
        loginInfo.liveId = liveId
        loginInfo.recordId = recordId
        loginInfo.viewerToken = viewerToken
        loginInfo.viewerName =
            if (App.instance.user != null && App.instance.user?.nickname != null) App.instance.user?.nickname.toString() else ""
        DWLiveReplay.getInstance().startLogin(
            loginInfo,
            object : DWLiveReplayLoginListener() {
                override fun onLogin(templateInfo: TemplateInfo) {
                    //登陆成功
                    customeDialog?.dismiss()
                    startActivity(
                        Intent(
                            activity,
                            RePlayActivity::class.java
                        ).putExtra("teacherId", teacherId).putExtra("isPublic", isPublic)
                            .putExtra("relationId", relationId).putExtra("title", title).putExtra("skuId", skuId)
                            .putExtra("examType", examType)
                    )
                }

                override fun onException(error: DWLiveException) {
                    //登陆失败
                    customeDialog?.dismiss()
                    ToastUtil.showLong(activity, "请重新进入房间")
                }
            })
    }

    /**
     * Finds a single upcoming priced lesson for the price dialog. It skips entries without an
     * order time or price, and entries whose time is not after the moment the request started.
     * Among the rest, the kept entry is replaced whenever ToolUtils.judgeDate returns true for the
     * kept time and the new time.
     */
    internal fun getTodayList() {
        val todayDate = Calendar.getInstance()
        RetrofitFactory.getFactory().createService().listUserLesperiodByDayTime(
            ToolUtils.dateToStrLong(
                Date(App.instance.startTime)
            )
        )
            .compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespTodayCourseBean>(activity) {
                override fun onSuccess(bean: RespTodayCourseBean?) {
                    if (bean == null || bean.data == null) {
                        return
                    }
                    alertList.clear()
                    for (item in bean.data) {
                        val orderTime = item.period.orderTime
                        val price = item.product.price
                        if (orderTime != null) {
                            val cal = Calendar.getInstance()
                            cal.timeInMillis = orderTime
                            if (price == null || price.isBlank()) {
                                continue
                            }
                            if (!todayDate.before(cal) || orderTime.toString().isBlank()) {
                                continue
                            }
                            if (alertList.isNullOrEmpty()) {
                                alertList.add(item)
                            } else {
                                if (ToolUtils.judgeDate(alertList[0].period.orderTime.toString(), orderTime.toString())) {
                                    alertList.clear()
                                    alertList.add(item)
                                }
                            }
                        }
                    }

                    if (alertList == null || alertList.isEmpty() || alertList[0] == null) {
                        return
                    }
                    // Re-reads the chosen entry's time and price and checks again for null or
                    // empty values before comparing them with the captured current time.
                    val calAlert = Calendar.getInstance()
                    val orderTimeAlert = alertList[0].period.orderTime
                    val priceAlert = alertList[0].product.price
                    if (orderTimeAlert == null || priceAlert.isNullOrEmpty()) {
                        return
                    }
                    calAlert.timeInMillis = orderTimeAlert
                    if (todayDate.timeInMillis < calAlert.timeInMillis) {
                        ChoosePriceDialog(activity, priceAlert, alertList[0])
                    }
                }

                override fun onFail(e: ApiException?) {
                }
            })
    }

    //首页banner
    private fun getMock() {
        // The lists and mockId are reset before the request, and the request uses
        // bindUntilEvent(DESTROY) rather than bindToLifecycle. Any earlier mock or capsule entry
        // is dropped before the new results arrive.
        images2.clear()
        bannerList2.clear()
        mockId = ""

        RetrofitFactory.getFactory().createService().userMockEntry
            .compose(bindUntilEvent(FragmentEvent.DESTROY)).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<MockBean?>(activity) {
                override fun onSuccess(bean: MockBean?) {
                    // A mock entry is added only when it has a non-blank image. mockId is kept
                    // only with that image, which leaves the banner tap's blank-id check to choose
                    // the list screen.
                    if (bean != null && bean.code == 0 && bean.data != null) {
                        if (bean.data?.image != null && !bean.data!!.image.isBlank()) {
                            images2.add(bean.data?.image!!)
                            var activityAppUrlEntity = ActivityAppUrlEntity(bean.data?.image!!, 1)
                            bannerList2.add(activityAppUrlEntity)
                            requireView().findViewById<Banner>(R.id.bannerMock).visibility = View.VISIBLE
                            mockId = if (bean.data?.mockId != null && !bean.data!!.mockId.isBlank()) bean.data!!.mockId else ""
                        }
                    }
                    // Chained after both success and failure so that the capsule request always
                    // runs second and the banner is started once with the full list.
                    getActivityInfo()
                }

                override fun onFail(e: ApiException?) {
                    getActivityInfo()
                }
            })
    }

    /**
     * Adds the activity capsule as banner type 2 when it has an image, then starts the mock
     * banner. If neither request produced an image, the banner is hidden. onFail starts the banner
     * from whatever getMock added.
     */
    private fun getActivityInfo() {
        RetrofitFactory.getFactory().createService().activityInfo
            .compose(bindUntilEvent(FragmentEvent.DESTROY)).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ActivityAppEntity?>(activity) {
                override fun onSuccess(bean: ActivityAppEntity?) {
                    if (bean != null && bean.code == 0 && bean.data != null && bean.data!!.capsuleImg != null && !bean.data!!.capsuleImg.isBlank()) {
                        images2.add(bean.data!!.capsuleImg)
                        var activityAppUrlEntity = ActivityAppUrlEntity(bean.data!!.capsuleImg, 2)
                        bannerList2.add(activityAppUrlEntity)
                        requireView().findViewById<Banner>(R.id.bannerMock).visibility = View.VISIBLE
                    }
                    if (images2 == null || images2.isEmpty()) {
                        requireView().findViewById<Banner>(R.id.bannerMock).visibility = View.GONE
                        return
                    }
                    requireView().findViewById<Banner>(R.id.bannerMock).setImages(images2)
                        .setImageLoader(GlideImageLoader() as ImageLoaderInterface<*>?).start()
                }

                override fun onFail(e: ApiException?) {
                    if (images2 == null || images2.isEmpty()) {
                        requireView().findViewById<Banner>(R.id.bannerMock).visibility = View.GONE
                        return
                    }
                    requireView().findViewById<Banner>(R.id.bannerMock).setImages(images2)
                        .setImageLoader(GlideImageLoader() as ImageLoaderInterface<*>?).start()
                }
            })
    }

    /**
     * Uses the current mockId to find the first paper with examState "2" and userExamState "2".
     * For that paper only, it offers to continue the exam.
     */
    private fun getMockSign() {
        RetrofitFactory.getFactory().createService().getMock(mockId)
            .compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<MockSubjectBean>(activity) {
                override fun onSuccess(bean: MockSubjectBean?) {
                    if (bean == null || bean.code != 0 || bean.data == null || bean.data.mockExampapers == null || bean.data.mockExampapers.isEmpty()) {
                        return
                    }
                    for (item in bean.data.mockExampapers) {
                        if (item.examState != null && item.userExamState != null && item.examState == "2" && item.userExamState == "2") {
                            showExamAlertPop(
                                item.beginDate,
                                item.endDate,
                                item.examPaperId,
                                item.examPaperTitle
                            )
                            break
                        }
                    }
                }

                override fun onFail(e: ApiException?) {
                }

            })
    }


    /**
     * Shows the pay reminder when unpaid orders exist. Otherwise, if the pop-up list was already
     * fetched today, it checks today's lessons; if not, it loads pop-ups with isShowPop true. The
     * same routing runs when the request fails.
     */
    fun getUserNotPayActivityTailList() {
        RetrofitFactory.getFactory().createService().userNotPayActivityTailList
            .compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<MainOrderPopBean>(activity) {
                override fun onSuccess(bean: MainOrderPopBean?) {
                    if (bean != null && bean.code == 0 && bean.data != null && bean.data.isNotEmpty()) {
                        showPayPop()
                    } else {
                        if (SPUtils.getStringPreference(requireActivity(), "jswApp", "userPopList", "") != null && SPUtils.getStringPreference(
                                requireActivity(),
                                "jswApp",
                                "userPopList",
                                ""
                            ) == ToolUtils.getTodayDay()
                        ) {
                            //is today
                            getTodayList()
                        } else {
                            getUserPopList(true)
                        }
                    }
                }

                override fun onFail(e: ApiException?) {
                    if (SPUtils.getStringPreference(requireActivity(), "jswApp", "userPopList", "") != null && SPUtils.getStringPreference(
                            requireActivity(),
                            "jswApp",
                            "userPopList",
                            ""
                        ) == ToolUtils.getTodayDay()
                    ) {
                        //is today
                        getTodayList()
                    } else {
                        getUserPopList(true)
                    }
                }
            })
    }

    /**
     * Looks for an order whose gifts are still to choose: MainFragmentChooseSkuNoteObserver goes on
     * to its gift list, or else to the address and contract reminders.
     */
    fun getChooseSkuNote(aloneMini: Boolean) {
        RetrofitFactory.getFactory().createService().chooseSkuNote().compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(MainFragmentChooseSkuNoteObserver(this, aloneMini, requireActivity()))
    }

    /**
     * Looks up optional gifts for the sku: MainFragmentGiftListObserver offers them in the gift
     * pop-up, or else goes on to the address and contract reminders.
     */
    internal fun getGiftList(skuId: String, data: BeanManinGift.Data, aloneMini: Boolean) {
        RetrofitFactory.getFactory().createService().getGiveawayOptionalBySkuId(skuId)
            .compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(MainFragmentGiftListObserver(this, data, aloneMini, requireActivity()))
    }

    /**
     * Routes on the mini-class window type for Android. aloneMini opens MiniClassActivity and
     * ignores the type. Type 1 starts the mini order flow from a built PushBean, type 3 shows the
     * service agreement, and type 4 lists the user's mini classes.
     */
    private fun getUserMiniClazzWindowsByDeviceTypee(aloneMini: Boolean) {
        RetrofitFactory.getFactory().createService().getUserMiniClazzWindowsByDeviceTypee("Android").compose(bindToLifecycle())
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespUserMiniClazzWindow>(activity) {
                override fun onSuccess(bean: RespUserMiniClazzWindow?) {
                    if (bean != null && bean.data != null) {
                        if (aloneMini) {
                            val intentMini = Intent(activity, MiniClassActivity::class.java)
                            intentMini.putExtra("isFinish", aloneMini)
                            startActivity(intentMini)
                            return
                        }
                        if (bean.data.type == 1) {
                            val pushBean = PushBean()
                            pushBean.content = bean.data.content
                            pushBean.link = bean.data.link
                            pushBean.imageUrl = bean.data.imageUrl
                            pushBean.title = bean.data.title
                            pushBean.miniClazzId = bean.data.id
                            ToolUtils.initMiniOrder(activity, pushBean)
                        } else if (bean.data.type == 3) {
                            showServicePop()
                        } else if (bean.data.type == 4) {
                            listUserMiniClazzByUserId()
                        }
                    }
                }

                override fun onFail(e: ApiException?) {
                }
            })
    }

    /**
     * Shows the mini-class alert when the user has mini classes. Otherwise, or on failure, it
     * moves on to the agreement and guide check.
     */
    private fun listUserMiniClazzByUserId() {
        RetrofitFactory.getFactory().createService().listUserMiniClazzByUserId().compose(bindToLifecycle())
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<MiniClassAlertBean>(activity) {
                override fun onSuccess(bean: MiniClassAlertBean?) {
                    if (bean != null && bean.data != null && bean.data.isNotEmpty()) {
                        showMiniAlert(bean)
                    } else {
                        getServiceInfo()
                    }
                }

                override fun onFail(e: ApiException?) {
                    getServiceInfo()
                }
            })
    }

    /**
     * Skips the call when an alert is already visible. The alert cannot be cancelled by back or
     * outside taps, so it must be closed from within.
     */
    fun showMiniAlert(listBean: MiniClassAlertBean) {
        if (alertMiniClassFragment != null && alertMiniClassFragment!!.isVisible) {
            return
        }
        listBean.data.size
        alertMiniClassFragment = AlertMiniClassFragment().newInstance(listBean)
        alertMiniClassFragment!!.isCancelable = false
        alertMiniClassFragment!!.show(childFragmentManager, "cancelInteractDialog")
    }

    /**
     * Agreement window. Cancel only shows a toast and keeps the window open. Confirm stores
     * "isAgree", initialises push, analytics and the live SDK through App, sends agree() when
     * logged in, and then closes.
     */
    fun showServicePop() {
        if (servicePopWindow != null && servicePopWindow!!.isShowing) {
            return
        }
        servicePopWindow = ChooseServiceWindow(activity, View.OnClickListener {
            when (it.id) {
                R.id.userAgreementTv -> {
                    startActivity(
                        Intent(activity, WebsActivity::class.java)
                            .putExtra("title", "服务协议").putExtra("webUrl", "https://public.example/android/app/UserAgreement.html")
                    )
                }
                R.id.privateProtocolTv -> {
                    startActivity(
                        Intent(activity, WebsActivity::class.java)
                            .putExtra("title", "隐私政策").putExtra("webUrl", "https://public.example/android/app/PrivacyProtocol.html")
                    )
                }
                R.id.leftTv -> {
                    ToastUtil.showLong(activity, "需要同意才能使用APP哟~")
                }
                R.id.rightTv -> {
                    SPUtils.setBooleanPreferences(requireActivity(), "jswApp", "isAgree", true)
                    App.instance.initJiGuang()
                    App.instance.initUmeng()
                    App.instance.initCc()
                    if (App.instance.user != null) {
                        agree()
                    }
                    servicePopWindow?.dismiss()
                }
            }
        })
        servicePopWindow?.showAtLocation(requireView().findViewById<LinearLayout>(R.id.ll_parent), Gravity.CENTER, 0, 0)
    }

    /**
     * Offers the address reminder for the first order that lacks a shipping address, at most once
     * a day. Every path that shows nothing falls back to the mini-class check when aloneMini is
     * true.
     */
    internal fun getUserNotAddressOrderList(aloneMini: Boolean) {
        RetrofitFactory.getFactory().createService().userNotAddressOrderList.compose(bindToLifecycle())
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<OrderAddressAlrtInfo>(activity) {
                override fun onSuccess(bean: OrderAddressAlrtInfo?) {
                    if (bean == null || bean.code != 0 || bean.data == null || bean.data.isEmpty() || bean.data[0] == null) {
                        if (aloneMini) {
                            getUserMiniClazzWindowsByDeviceTypee(aloneMini)
                        }
                        return
                    }
                    // The stored date is compared only when present. An empty preference means the
                    // reminder has never been shown.
                    if (SPUtils.getStringPreference(requireActivity(), "jswApp", "showAddressPop", "")
                            .toString()
                            .isNotEmpty()
                    ) {
                        if (SPUtils.getStringPreference(requireActivity(), "jswApp", "showAddressPop", "") == ToolUtils.getTodayDay()) {
                            // is today
                            if (aloneMini) {
                                getUserMiniClazzWindowsByDeviceTypee(aloneMini)
                            }
                            return
                        }
                    }
                    if (bean.data[0].skuName != null && bean.data[0].skuName.isNotEmpty() && bean.data[0].id != null && bean.data[0].id.isNotEmpty()) {
                        showAddressPop(bean.data[0])
                    } else if (aloneMini) {
                        getUserMiniClazzWindowsByDeviceTypee(aloneMini)
                    }
                }

                override fun onFail(e: ApiException?) {
                    if (aloneMini) {
                        getUserMiniClazzWindowsByDeviceTypee(aloneMini)
                    }
                }
            })
    }

    /**
     * The date is stored before showing, so cancelling still counts as today's reminder. "Fill in"
     * fetches the address list to choose the next screen.
     */
    fun showAddressPop(bean: OrderAddressAlrtInfo.DataBean) {
        SPUtils.setStringPreferences(requireActivity(), "jswApp", "showAddressPop", ToolUtils.getTodayDay())
        signPop = ChooseNormalWindow(
            activity,
            "请及时填写您购买的" + bean.skuName + "班级的收货地址，不然无法发送教材哦！",
            "取消",
            ContextCompat.getColor(
                requireActivity(),
                R.color.color_666666
            ),
            "去填写",
            ContextCompat.getColor(
                requireActivity(),
                R.color.color_FF4E00
            ),
            false, View.OnClickListener {
                when (it.id) {
                    R.id.leftTv -> {
                        signPop?.dismiss()
                    }
                    R.id.rightTv -> {
                        getAddressList(bean.id)
                        signPop?.dismiss()
                    }
                }
            })
        signPop?.showAtLocation(requireView().findViewById<LinearLayout>(R.id.ll_parent), Gravity.CENTER, 0, 0)
    }

    /**
     * With no address data the user is sent to add a new address. Otherwise the address picker
     * opens for the order.
     */
    private fun getAddressList(orderId: String) {
        RetrofitFactory.getFactory().createService().getAddressList("20", "1").compose(bindToLifecycle())
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespAddressListBean>(activity) {
                override fun onSuccess(bean: RespAddressListBean?) {
                    if (bean == null || bean.data == null) {
                        //add
                        ARouter.getInstance().build("/app/address/AddressEditActivity").withBoolean("isAdd", true).navigation()
                    } else {
                        ARouter.getInstance().build("/app/address/AddressOrderActivity").withString("orderId", orderId).navigation()
                    }
                }

                override fun onFail(e: ApiException?) {
                }
            })
    }

    //mock
    internal fun getMockPopup(aloneMini: Boolean) {
        // Offers the mock-exam sign-up pop-up for the first entry, at most once a day under
        // "getMockPopup". Empty, repeated-today, untitled and failed cases fall back to the
        // mini-class check when aloneMini is true.
        RetrofitFactory.getFactory().createService().mockPopup.compose(bindToLifecycle())
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<MockPopupInfo>(activity) {
                override fun onSuccess(bean: MockPopupInfo?) {
                    if (bean == null || bean.code != 0 || bean.data == null || bean.data.isEmpty()) {
                        if (aloneMini) {
                            getUserMiniClazzWindowsByDeviceTypee(aloneMini)
                        }
                        return
                    }
                    if (SPUtils.getStringPreference(requireActivity(), "jswApp", "getMockPopup", "")
                            .toString()
                            .isNotEmpty()
                    ) {
                        if (SPUtils.getStringPreference(requireActivity(), "jswApp", "getMockPopup", "") == ToolUtils.getTodayDay()) {
                            // is today
                            if (aloneMini) {
                                getUserMiniClazzWindowsByDeviceTypee(aloneMini)
                            }
                            return
                        }
                    }
                    if (bean.data[0].title != null && bean.data[0].title.isNotEmpty()) {
                        showMockBegin(bean.data[0].title, bean.data[0].mockId)
                    } else if (aloneMini) {
                        getUserMiniClazzWindowsByDeviceTypee(aloneMini)
                    }
                }

                override fun onFail(e: ApiException?) {
                    if (aloneMini) {
                        getUserMiniClazzWindowsByDeviceTypee(aloneMini)
                    }
                }
            })
    }

    /**
     * Stores today's date before showing. Confirm opens mock sign-up for the given id, the
     * parameter shadowing the mockId field, and either button dismisses the window.
     */
    fun showMockBegin(title: String, mockId: String) {
        SPUtils.setStringPreferences(requireActivity(), "jswApp", "getMockPopup", ToolUtils.getTodayDay())
        mockBeginWindow = ChooseMockBeginWindow(
            activity, title, "我再想想",
            ContextCompat.getColor(
                requireActivity(),
                R.color.color_666666
            ), "前往报名",
            ContextCompat.getColor(
                requireActivity(),
                R.color.color_FF4E00
            ), View.OnClickListener {
                when (it.id) {
                    R.id.cancelTv -> {
                        mockBeginWindow?.dismiss()
                    }
                    R.id.sureTv -> {
                        ARouter.getInstance().build("/app/exam/mock/MockExamSignActivity").withString(
                            "mockId", mockId
                        ).navigation()
                        mockBeginWindow?.dismiss()
                    }
                }
            })
        mockBeginWindow?.showAtLocation(requireView().findViewById<LinearLayout>(R.id.ll_parent), Gravity.CENTER, 0, 0)
    }

    /**
     * Shows AlertAntiFragment when the server returns information links. With none, and not opened
     * from the banner, it continues the chain to the unpaid-order check for logged-in users. When
     * the dialog is shown, the chain resumes from onAlertAntiFragmentFinishEvent instead.
     */
    fun getInformationLink() {
        RetrofitFactory.getFactory().createService().informationLink.compose(bindToLifecycle())
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<MainAlertAnitBean>(activity) {
                override fun onSuccess(bean: MainAlertAnitBean?) {
                    if (bean == null || bean.code != 0 || bean.data == null || bean.data.isEmpty()) {
                        if (!isMainGuide) {
                            if (App.instance.user == null) {
                                return
                            }
                            getUserNotPayActivityTailList()
                        }
                        return
                    }

                    val dialog = AlertAntiFragment().newInstance(bean.data, !isMainGuide)
                    dialog.show(childFragmentManager, "AlertAntiFragment")
                }

                override fun onFail(e: ApiException?) {
                    if (!isMainGuide) {
                        if (App.instance.user == null) {
                            return
                        }
                        getUserNotPayActivityTailList()
                    }
                }
            })
    }

    /**
     * Shows the course pop-up and deletes it on the server at the same time, so the same pop-up is
     * not returned by later requests.
     */
    internal fun showPopList(title: String, popImgUrl: String, bannerUrl: String, jumpType: String, id: String) {
        val fragmentDia = CoursePopFragment().newInstance(title, popImgUrl, bannerUrl, jumpType)
        fragmentDia.show(childFragmentManager, "CoursePopFragment")
        delUserPopup(id)
    }

    /**
     * Opens the exam-tag chooser over the page unless one is already showing. Confirming opens the
     * guide flow with isLogin set.
     */
    private fun showPhotoPop() {
        if (popWindow != null) {
            if (popWindow!!.isShowing) {
                return
            }
        }

        popWindow = ChooseExamWindow(activity, guideBeanList, View.OnClickListener {
            when (it.id) {
                R.id.noTv -> {
                    popWindow?.dismiss()
                }

                R.id.yesTv -> {
                    startActivity(Intent(activity, GuideOneActivity::class.java).putExtra("isLogin", true))
                    popWindow?.dismiss()
                }
            }
        })
        popWindow?.showAtLocation(requireView().findViewById<LinearLayout>(R.id.ll_parent), Gravity.CENTER, 0, 0)

    }

    /**
     * Sign reminder. Confirm opens the agreement screen only for signType "1", and dismisses the
     * window in every case.
     */
    fun showSignPop(bean: SignOrderBean.DataBean) {
        signPop = ChooseNormalWindow(
            activity, "请及时签订您购买的班级协议以确保正常享受后续服务",
            "取消",
            ContextCompat.getColor(
                requireActivity(),
                R.color.color_666666
            ),
            "去签约",
            ContextCompat.getColor(
                requireActivity(),
                R.color.color_FF4E00
            ),
            false, View.OnClickListener {
                when (it.id) {
                    R.id.leftTv -> {
                        signPop?.dismiss()
                    }
                    R.id.rightTv -> {
                        if (bean.signType == "1") {
                            startActivity(
                                Intent(activity, PaySuccessAgreementActivity::class.java).putExtra(
                                    "orderId",
                                    bean.id ?: ""
                                ).putExtra("spuType", bean.productType ?: "").putExtra("fromType", "1")
                            )
                        }
                        signPop?.dismiss()
                    }
                }
            })
        signPop?.showAtLocation(requireView().findViewById<LinearLayout>(R.id.ll_parent), Gravity.CENTER, 0, 0)
    }

    /**
     * Reminder for a running mock exam. Continue opens the exam only when ToolUtils.dateDiff
     * between App.instance.time and endTime is greater than 5; either way the window closes.
     */
    fun showExamAlertPop(startTime: String, endTime: String, examPaperId: String, examPaperTitle: String) {
        examAlertPop = ChooseNormalWindow(
            activity, "您参与的模拟考还在进行中，\n是否继续考试",
            "取消",
            ContextCompat.getColor(
                requireActivity(),
                R.color.color_666666
            ),
            "继续考试",
            ContextCompat.getColor(
                requireActivity(),
                R.color.color_FF4E00
            ),
            false, View.OnClickListener {
                when (it.id) {
                    R.id.leftTv -> {
                        examAlertPop?.dismiss()
                    }
                    R.id.rightTv -> {
                        if (ToolUtils.dateDiff(App.instance.time, endTime) > 5) {
                            ARouter.getInstance().build("/app/exam/mock/TakingMockExamActivity").withString("endTime", endTime)
                                .withString("examPaperTitle", examPaperTitle).withInt("mockType", 0).withString("examPaperId", examPaperId)
                                .navigation()
                        }
                        examAlertPop?.dismiss()
                    }
                }
            })
        examAlertPop?.showAtLocation(requireView().findViewById<LinearLayout>(R.id.ll_parent), Gravity.CENTER, 0, 0)
    }

    /**
     * Reports agreement for the current user and ignores the result. It asserts user is
     * non-null, so callers must check login first, as both callers do.
     */
    private fun agree() {
        RetrofitFactory.getFactory().createService().agree(App.instance.user!!.id).compose(bindToLifecycle())
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBaseInfo>(activity) {
                override fun onSuccess(bean: RespBaseInfo?) {
                }

                override fun onFail(e: ApiException?) {
                }
            })
    }


    /**
     * Main guide popWindow
     */
    open fun showMainGuidePop() {
        // Only one guide window at a time. Its dismiss listener records the guide as seen and
        // calls initAlertTimer again.
        if (mainGuidePopWindow != null && mainGuidePopWindow!!.isShowing) {
            return
        }
        mainGuidePopWindow = MainGuideWindow(activity, View.OnClickListener {
            when (it.id) {
                R.id.mainGuideSureIv -> {
                    mainGuidePopWindow!!.dismiss()
                }
            }
        })
        mainGuidePopWindow!!.setOnDismissListener {
            SPUtils.setBooleanPreferences(requireActivity(), "jswApp", "beginners_guide_main", true)
            //未登录也得启动计时器
            initAlertTimer()

        }
        // Shifted up by the navigation-bar height when the bar takes room, so that the centred
        // guide lines up with the visible area.
        mainGuidePopWindow?.showAtLocation(
            requireView().findViewById<LinearLayout>(R.id.ll_parent), Gravity.CENTER, 0,
            -ToolUtils.getNavigationBarHeightIfRoom(activity)
        )
    }

    /**
     * Unpaid-order reminder. Confirm opens the order list, and both buttons close it.
     */
    fun showPayPop() {
        payWindow = ChoosePayWindow(activity, View.OnClickListener {
            when (it.id) {
                R.id.cancelTv -> {
                    payWindow?.dismiss()
                }
                R.id.sureTv -> {
                    startActivity(Intent(activity, MyOrderListActivity::class.java))
                    payWindow?.dismiss()
                }
            }
        })
        payWindow?.showAtLocation(requireView().findViewById<LinearLayout>(R.id.ll_parent), Gravity.CENTER, 0, 0)
    }

    /**
     * Gift offer after a public-course order. Each button logs its own analytics event with sku
     * and order id; confirm opens gift selection with isFinish false.
     */
    fun showGiftPop(data: BeanManinGift.Data) {
        payGiftdow = ChooseGiftWindow(data.skuName, activity, View.OnClickListener {
            when (it.id) {
                R.id.cancelTv -> {
                    val map = HashMap<String, String>()
                    map["skuid"] = data.productSkuId
                    map["orderId"] = data.id
                    MobclickAgent.onEvent(activity, "event325", map)
                    payGiftdow?.dismiss()
                }
                R.id.sureTv -> {
                    val map = HashMap<String, String>()
                    map["skuid"] = data.productSkuId
                    map["orderId"] = data.id
                    MobclickAgent.onEvent(activity, "event326", map)
                    ARouter.getInstance().build("/app/user/order/OrderChooseGiftActivity").withString(
                        "orderId", data.id
                    ).withString(
                        "skuId", data.productSkuId
                    ).withBoolean("isFinish", false).navigation()
                    payGiftdow?.dismiss()
                }
            }
        })
        payGiftdow?.showAtLocation(requireView().findViewById<LinearLayout>(R.id.ll_parent), Gravity.CENTER, 0, 0)
    }

    /**
     * Main-thread Handler created with the fragment, shared by the alert timer and the hover-card
     * slide. It calls requireView and requireActivity, so its messages must not be handled after
     * the view is gone, which is why onDestroy removes its messages and the timer runnable.
     */
    @SuppressLint("HandlerLeak")
    private var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Message 1 runs the alert chain. If AlertAnti is not set it starts at the information
            // link; otherwise it goes to the unpaid-order check for logged-in users only.
            when (msg.what) {
                1 -> {
                    if (!SPUtils.getBooleanPreference(requireActivity(), "jswApp", "AlertAnti", false)) {
                        getInformationLink()
                    } else {
                        if (App.instance.user == null) {
                            return
                        }
                        getUserNotPayActivityTailList()
                    }
                }
                2 -> showServicePop()
                // Message 3 binds the push alias to the user id with sequence 1, skipping users
                // with an empty id.
                3 -> {
                    if (App.instance.user != null && !App.instance.user!!.id.isNullOrEmpty()) {
                        JPushInterface.setAlias(activity, 1, App.instance.user!!.id.toString())
                    }
                }
                // Message 4 slides the hover card back only if it is still slid aside and visible,
                // then clears the flag so the next scroll can slide it again.
                4 -> {
                    if (hoverScroll && requireView().findViewById<RelativeLayout>(R.id.hoverRv).visibility != View.GONE) {
                        hoverScroll = false
                        cardSlideToLeft(requireView().findViewById(R.id.hoverRv))
                    }
                }
            }
        }
    }

    /**
     * Sends message 1 at once and posts a runnable that re-sends it and reposts itself every 20 *
     * 60000 = 1,200,000 ms, that is every 20 minutes.
     */
    fun initAlertTimer() {
        // repeats the alert check every 20 minutes
        handler.removeCallbacks(runnable)
        handler.removeMessages(1)
        runnable = Runnable {
            handler.sendEmptyMessage(1)
            handler.postDelayed(runnable, 20 * 60000L)
        }
        handler.sendEmptyMessage(1)
        handler.postDelayed(runnable, 20 * 60000L)
    }

    /**
     * Slides the card right by three quarters of its current width over 500 ms, for example 0 to
     * 150 px for a 200 px card. Message 4 is queued for 1 s later to bring it back.
     */
    fun cardSlideToRight(view: View) {
        val animator = ObjectAnimator.ofFloat(
            view,
            "translationX",
            0f,
            view.width * 3 / 4f
        )
        val animatorSet = AnimatorSet()
        animatorSet.duration = 500
        animatorSet.play(animator)
        animatorSet.start()
        handler.sendEmptyMessageDelayed(4, 1000)
    }

    /**
     * Reverse of cardSlideToRight: from three quarters of the width back to 0 over 500 ms. Because
     * it reads the width again, the start point matches the earlier slide only if the card's size
     * has not changed.
     */
    fun cardSlideToLeft(view: View) {
        val animator = ObjectAnimator.ofFloat(
            view,
            "translationX",
            view.width * 3 / 4f,
            0f
        )
        val animatorSet = AnimatorSet()
        animatorSet.play(animator)
        animatorSet.duration = 500
        animatorSet.start()
    }

    /**
     * Banner auto-play follows fragment visibility: it starts in onStart and stops in onStop.
     */
    override fun onStart() {
        super.onStart()
        requireView().findViewById<Banner>(R.id.banner).startAutoPlay()
        requireView().findViewById<Banner>(R.id.bannerMock).startAutoPlay()
    }

    override fun onStop() {
        super.onStop()
        requireView().findViewById<Banner>(R.id.banner).stopAutoPlay()
        requireView().findViewById<Banner>(R.id.bannerMock).stopAutoPlay()
    }

    /**
     * Re-applies the session's praised ids to the loaded news and redraws the list. It does
     * nothing until news has loaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNewsPraiseEvent(event: NewsPraiseEvent) {
        if (newsList.isNotEmpty() && newsAdapter != null) {
            if (App.instance.newsPraiseList != null && App.instance.newsPraiseList.isNotEmpty()) {
                for (item in App.instance.newsPraiseList) {
                    for (item1 in newsList) {
                        if (item == item1.id) {
                            item1.isPraise = true
                        }
                    }
                }
            }
            newsAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * A fresh login reloads every section and re-arms the logged-in timers through initData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSuccessEvent(event: LoginSuccessEvent) {
        initData()
    }

    /**
     * Logout clears mockId, restores the plain points icon and makes the shake loop forever again.
     * It assumes initAnim has already run, since objectAnimator is asserted non-null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginOutEvent(event: LoginOutEvent) {
        mockId = ""
        requireView().findViewById<ImageView>(R.id.integralIv).setImageResource(R.drawable.icon_integral)
        objectAnimator!!.repeatCount = ObjectAnimator.INFINITE
        objectAnimator!!.start()
    }

    /**
     * After the guide closes, the tag is re-read and the course grid is reloaded. In the logged-in
     * branch tagId is assigned before getIndexCScourse, so the grid request uses the new tag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGuideCloseEvent(event: GuideCloseEvent) {
        if (App.instance.user != null && App.instance.user!!.tag != null) {
            SPUtils.setStringPreferences(requireActivity(), "jswApp", "guideId", App.instance.user!!.tag)
            getTagTreeListById(App.instance.user!!.tag)
            tagId = App.instance.user!!.tag
            getIndexCScourse()
        } else {
            tagId = SPUtils.getStringPreference(requireActivity(), "jswApp", "guideId", "")!!
            if (tagId.isNotEmpty()) {
                getTagTreeListById(tagId)
            }
            getIndexCScourse()
        }
    }

    /**
     * Live reminders from elsewhere open the lesson through the same getLesperiod path as push
     * messages.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAlertLiveEvent(event: AlertLiveEvent) {
        getLesperiod(event.lesperiodId, event.skuId, event.isPublic)
    }

    /**
     * Check-in done: the shake loop is limited to one repeat so it can stop, and the icon switches
     * to the checked-in image.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onIntegralDoCardEvent(event: IntegralDoCardEvent) {
        objectAnimator?.repeatCount = 1
        requireView().findViewById<ImageView>(R.id.integralIv).setImageResource(R.drawable.icon_do_card_main)
    }

    /**
     * Sticky, so a push that arrives before the fragment registers is still delivered at
     * registration. Type "1" opens a live lesson, "2" a public lesson, "7" the agreement screen
     * and "8" order detail. Any exception, such as a null pushBean, is caught and printed.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onAlertFirstLiveEvent(event: AlertFirstLiveEvent) {
        try {
            if (event.pushBean!!.type == "1") {
                getLesperiod(event.pushBean!!.lesperiodId, event.pushBean!!.skuId, false)
            } else if (event.pushBean!!.type == "2") {
                getLesperiod(event.pushBean!!.lesperiodId, event.pushBean!!.skuId, true)
            } else if (event.pushBean!!.type == "7") {
                startActivity(
                    Intent(activity, PaySuccessAgreementActivity::class.java).putExtra(
                        "orderId",
                        event.pushBean!!.orderId
                    ).putExtra("spuType", event.pushBean!!.spuType).putExtra("fromType", "1")
                )
            } else if (event.pushBean!!.type == "8") {
                startActivity(Intent(activity, OrderDetailActivity::class.java).putExtra("orderId", event.pushBean!!.orderId))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Cancels every stored countdown timer. The SparseArray is read by keyAt because its keys need
     * not be consecutive.
     */
    private fun cancelAllTimers() {
        for (index in 0 until countDownCounters.size()) {
            countDownCounters[countDownCounters.keyAt(index)]?.cancel()
        }
    }

    /**
     * For a logged-in user, an isContinuous value of "1" or "2" marks today as checked in, with
     * the same effect on the icon as IntegralDoCardEvent.
     */
    private fun getJfscCheckinLog() {
        RetrofitFactory.getFactory().createService().jfscCheckinLog.compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<CheckLogRespBean>(activity) {
                override fun onSuccess(bean: CheckLogRespBean?) {
                    if (bean != null && bean.code == 0 && bean.data != null) {
                        if (!bean.data.isContinuous.isNullOrBlank()) {
                            if ((bean.data.isContinuous == "1") || (bean.data.isContinuous == "2")) {
                                if (objectAnimator != null) {
                                    objectAnimator?.repeatCount = 1
                                }
                                requireView().findViewById<ImageView>(R.id.integralIv).setImageResource(R.drawable.icon_do_card_main)
                            }
                        }
                    }
                }

                override fun onFail(e: ApiException?) {
                }
            })
    }

    /**
     * Resumes the pop-up chain after AlertAntiFragment closes, but only for dialogs opened by the
     * chain itself. A banner-opened dialog (isMainGuide) just clears the flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAlertAntiFragmentFinishEvent(event: AlertAntiFragmentFinishEvent) {
        if (isMainGuide) {
            isMainGuide = false
        } else {
            if (App.instance.user == null) {
                return
            }
            getUserNotPayActivityTailList()
        }
        isMainGuide = false
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
    }

    /**
     * Stops the timer runnable and every queued message, closes the wait dialog and the open
     * windows, stops the shake animation, cancels countdowns and unregisters from EventBus before
     * super.onDestroy.
     */
    override fun onDestroy() {
        handler.removeCallbacks(runnable)
        handler.removeMessages(1)

        customeDialog?.dismiss()
        if (popWindow != null && popWindow!!.isShowing) {
            popWindow?.dismiss()
        }
        if (signPop != null && signPop!!.isShowing) {
            signPop?.dismiss()
        }
        examAlertPop?.dismiss()
        payWindow?.dismiss()
        payGiftdow?.dismiss()
        mockBeginWindow?.dismiss()
        servicePopWindow?.dismiss()
        mainGuidePopWindow?.setOnDismissListener(null)
        mainGuidePopWindow?.dismiss()
        objectAnimator?.cancel()
        handler.removeCallbacksAndMessages(null)
        cancelAllTimers()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

}
