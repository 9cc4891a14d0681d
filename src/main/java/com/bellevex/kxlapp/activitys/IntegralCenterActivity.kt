/*
 * Runs a points center screen that shows the user's point balance, a row of daily check-in cards,
 * a list of tasks that award points, a grid of goods to exchange and an optional draw banner.
 * initView builds three RecyclerView adapters over the activity's own mutable lists. initListener
 * wires the clicks and fades the header as the NestedScrollView scrolls. initData starts
 * independent network requests, and their success callbacks refill the lists and call refresh. The
 * check-in rules request is chained after the check-in log request because the log callback stores
 * continuousDay, continuousIntegral and isDoCard, which the rules callback reads to build the
 * cards.
 */
package com.bellevex.kxlapp.activitys

import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.bellevex.kxlapp.App
import com.bellevex.kxlapp.Glide.GlideImageLoader
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.kxlapp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.kxlapp.entity.AppDrawRespBean
import com.bellevex.kxlapp.entity.AppIntegralDoRespBean
import com.bellevex.kxlapp.entity.AppIntegralExchangeRespBean
import com.bellevex.kxlapp.entity.CheckLogRespBean
import com.bellevex.kxlapp.entity.DoCardBean
import com.bellevex.kxlapp.entity.IntegralDayBean
import com.bellevex.kxlapp.entity.MockBean
import com.bellevex.kxlapp.entity.PointRulesRespBean
import com.bellevex.kxlapp.entity.RespBaseInfo
import com.bellevex.kxlapp.entity.RespMyNewClassBean
import com.bellevex.kxlapp.entity.UserPointRespBean
import com.bellevex.kxlapp.entity.requestbean.AppPointBean
import com.bellevex.kxlapp.entity.requestbean.BaseRequestBean
import com.bellevex.kxlapp.entity.requestbean.IntegralCenterBean
import com.bellevex.kxlapp.event.IntegralDoCardEvent
import com.bellevex.kxlapp.event.IntegralSuccessEvent
import com.bellevex.kxlapp.event.MainCheckItemEvent
import com.bellevex.kxlapp.event.SendPersonalStatusEvent
import com.bellevex.kxlapp.utils.ButtonUtils
import com.bellevex.kxlapp.utils.CLog
import com.bellevex.kxlapp.utils.ToolUtils
import com.bellevex.kxlapp.utils.http.ApiService
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException
import com.bellevex.kxlapp.views.decoration.DividerGridItemDecoration
import com.bellevex.kxlapp.views.popwindow.ChooseBuyCourselWindow
import com.trello.rxlifecycle2.android.ActivityEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import kotlinx.android.synthetic.main.activity_integral_center.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class IntegralCenterActivity : BaseActivity() {

    /**
     * Drawn by cardAdapter; cardList is cleared and rebuilt only in the check-in rules callback,
     * and the adapter reads its size to find the last card.
     */
    private var cardAdapter: BaseRecyclerAdapter<IntegralDayBean>? = null
    private var cardList: MutableList<IntegralDayBean> = mutableListOf()
    /**
     * Set from the check-in log, with 0 when the server value is blank; it decides how many
     * leading cards are marked done and when scores switch to the weekly value.
     */
    var continuousDay: Int = 0//连续签到天数
    /**
     * Overwritten only when the log returns a non-blank value, so a later blank response keeps the
     * previous string.
     */
    var continuousIntegral: String = ""//连续签到每日积分，多个以逗号分隔

    /**
     * Goods grid adapter and its backing list; the list is replaced wholesale on each successful
     * goods response.
     */
    private var integralAdapter: BaseRecyclerAdapter<AppIntegralExchangeRespBean.Data.Record>? = null
    private var integralList: MutableList<AppIntegralExchangeRespBean.Data.Record> = mutableListOf()
    /**
     * Task list adapter and its backing list, reloaded on first load and whenever
     * SendPersonalStatusEvent arrives.
     */
    private var taskAdapter: BaseRecyclerAdapter<AppIntegralDoRespBean.Record>? = null
    private var taskList: MutableList<AppIntegralDoRespBean.Record> = mutableListOf()

    /**
     * True when the log's isContinuous is "1" or "2", false for any other non-blank value, and
     * unchanged when blank; the rules callback uses it to decide how many not-done cards to add.
     */
    var isDoCard: Boolean = false

    /**
     * Resets first, then sets a transparent status bar with dark font; the scroll listener
     * restores this same setup when the page returns to the top.
     */
    override fun initImmersionBar() {
        super.initImmersionBar()
        mImmersionBar.reset()
        mImmersionBar.transparentStatusBar().statusBarDarkFont(true).init()
    }

    override fun getContentView(): Int {
        return R.layout.activity_integral_center
    }

    override fun initView() {
        // Registration here pairs with unregister in onDestroy; without it the @Subscribe handlers
        // below never receive events.
        EventBus.getDefault().register(this)
        initToolBar()
        //日期卡片
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = RecyclerView.HORIZONTAL
        dayRv.setLayoutManager(linearLayoutManager)
        // Day cards scroll horizontally, one per day, built from IntegralDayBean score and done
        // flag.
        cardAdapter = object :
            BaseRecyclerAdapter<IntegralDayBean>(cardList, R.layout.item_day_integral, null) {
            override fun onBindViewHolder(
                holder: SmartViewHolder?,
                model: IntegralDayBean,
                position: Int
            ) {
                // Only the first card shows roundLl and only the last shows topRoundLl; with a
                // single card both are visible.
                if (position == 0) {
                    holder?.findViewById(R.id.roundLl)!!.visibility = View.VISIBLE
                } else {
                    holder?.findViewById(R.id.roundLl)!!.visibility = View.GONE
                }
                if (position == cardList.size - 1) {
                    holder?.findViewById(R.id.topRoundLl)!!.visibility = View.VISIBLE
                } else {
                    holder?.findViewById(R.id.topRoundLl)!!.visibility = View.GONE
                }
                // The day label comes from position + 1, not from the bean, so the first card
                // always reads day 1.
                holder?.text(R.id.dateTv, "${position + 1}天")
                holder?.text(R.id.scoreTv, model.score)
                // Done cards get the highlighted background, white score text and the done icon;
                // every other card gets the grey background and the not-done icon.
                if (model.isDoCard) {
                    holder?.findViewById(R.id.cardLl)!!.setBackgroundResource(R.drawable.shape_ellipse_solid_rectangle_ffbd01_5)
                    holder?.textColorId(R.id.scoreTv, R.color.white)
                    holder?.image(R.id.cardIv, R.drawable.icon_integral_do)
                } else {
                    holder?.findViewById(R.id.cardLl)!!.setBackgroundResource(R.drawable.shape_ellipse_solid_rectangle_f7f7f7_5)
                    holder?.textColorId(R.id.scoreTv, R.color.color_333333)
                    holder?.image(R.id.cardIv, R.drawable.icon_integral_un_do)
                }
            }
        }
        dayRv.setAdapter(cardAdapter)
        //做任务加积分
        doIntegralRv.layoutManager = LinearLayoutManager(this)
        // Task rows show an icon, title, points, description and a finished/limit counter with an
        // action button.
        taskAdapter = object : BaseRecyclerAdapter<AppIntegralDoRespBean.Record>(
            taskList,
            R.layout.item_integral_do,
            null
        ) {
            override fun onBindViewHolder(
                holder: SmartViewHolder?,
                model: AppIntegralDoRespBean.Record,
                position: Int
            ) {
                GlideImageLoader().displayCircleCrop(
                    this@IntegralCenterActivity,
                    model.showImg,
                    holder?.findViewById(R.id.iconIv) as ImageView
                )
                holder?.text(R.id.titleTv, model.taskName ?: "")
                // A value containing "-" is shown as is and any other value gets a "+" prefix, for
                // example "5" becomes "+5" and "-3" stays "-3".
                if (model.pointNum.contains("-")) {//为负数
                    holder?.text(R.id.scoreTv, model.pointNum ?: "")
                } else {
                    holder?.text(R.id.scoreTv, "+${model.pointNum}")
                }
                holder?.text(R.id.describeTv, model.taskExplain ?: "")
                holder?.text(R.id.nowNumTv, model.finishNum.toString())
                holder?.text(R.id.totalNumTv, model.cycleLimit.toString())
                // A task counts as finished once finishNum reaches cycleLimit, for example 3 of 3
                // shows "已完成" while 2 of 3 shows "去完成".
                if (model.finishNum >= model.cycleLimit) {//完成了
                    holder?.text(R.id.doTv, "已完成")
                    holder?.findViewById(R.id.doTv)!!.setBackgroundResource(R.drawable.shape_ellipse_solid_rectangle_dbdbdb_12)
                } else {
                    holder?.text(R.id.doTv, "去完成")
                    holder?.findViewById(R.id.doTv)!!.setBackgroundResource(R.drawable.shape_ellipse_solid_rectangle_f86734_12)
                }
                // The listener is set on every bind so a recycled row always acts on its current
                // model.
                holder?.findViewById(R.id.doTv)!!.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        // Clicking a finished task does nothing; the finish check is repeated
                        // here, separately from the label.
                        if (model.finishNum < model.cycleLimit) {//未完成
                            // Each handled type records the click through saveAppClickData before
                            // acting. Types 1 to 3 check for purchased classes, 4 opens the
                            // student status screen, 5 opens the system class screen and 6 starts
                            // the mock flow; any other type records nothing.
                            when (model.taskType) {//按任务类型跳转
                                1, 2, 3 -> {
                                    saveAppClickData(model.id)
                                    getCourseList()
                                }
                                4 -> {
                                    saveAppClickData(model.id)
                                    ARouter.getInstance()
                                        .build("/app/person/PersonalStudentStatusActivity")
                                        .navigation()
                                }
                                5 -> {
                                    saveAppClickData(model.id)
                                    ARouter.getInstance().build("/app/home/SystemClassActivity")
                                        .navigation()
                                }
                                6 -> {
                                    saveAppClickData(model.id)
                                    getMock()
                                }
                            }
                        }
                    }
                })
            }
        }
        doIntegralRv.setAdapter(taskAdapter)
        //积分兑换专区
        integralRv.layoutManager = GridLayoutManager(this, 3).apply {
            orientation = GridLayoutManager.VERTICAL
        }
        // The divider is transparent, so it only adds spacing between cells, including after the
        // last row.
        integralRv.addItemDecoration(
            DividerGridItemDecoration.Builder(this)
                .setHorizontalSpan(R.dimen.common_vew_column_bot)
                .setVerticalSpan(R.dimen.common_vew_column_bot)
                .setColorResource(R.color.transparent)
                .setShowLastLine(true)
                .build()
        )
        integralAdapter = object :
            BaseRecyclerAdapter<AppIntegralExchangeRespBean.Data.Record>(
                integralList,
                R.layout.item_integral_exchange_center,
                null
            ) {
            override fun onBindViewHolder(
                holder: SmartViewHolder?,
                model: AppIntegralExchangeRespBean.Data.Record,
                position: Int
            ) {
                // Goods images load with all four corners rounded by 5.
                GlideImageLoader().displayRoundedCornersTransformation(
                    this@IntegralCenterActivity,
                    holder?.findViewById(R.id.iconIv) as ImageView,
                    model.goodsImg,
                    5f,
                    RoundedCornersTransformation.CornerType.ALL
                )
                holder?.text(R.id.titleTv, model.goodsName ?: "")
                holder?.text(R.id.scoreTv, model.pointNum ?: "")
                // The sold-out overlay shows when stockNum is null or blank or parses to zero or
                // less; for example "0" shows it and "12" hides it.
                if (model.stockNum.isNullOrBlank()) {
                    holder?.findViewById(R.id.soldOutLl)!!.visibility = View.VISIBLE
                } else {
                    if (model.stockNum.toInt() > 0) {
                        holder?.findViewById(R.id.soldOutLl)!!.visibility = View.GONE
                    } else {
                        holder?.findViewById(R.id.soldOutLl)!!.visibility = View.VISIBLE
                    }
                }
                // Opens the goods detail screen, passing the goods id under the key "id".
                holder?.findViewById(R.id.itemLl)!!.setOnClickListener {
                    ARouter.getInstance()
                        .build("/app/integral/IntegralPointsDetailActivity")
                        .withString("id", model.id)
                        .navigation()
                }
            }
        }
        integralRv.setAdapter(integralAdapter)
    }

    /**
     * The activity itself is the click listener for these views, so every tap goes through onClick
     * and its fast-click guard.
     */
    override fun initListener() {
        centerDetailedTv.setOnClickListener(this)
        activityIv.setOnClickListener(this)
        moreLl.setOnClickListener(this)
        ruleTv.setOnClickListener(this)
        doCardTv.setOnClickListener(this)
        backIv.setOnClickListener(this)
        // Shared by both listeners below; it stays 0 until the first global layout has run.
        var mHeight: Int = 0
        // The header image height is only known after layout, so it is read in a one-shot global
        // layout callback.
        val viewTreeObserver: ViewTreeObserver = main_content.getViewTreeObserver()
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener removes itself first, so the fade distance is measured once, from
                // the first layout.
                main_content.getViewTreeObserver().removeOnGlobalLayoutListener(this)
                // The fade distance is the header image height minus 175dp; for example a 400px
                // image on a density-2 screen gives 400 - 350 = 50px.
                mHeight = centerBgIv.height - ToolUtils.dip2px(this@IntegralCenterActivity, 175f)
            }
        })
        // The header has three states: near the top it is white on transparent, in the middle only
        // the background alpha changes, and past the fade distance it switches to a solid white
        // bar with grey text and icons.
        nestedScrollview.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(
                v: NestedScrollView?,
                scrollX: Int,
                scrollY: Int,
                oldScrollX: Int,
                oldScrollY: Int
            ) {
                // Any scroll of 10px or less counts as the top, so small offsets never reach the
                // partial-fade branch.
                if (scrollY <= 10) {//显示白色标题栏
                    centerBgIv.setAlpha(1f)
                    toolBarTitleTv.setTextColor(ContextCompat.getColor(this@IntegralCenterActivity, R.color.white))
                    centerDetailedTv.setTextColor(ContextCompat.getColor(this@IntegralCenterActivity, R.color.white))
                    titleRv.setBackgroundResource(R.color.transparent)
                    centerDetailedTv.setBackgroundResource(R.drawable.icon_integral_right_bg)
                    backIv.setImageResource(R.drawable.icon_back_white)
                    mImmersionBar.reset()
                    mImmersionBar.transparentStatusBar().statusBarDarkFont(true).init()
                } else if (scrollY > 0 && scrollY.toFloat() < mHeight) {//滑动中
                    // Alpha falls linearly with the scroll; for example scrollY 25 with a fade
                    // distance of 50 gives 0.5.
                    val f = 1.0f - (scrollY.toFloat() / mHeight.toFloat())
                    centerBgIv.setAlpha(f)
                } else {//显示灰色
                    centerBgIv.setAlpha(0f)
                    toolBarTitleTv.setTextColor(ContextCompat.getColor(this@IntegralCenterActivity, R.color.color_1A1A1A))
                    centerDetailedTv.setTextColor(ContextCompat.getColor(this@IntegralCenterActivity, R.color.color_666666))
                    titleRv.setBackgroundResource(R.color.white)
                    centerDetailedTv.setBackground(null)
                    backIv.setImageResource(R.drawable.icon_back_grey)
                    mImmersionBar.reset()
                    // The status bar turns white with dark icons to match the solid title bar.
                    mImmersionBar.statusBarColor(R.color.white).statusBarDarkFont(true).init()
                }
            }
        })

    }

    /**
     * All five requests start together and may finish in any order; only the check-in rules
     * request depends on another, so it is started from the log callback instead of here.
     */
    override fun initData() {
        getAppUserPointInfo()
        getJfscCheckinLog()
        getAppDrawActivity()
        getAppPointGoodsPageList()
        getAppPointTaskList()
    }

    override fun onClick(p0: View) {
        // Rapid repeated taps on any of these views are dropped, which also keeps the check-in
        // button from sending twice.
        if (ButtonUtils.isFastDoubleClick()) {
            return
        }
        when (p0.id) {
            R.id.backIv -> {
                finish()
            }
            R.id.activityIv -> {
                ARouter.getInstance().build("/app/integral/IntegralLuckDrawActivity").navigation()
            }
            R.id.centerDetailedTv -> {
                ARouter.getInstance().build("/app/integral/IntegralDetailActivity").navigation()
            }
            R.id.moreLl -> {
                ARouter.getInstance().build("/app/integral/IntegralExChangeActivity").navigation()
            }
            R.id.ruleTv -> {
                ARouter.getInstance().build("/app/integral/IntegralRuleActivity").navigation()
            }
            R.id.doCardTv -> {
                var doCard: TextView = findViewById(R.id.doCardTv)
                // The branch is chosen by the button text, which the check-in log callback sets;
                // "立即签到" sends a check-in and any other text shows a toast.
                if (doCard.text == "立即签到") {
                    sendDoCard()
                } else {
                    toast("今日已签到")
                }
            }
        }
    }

    /**
     * Keeps red, green and blue and scales only alpha, truncating; for example alpha 255 with
     * fraction 0.5 gives 127.
     */
    fun changeAlpha(color: Int, fraction: Float): Int {
        var red = Color.red(color)
        var green = Color.green(color)
        var blue = Color.blue(color)
        var alpha = (Color.alpha(color) * fraction).toInt()
        return Color.argb(alpha, red, green, blue)
    }

    /**
     * Loads the point balance and animates scoreTv toward it.
     */
    private fun getAppUserPointInfo() {
        RetrofitFactory.getFactory()
            .createService()
            .getAppUserPointInfo(RetrofitFactory.getBody(BaseRequestBean("")))
            .compose(bindToLifecycle<UserPointRespBean>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<UserPointRespBean>(this) {
                override fun onFail(e: ApiException?) {
                }

                override fun onSuccess(baseBean: UserPointRespBean?) {
                    // The balance changes only when the response code is 0; other codes leave the
                    // shown value as it is.
                    if (baseBean != null && baseBean.code == 0) {
                        if (baseBean.data != null) {
                            // The start value is read back from scoreTv, so after a check-in the
                            // counter runs from the old balance to the new one, and on first load
                            // it starts at 0.
                            val currentSocre = if (scoreTv.text.isNullOrBlank()) {
                                0
                            } else {
                                // parseInt relies on scoreTv holding only digits, which holds
                                // while it is written only by this animator and the fallback "0".
                                Integer.parseInt(scoreTv.text.toString())
                            }
                            // For example going from 120 to 130 shows each intermediate integer
                            // over 1.5 seconds at linear speed.
                            ValueAnimator.ofInt(
                                currentSocre,
                                baseBean.data.pointNum
                            ).apply {
                                duration = 1500
                                interpolator = LinearInterpolator()
                                addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                                    override fun onAnimationUpdate(animation: ValueAnimator?) {
                                        scoreTv.text = animation!!.animatedValue.toString()
                                    }
                                })
                                start()
                            }
                        } else {
                            // With no data the balance jumps to "0" without animation.
                            scoreTv.text = "0"
                        }
                    }
                }

            })
    }

    /**
     * Loads the check-in log, fills the cumulative and continuous day counters, sets the check-in
     * button state and then chains the rules request.
     */
    private fun getJfscCheckinLog() {
        val umsRetrofit: ApiService = RetrofitFactory.getFactory().createService()
        umsRetrofit.getJfscCheckinLog()
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<CheckLogRespBean>(this) {
                override fun onFail(e: ApiException?) {
                }

                override fun onSuccess(t: CheckLogRespBean?) {
                    if (t != null && t.code == 0) {
                        if (t.data != null) {//用户累计签到
                            // Blank day counts are shown as "0" rather than left empty.
                            if (t.data.cumulativeDay.isNullOrBlank()) {
                                daysTv.text = "0"
                            } else {
                                daysTv.text = "${t.data.cumulativeDay}"
                            }
                            if (t.data.continuousDay.isNullOrBlank()) {
                                continuousDay = 0
                                dayTv.text = "0"
                            } else {
                                continuousDay = t.data.continuousDay.toInt()
                                dayTv.text = "${t.data.continuousDay}"
                            }
                            if (!t.data.continuousIntegral.isNullOrBlank()) {
                                continuousIntegral = t.data.continuousIntegral
                            }
                            //是否可以签到
                            if (t.data.isContinuous.isNullOrBlank()) {//为空
                                doCardTv.text = "立即签到"
                                doCardTv.setBackgroundResource(R.drawable.shape_ellipse_solid_f86734_23dp)
                            } else {
                                if (t.data.isContinuous == "1" || t.data.isContinuous == "2") {
                                    isDoCard = true
                                    doCardTv.text = "今日已签到"
                                    doCardTv.setBackgroundResource(R.drawable.shape_ellipse_solid_4df86734_23dp)
                                } else {
                                    isDoCard = false
                                    doCardTv.text = "立即签到"
                                    doCardTv.setBackgroundResource(R.drawable.shape_ellipse_solid_f86734_23dp)
                                }
                            }
                            // Chained here so the card builder sees the continuousDay,
                            // continuousIntegral and isDoCard values just stored.
                            getJfscCheckRules()//获取签到积分规则
                        }
                    }
                }

            })
    }

    //获取签到积分规则
    private fun getJfscCheckRules() {
        val umsRetrofit: ApiService = RetrofitFactory.getFactory().createService()
        umsRetrofit.getJfscCheckRules()
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<PointRulesRespBean>(this) {
                override fun onFail(e: ApiException?) {
                }

                override fun onSuccess(t: PointRulesRespBean?) {
                    if (t != null) {
                        if (t.code == 0) {//请求成功
                            if (t.data != null) {
                                // The rebuild clears first, so repeated calls after each check-in
                                // never duplicate cards.
                                cardList.clear()
                                if (continuousDay != 0) {//连续签到天数不为空
                                    // Adds one done card per streak day. The first six days (a 0
                                    // to 5) use a per-day score and later days use numWeek. A
                                    // blank continuousIntegral gives numDay, a comma list gives
                                    // element a (falling back to numDay past its end), and a
                                    // single value is used for every day. For example streak 3
                                    // with "5,10" gives 5, 10, numDay.
                                    for (a: Int in 0..(continuousDay - 1)) {
                                        if (a <= 5) {//天数
                                            if (continuousIntegral.isNullOrBlank()) {
                                                val dayBean = IntegralDayBean(t.data.numDay, true)
                                                cardList.add(dayBean)
                                            } else if (continuousIntegral.contains(",")) {
                                                val split: List<String> = continuousIntegral.split(",")
                                                if (a < split.size) {
                                                    val dayBean = IntegralDayBean(split[a], true)
                                                    cardList.add(dayBean)
                                                } else {//超过设置积分个数，按照每天积分签
                                                    val dayBean = IntegralDayBean(t.data.numDay, true)
                                                    cardList.add(dayBean)
                                                }
                                            } else {//没有逗号
                                                val dayBean = IntegralDayBean(
                                                    continuousIntegral,
                                                    true
                                                )
                                                cardList.add(dayBean)
                                            }
                                        } else {//周为单位
                                            val dayBean = IntegralDayBean(t.data.numWeek, true)
                                            cardList.add(dayBean)
                                        }
                                    }
                                }
                                // Not-done cards come from the size of getMonthRemainingDays for
                                // the day derived from App's startTime. Already checked in adds
                                // size - 1 cards, otherwise size cards, so today's card is counted
                                // only when not yet done.
                                if (isDoCard) {
                                    if (ToolUtils.getMonthRemainingDays(ToolUtils.getYmd(App.getInstance().startTime)).size - 1 > 0) {
                                        for (a: Int in 0..(ToolUtils.getMonthRemainingDays(
                                            ToolUtils.getYmd(App.getInstance().startTime)
                                        ).size - 1) - 1) {
                                            // The switch to the weekly score continues the streak
                                            // count; for example streak 5 with three added cards
                                            // gives offsets 5, 6, 7, which yields numDay, numWeek,
                                            // numWeek.
                                            if ((continuousDay + a) < 6) {//天数
                                                val dayBean = IntegralDayBean(t.data.numDay, false)
                                                cardList.add(dayBean)
                                            } else {//周为单位
                                                val dayBean = IntegralDayBean(t.data.numWeek, false)
                                                cardList.add(dayBean)
                                            }
                                        }
                                    }
                                } else {
                                    for (a: Int in 0..(ToolUtils.getMonthRemainingDays(
                                        ToolUtils.getYmd(App.getInstance().startTime)
                                    ).size - 1)) {
                                        if ((continuousDay + a) < 6) {//天数
                                            val dayBean = IntegralDayBean(t.data.numDay, false)
                                            cardList.add(dayBean)
                                        } else {//周为单位
                                            val dayBean = IntegralDayBean(t.data.numWeek, false)
                                            cardList.add(dayBean)
                                        }
                                    }
                                }
                                // Refreshing with cardList itself keeps the adapter's data and the
                                // size check used for the last-card marker in step.
                                cardAdapter!!.refresh(cardList)
                            }
                        } else {//请求失败
                            // A non-zero code shows the server message only when one is present.
                            if (!t.message.isNullOrBlank()) {
                                toast(t.message)
                            }
                        }
                    }
                }
            })
    }

    //获取积分活动抽奖
    private fun getAppDrawActivity() {
        RetrofitFactory.getFactory()
            .createService()
            .getAppDrawActivity(RetrofitFactory.getBody(BaseRequestBean("")))
            .compose(bindToLifecycle<AppDrawRespBean>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<AppDrawRespBean>(this) {
                override fun onFail(e: ApiException?) {
                }

                override fun onSuccess(t: AppDrawRespBean?) {
                    // When there is no banner image, activityIv keeps whatever visibility the
                    // layout gives it.
                    if (t?.data != null) {
                        if (t.data.actBannerImg != null && !t.data.actBannerImg.isNullOrBlank()) {
                            CLog.e("AA", "抽奖活动存在")
                            activityIv.visibility = View.VISIBLE
                            GlideImageLoader().displayRoundedCornersTransformation(
                                this@IntegralCenterActivity,
                                activityIv,
                                t.data.actBannerImg,
                                8f,
                                RoundedCornersTransformation.CornerType.ALL
                            )
                        }
                    }
                }

            })
    }

    //获取积分兑换专区列表
    private fun getAppPointGoodsPageList() {
        RetrofitFactory.getFactory()
            .createService()
            .getAppPointGoodsPageList(RetrofitFactory.getBody(AppPointBean(1, 6)))
            .compose(bindToLifecycle<AppIntegralExchangeRespBean>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<AppIntegralExchangeRespBean>(this) {
                override fun onFail(e: ApiException?) {
                }

                override fun onSuccess(t: AppIntegralExchangeRespBean?) {
                    if (t != null && t.code == 0) {
                        if (t.data != null) {
                            // The goods section is made visible and refilled only for a non-empty
                            // list; an empty response leaves the previous items and visibility
                            // unchanged.
                            if (t.data.records != null && !t.data.records.isEmpty()) {
                                integralRl.visibility = View.VISIBLE
                                integralList.clear()
                                integralList.addAll(t.data.records)
                                integralAdapter!!.refresh(integralList)
                            }
                        }
                    }
                }
            })
    }

    //获取积分任务列表
    private fun getAppPointTaskList() {
        RetrofitFactory.getFactory()
            .createService()
            .getAppPointTaskList(RetrofitFactory.getBody(BaseRequestBean("")))
            .compose(bindToLifecycle<AppIntegralDoRespBean>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<AppIntegralDoRespBean>(this) {
                override fun onFail(e: ApiException?) {
                }

                override fun onSuccess(t: AppIntegralDoRespBean?) {
                    if (t != null && t.code == 0) {
                        // An empty or missing task list keeps the rows already shown.
                        if (t.data != null && !t.data.isEmpty()) {
                            taskList.clear()
                            taskList.addAll(t.data)
                            taskAdapter!!.refresh(taskList)
                        }
                    }
                }
            })
    }

    /**
     * Sends a check-in. On success it reloads the log, which chains the card rebuild, and the
     * balance, which animates the counter, then posts IntegralDoCardEvent for other subscribers.
     */
    fun sendDoCard() {
        RetrofitFactory.getFactory().createService().addCheckin()
            .compose(bindToLifecycle<DoCardBean>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<DoCardBean>(this) {
                override fun onFail(e: ApiException?) {
                }

                override fun onSuccess(t: DoCardBean?) {
                    if (t != null && t.code == 0) {
                        getJfscCheckinLog()
                        getAppUserPointInfo()
                        EventBus.getDefault().post(IntegralDoCardEvent())
                        // The check-in's answer is the week that the check-in screen shows.
                        startActivity(Intent(this@IntegralCenterActivity, DoCardActivity::class.java).putExtra("doCardBean", t.data))
                    } else {
                        // On failure the server message is shown only when one is present.
                        if (t != null && !t.message.isNullOrBlank()) {
                            toast(t.message)
                        }
                    }
                }

            })
    }

    private fun initToolBar() {
    }

    /**
     * Runs on the main thread because it updates the task list UI; a posted
     * SendPersonalStatusEvent reloads tasks so their finished counts refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSendPersonalStatusEvent(event: SendPersonalStatusEvent) {
        getAppPointTaskList()
    }

    /**
     * A posted IntegralSuccessEvent reloads the balance, which animates from the shown value to
     * the new one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onIntegralSuccessEvent(event: IntegralSuccessEvent) {
        getAppUserPointInfo()
    }

    /**
     * Unregistering here matches the register call in initView.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Used by task types 1 to 3: with purchased classes it switches the main screen and closes
     * this one, otherwise it offers to buy a class.
     */
    private fun getCourseList() {
        // The list is local to each call, so results never pile up across clicks.
        var myClassList: MutableList<RespMyNewClassBean.DataBean.RecordsBean> = mutableListOf()
        RetrofitFactory.getFactory()
            .createService()
            .mySkuVoAllLimitList("1", "10")
            .compose(bindToLifecycle<RespMyNewClassBean>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespMyNewClassBean>(this) {
                override fun onFail(e: ApiException?) {
                }

                override fun onSuccess(t: RespMyNewClassBean?) {
                    if (t != null) {
                        if (t.code == 0) {
                            if (t.data != null) {
                                if (t.data.records != null) {
                                    myClassList.addAll(t.data.records)
                                }
                            }
                        }
                        // The list also stays empty when the code is non-zero or data is missing,
                        // so those cases show the purchase popup too.
                        if (myClassList.isEmpty()) {//去购买班级
                            showBuyClassPop()
                        } else {
                            // MainCheckItemEvent(2) is posted before finish so the main screen can
                            // react while this screen closes.
                            EventBus.getDefault().post(MainCheckItemEvent(2))
                            finish()
                        }
                    }
                }
            })
    }

    /**
     * Used by task type 6 to route into the mock exam flow depending on the response.
     */
    private fun getMock() {
        val umsRetrofit: ApiService = RetrofitFactory.getFactory().createService()
        umsRetrofit.getUserMockEntry()
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<MockBean>(this) {
                override fun onFail(e: ApiException?) {
                }

                override fun onSuccess(t: MockBean?) {
                    if (t != null && t.code == 0) {
                        // Navigation happens only when data carries a non-blank image. A blank
                        // mockId opens the list screen with an empty mockId, and any other value
                        // opens the sign screen with that id.
                        if (t.data != null && t.data.image != null && !t.data.image.isBlank()) {
                            //有活动
                            if (t.data.mockId.isNullOrBlank()) {
                                ARouter.getInstance()
                                    .build("/app/exam/mock/MockExamListActivity")
                                    .withString("mockId", "")
                                    .navigation()
                            } else {
                                ARouter.getInstance()
                                    .build("/app/exam/mock/MockExamSignActivity")
                                    .withString("mockId", t.data.mockId)
                                    .navigation()
                            }
                        }
                    } else if (t != null && t.code == 63006) {
                        showBuyClassPop()
                    } else if (t != null && t.code == 63007) {
                        toast("请等待模考活动开启")
                    }
                }

            })
    }

    /**
     * Records a task click and ignores the outcome. bindUntilEvent(DESTROY) keeps the request
     * alive until the activity is destroyed, so navigating away right after the click does not end
     * it through the lifecycle.
     */
    private fun saveAppClickData(taskId: String) {
        RetrofitFactory.getFactory()
            .createService()
            .saveAppClickData(RetrofitFactory.getBody(IntegralCenterBean(taskId)))
            .compose(this.bindUntilEvent<RespBaseInfo>(ActivityEvent.DESTROY))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                override fun onSuccess(t: RespBaseInfo?) {
                }

                override fun onFail(e: ApiException?) {
                }
            })
    }

    /**
     * Kept as a field so the popup's own click listener can dismiss it; each call replaces it with
     * a new window.
     */
    private var popWindow: ChooseBuyCourselWindow? = null
    private fun showBuyClassPop() {
        // Cancel only dismisses, while the purchase button opens the system class screen and then
        // dismisses.
        popWindow = ChooseBuyCourselWindow(
            this,
            "您还没有已购买班级",
            "取消",
            ContextCompat.getColor(this, R.color.color_666666),
            "去购课",
            ContextCompat.getColor(this, R.color.color_FF4E00),
            false,
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    when (v!!.id) {
                        R.id.cancelTv -> {
                            popWindow?.dismiss()
                        }
                        R.id.payTv -> {
                            ARouter.getInstance().build("/app/home/SystemClassActivity")
                                .navigation()
                            popWindow?.dismiss()
                        }
                    }
                }
            })
        // The popup is centered over main_content with no offset.
        popWindow?.showAtLocation(main_content, Gravity.CENTER, 0, 0)
    }


}
