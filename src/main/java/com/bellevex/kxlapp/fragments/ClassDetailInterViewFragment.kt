/*
 * Shows the 1v1 interview lessons of one class: a horizontal strip of days loaded by getDate and,
 * for the chosen day, a paged lesson list loaded by getDayLesListInfo. getDate fills dateList,
 * picks a day into dayStr, builds calendarMap for the calendar dialog and then starts the first
 * lesson load. Tapping a day card, picking a day in the calendar dialog (arriving as
 * CalendarSelectEvent) or toggling either filter button resets paging and reloads through
 * getDayLesListInfo. Shared state is dayStr, mPage, the two filter flags and the lists backing
 * both adapters, all changed on the main thread. The fragment registers with EventBus in initView
 * and unregisters in onDestroy.
 */
package com.bellevex.kxlapp.fragments

import android.graphics.Color
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.haibin.calendarview.Calendar
import com.bellevex.kxlapp.App
import com.bellevex.kxlapp.Glide.GlideImageLoader
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.activitys.MyClassDetailActivity
import com.bellevex.kxlapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.kxlapp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.kxlapp.entity.InterviewClassBean
import com.bellevex.kxlapp.entity.MiniClazzNoticeBean
import com.bellevex.kxlapp.entity.RefreshState
import com.bellevex.kxlapp.entity.RespBaseInfo
import com.bellevex.kxlapp.entity.WeekBean
import com.bellevex.kxlapp.event.CalendarDayEvent
import com.bellevex.kxlapp.event.CalendarSelectEvent
import com.bellevex.kxlapp.event.InterViewRefresh
import com.bellevex.kxlapp.event.MainImgMoveEvent
import com.bellevex.kxlapp.fragments.dialog.CalendarFragment
import com.bellevex.kxlapp.fragments.dialog.SubscribeRuleFragment
import com.bellevex.kxlapp.utils.ButtonUtils
import com.bellevex.kxlapp.utils.ToastUtil
import com.bellevex.kxlapp.utils.ToolUtils
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException
import com.bellevex.kxlapp.views.MultipleStatusView
import com.bellevex.kxlapp.views.smartRefreshLayout.SmartRefreshLayout
import com.bellevex.kxlapp.views.smartRefreshLayout.api.RefreshLayout
import com.bellevex.kxlapp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import kotlinx.android.synthetic.main.fragment_calss_detail_interview.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 班级详情：1v1
 */
class ClassDetailInterViewFragment : BaseFragment(), AdapterView.OnItemClickListener {
    /**
     * Adapter for the day strip; it receives this fragment as its item click listener, so taps on
     * a day card arrive in onItemClick.
     */
    private var dateAdapter: BaseRecyclerAdapter<WeekBean.DataBean>? = null
    /**
     * Adapter for the lesson list, backed by courseList.
     */
    private var courseAdapter: BaseRecyclerAdapter<InterviewClassBean.Data.Record>? = null
    /**
     * Page number sent with the lesson request. A refresh resets it to 1 and each load-more raises
     * it by one; the callbacks read it to tell the first page from later ones.
     */
    private var mPage = 1
    /**
     * Raised for every lesson refresh; a response to a request sent before the latest refresh is
     * ignored.
     */
    private var lesListSeq = 0
    /**
     * Filter flag sent unchanged with the lesson request: "1" while the booked-lessons button is
     * on, "2" while it is off. It is toggled in onClick.
     */
    private var subscribeAlready = "2" //已经预约的课
    /**
     * Same kind of flag for the bookable-lessons button, also toggled in onClick and sent with
     * every lesson request.
     */
    private var subscribeCan = "2" //可以预约的课
    /**
     * Day currently shown, in the same string form as WeekBean day values. It stays empty until
     * getDate picks a day and is sent with every lesson request.
     */
    var dayStr = ""
    private var listIsMove = false
    /**
     * Backing list of the day strip, shared with dateAdapter. Its isCheck flags mark the one
     * selected day.
     */
    private var dateList: MutableList<WeekBean.DataBean> = ArrayList()
    /**
     * Backing list of the lesson adapter. A refresh clears it and each loaded page is appended to
     * it.
     */
    var courseList: MutableList<InterviewClassBean.Data.Record> = ArrayList()
    var skuId = ""
    private var spuType = ""
    /**
     * When true, tapping a lesson row only shows a toast instead of opening the lesson.
     */
    var expiryDate = false //是否过期
    /**
     * Day marks for the calendar dialog, filled in getDate and handed over as a sticky
     * CalendarDayEvent when the date button is tapped.
     */
    val calendarMap = HashMap<String, Calendar>()
    /**
     * Last rule dialog shown. It is kept so that a second tap while the dialog is still visible
     * does not open another one.
     */
    var ruleDialog: SubscribeRuleFragment? = null


    /**
     * Builds a new fragment carrying skuId, spuType and expiryDate in its argument Bundle. It is
     * called on an existing instance, and initView reads the same three keys back.
     */
    fun newInstance(skuId: String, spuType: String, expiryDate: Boolean): ClassDetailInterViewFragment {
        val args = Bundle()
        val fragment = ClassDetailInterViewFragment()
        args.putString("skuId", skuId)
        args.putString("spuType", spuType)
        args.putBoolean("expiryDate", expiryDate)
        fragment.arguments = args
        return fragment
    }


    /**
     * Layout whose views are reached directly through the synthetic import.
     */
    override fun getContentView(): Int = R.layout.fragment_calss_detail_interview

    /**
     * Left empty: this fragment sets no status bar styling of its own.
     */
    override fun initImmersionBar() {

    }

    /**
     * Registers for EventBus, reads the arguments and builds both adapters. The lesson click
     * handlers depend on skuId and expiryDate having been read here first.
     */
    override fun initView() {
        EventBus.getDefault().register(this)
        // Arguments are read only when skuId is present. In that case spuType and expiryDate must
        // be present too, because the casts to non-null types throw on null.
        if (arguments?.get("skuId") != null) {
            skuId = arguments?.get("skuId") as String
            spuType = arguments?.get("spuType") as String
            expiryDate = arguments?.get("expiryDate") as Boolean
        }
        //卡片
        val manager = LinearLayoutManager(activity)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        cardRv.layoutManager = manager
        // Binds one day card. The status label and its colours come from statusDay, and from
        // status when statusDay is "2"; a selected card then overrides those colours.
        dateAdapter = object : BaseRecyclerAdapter<WeekBean.DataBean>(dateList, R.layout.item_online_date, this@ClassDetailInterViewFragment) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: WeekBean.DataBean?, position: Int) {
                holder?.text(R.id.weekTv, model?.week ?: "")
                holder?.text(R.id.dateTv, if (model?.day != null) ToolUtils.dateToStr(model.day) else "")
                // statusDay "1" and any unknown value both show as expired. "2" shows no lessons
                // when status is "1" and fully booked otherwise, and "3" shows places left.
                when (model?.statusDay) {
                    "1" -> {
                        holder?.text(R.id.stateTv, "已过期")
                        holder?.textColorId(R.id.weekTv, R.color.color_999999)
                        holder?.textColorId(R.id.dateTv, R.color.color_1A1A1A)
                        holder?.textColorId(R.id.stateTv, R.color.white)
                        holder?.backgroundResource(R.id.stateTv, R.drawable.shape_ellipse_solid_e6e6e6_5dp)
                    }
                    "2" -> {
                        if (model.status == "1") { //无课
                            holder?.text(R.id.stateTv, "无课")
                            holder?.textColorId(R.id.stateTv, R.color.color_009cff)
                            holder?.backgroundResource(R.id.stateTv, R.drawable.shape_ellipse_solid_bee6ff_5dp)
                        } else { //订满
                            holder?.text(R.id.stateTv, "已约满")
                            holder?.textColorId(R.id.stateTv, R.color.color_F86734)
                            holder?.backgroundResource(R.id.stateTv, R.drawable.shape_ellipse_solid_ffece7_5dp)
                        }
                        holder?.textColorId(R.id.weekTv, R.color.color_999999)
                        holder?.textColorId(R.id.dateTv, R.color.color_1A1A1A)
                    }
                    "3" -> { //正常
                        holder?.text(R.id.stateTv, "有剩余")
                        holder?.textColorId(R.id.weekTv, R.color.color_999999)
                        holder?.textColorId(R.id.dateTv, R.color.color_1A1A1A)
                        holder?.textColorId(R.id.stateTv, R.color.color_0BC599)
                        holder?.backgroundResource(R.id.stateTv, R.drawable.shape_ellipse_solid_e2faf5_5dp)
                    }
                    else -> {
                        holder?.text(R.id.stateTv, "已过期")
                        holder?.textColorId(R.id.weekTv, R.color.color_999999)
                        holder?.textColorId(R.id.dateTv, R.color.color_1A1A1A)
                        holder?.textColorId(R.id.stateTv, R.color.white)
                        holder?.backgroundResource(R.id.stateTv, R.drawable.shape_ellipse_solid_e6e6e6_5dp)
                    }
                }
                // Applied last so the selected card's white text wins over the colours set above.
                // Unselected cards get the white container background back because views are
                // recycled.
                if (model!!.isCheck) {
                    holder?.findViewById<View>(R.id.dateLl)!!.setBackgroundResource(R.drawable.shape_ellipse_solid_f86734_5dp)
                    holder?.textColorId(R.id.weekTv, R.color.white)
                    holder?.textColorId(R.id.dateTv, R.color.white)
                    holder?.textColorId(R.id.stateTv, R.color.white)
                    holder?.backgroundResource(R.id.stateTv, R.drawable.shape_ellipse_solid_4dffffff_5dp)
                } else {
                    holder?.findViewById<View>(R.id.dateLl)!!.setBackgroundResource(R.drawable.shape_ellipse_solid_rectangle_white_5dp)
                }
            }
        }
        cardRv.adapter = dateAdapter
        //课程列表
        courseRv.layoutManager = LinearLayoutManager(activity)
        // Binds one lesson row. No item click listener is passed here; clicks are handled by the
        // listeners set on lookTv and itemViewLl further down.
        courseAdapter = object : BaseRecyclerAdapter<InterviewClassBean.Data.Record>(courseList, R.layout.item_interview_class_lesson, null) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: InterviewClassBean.Data.Record?, position: Int) {
                // Only the last row shows bottomView. The check uses courseList, the same list
                // this adapter displays.
                if (position == courseList.size - 1) {
                    holder?.findViewById<View>(R.id.bottomView)!!.visibility = View.VISIBLE
                } else {
                    holder?.findViewById<View>(R.id.bottomView)!!.visibility = View.GONE
                }

                holder?.text(R.id.titleTv, model?.lesName ?: "")
                holder?.text(R.id.teacherTv, model?.teacherName ?: "")
                GlideImageLoader().displayCircleCrop(activity, model?.teacherPhotoUrL, holder?.findViewById<View>(R.id.teacherIv) as ImageView)
                //预约类型
                if (model?.remainAppointNum != null && !model.remainAppointNum.isBlank() && model.remainAppointNum.toInt() > 0) {
                    holder?.image(R.id.interviewTypeIv, R.drawable.icon_interview_right_top_tag_two)  //可预约
                } else {
                    holder?.image(R.id.interviewTypeIv, R.drawable.icon_interview_right_top_tag_one)  //已约满
                }
                //开课小于半小时
                if (ToolUtils.getStringToDate(model?.beginDate, "yyyy-MM-dd HH:mm:ss") - App.instance.time <= 30 * 60 * 1000) {
                    holder?.image(R.id.interviewTypeIv, R.drawable.icon_interview_right_right_top_tag_three)  //不可预约
                    holder?.findViewById<View>(R.id.lookTv)!!.visibility = View.GONE
                } else {
                    holder?.findViewById<View>(R.id.lookTv)!!.visibility = View.VISIBLE
                }
                // Hidden first on every bind so a recycled row does not keep an earlier label; it
                // is shown again with the booked text only when appointFlag is "1".
                holder?.findViewById<View>(R.id.stateTv)!!.visibility = View.GONE
                if (model?.appointFlag == "1") { //预约标识1.已预约
                    holder?.text(R.id.stateTv, "预约成功")
                    holder?.findViewById<View>(R.id.stateTv)!!.visibility = View.VISIBLE
                }

                // The standby label needs lineFlag "1" and a start at least 30 minutes away, and
                // it replaces the booked text when both apply. At exactly 1,800,000 ms both this
                // label and the not-bookable tag above apply.
                if (model?.lineFlag == "1" && ToolUtils.getStringToDate(model.beginDate, "yyyy-MM-dd HH:mm:ss") - App.instance.time >= 30 * 60 * 1000) {
                    holder?.text(R.id.stateTv, "候补中")
                    holder?.findViewById<View>(R.id.stateTv)!!.visibility = View.VISIBLE
                }
                // Tags get a fresh horizontal adapter on each bind. With no tags the adapter is
                // set to null so a recycled row shows none.
                if (model!!.tags != null && model.tags.isNotEmpty()) {
                    val manager1 = LinearLayoutManager(activity)
                    manager1.orientation = LinearLayoutManager.HORIZONTAL
                    (holder?.findViewById<View>(R.id.labelRv) as RecyclerView).layoutManager = manager1
                    (holder?.findViewById<View>(R.id.labelRv) as RecyclerView).adapter = object : BaseRecyclerAdapter<String>(model.tags, R.layout.item_interview_lesson_tag, null) {
                        override fun onBindViewHolder(holder: SmartViewHolder?, model: String?, position: Int) {
                            holder?.text(R.id.itemTitleTv, model ?: "")
                        }
                    }
                } else {
                    (holder?.findViewById<View>(R.id.labelRv) as RecyclerView).adapter = null
                }
                // Start time and live status are set only when lesperiod exists, and are blank
                // without it. Status "20" offers entering the live class, "30" and "40" offer a
                // replay, and any other value or null shows not started.
                if (model?.lesperiod != null) {
                    holder?.text(R.id.interviewTimeTv, if (model.beginDate != null) "开课时间：" + model.beginDate else "")
                    if (model.lesperiod.status != null) { //直播状态
                        when (model.lesperiod.status) {
                            "20" -> {
                                holder?.text(R.id.statusTv, "进入直播")
                                (holder?.findViewById<View>(R.id.statusTv) as TextView).setBackgroundResource(R.drawable.shape_ellipse_solid_rectangle_f86734_13)
                            }
                            "30", "40" -> {
                                holder?.text(R.id.statusTv, "观看回放")
                                (holder?.findViewById<View>(R.id.statusTv) as TextView).setBackgroundResource(R.drawable.shape_ellipse_solid_rectangle_f86734_13)
                            }
                            else -> {
                                holder?.text(R.id.statusTv, "未开始")
                                (holder?.findViewById<View>(R.id.statusTv) as TextView).setBackgroundResource(R.drawable.shape_ellipse_solid_rectangle_ffece7_13)
                            }
                        }
                    } else {
                        holder?.text(R.id.statusTv, "未开始")
                        (holder?.findViewById<View>(R.id.statusTv) as TextView).setBackgroundResource(R.drawable.shape_ellipse_solid_rectangle_ffece7_13)
                    }
                } else {
                    holder?.text(R.id.interviewTimeTv, "")
                    holder?.text(R.id.statusTv, "")
                    (holder?.findViewById<View>(R.id.statusTv) as TextView).setBackgroundResource(0)
                }
                //查看详情
                holder?.findViewById<View>(R.id.lookTv)!!.setOnClickListener(object : View.OnClickListener {
                    // Opens the lesson details route with the lesson period id and skuId; a
                    // row without lesperiod does nothing.
                    override fun onClick(v: View?) {
                        val lesperiod = model?.lesperiod ?: return
                        ARouter.getInstance().build("/app/class/course/InterviewDetailActivity")
                                .withString("lesperiodId", lesperiod.id ?: "")
                                .withString("skuId", skuId)
                                .navigation()
                    }
                })
                //itemViewLl
                holder?.findViewById<View>(R.id.itemViewLl)!!.setOnClickListener(object : View.OnClickListener {
                    // An expired class stops here with a toast. Otherwise the host must be
                    // MyClassDetailActivity, which receives the lesson period id and skuId through
                    // getLesperiod.
                    override fun onClick(v: View?) {
                        if (expiryDate) {
                            ToastUtil.showShort(activity, "班级已过期，有问题请联系开学啦哟~")
                            return
                        }
                        val lesperiod = model?.lesperiod ?: return
                        val activity = activity as MyClassDetailActivity
                        activity.getLesperiod(lesperiod.id, skuId)
                    }
                })


            }

        }
        courseRv.adapter = courseAdapter
        // Shows the content state right away; getDate later switches to the empty state when no
        // days come back.
        loadingLayout.showContent()
    }


    /**
     * Makes this fragment the click handler for the date, switch, filter and notice views, then
     * sends pull-to-refresh and load-more to getDayLesListInfo.
     */
    override fun initListener() {
        allDateLl.setOnClickListener(this)
        switchLl.setOnClickListener(this)
        subscribeLl.setOnClickListener(this)
        canSubscribeLl.setOnClickListener(this)
        noticeSwitch.setOnClickListener(this)

        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                getDayLesListInfo(RefreshState.REFRESH)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getDayLesListInfo(RefreshState.LOADMORE)
            }
        })
        // MainImgMoveEvent(true) is posted while a finger is down or moving on the lesson list,
        // and false when it lifts or the gesture is cancelled. Returning false leaves scrolling to
        // the RecyclerView.
        courseRv.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                when (event!!.action) {
                    MotionEvent.ACTION_DOWN -> {
                        EventBus.getDefault().post(MainImgMoveEvent(true))
                    }
                    MotionEvent.ACTION_MOVE -> {
                        EventBus.getDefault().post(MainImgMoveEvent(true))
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        EventBus.getDefault().post(MainImgMoveEvent(false))
                    }
                }
                return false
            }
        })
    }

    /**
     * Loading starts here: getDate fetches the days and then starts the first lesson load itself.
     */
    override fun initData() {
        getDate()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.allDateLl -> { //日历
                // Taps within 2000 ms of the previous one on this view are ignored, so only one
                // calendar dialog opens.
                if (ButtonUtils.isFastDoubleClick(R.id.allDateLl, 2000)) {
                    return
                }
                // Posted sticky before the dialog is shown, so the dialog can still receive the
                // day marks after it registers.
                EventBus.getDefault().postSticky(CalendarDayEvent(calendarMap))
                val calendarFragment = CalendarFragment().newInstance()
                calendarFragment.show(childFragmentManager, "CalendarFragment")
            }
            R.id.noticeSwitch -> { //上课通知
                // isChecked already holds the new state when the click arrives. The request
                // callbacks flip it back when the server answers with a non-zero code or the
                // request fails.
                if (noticeSwitch!!.isChecked) { //addUserMiniClazzNotice
                    addUserMiniClazzNotice()
                } else { //取消
                    cancelUserMiniClazzNotice()
                }
            }
            R.id.subscribeLl -> { //已预约
                // Each tap flips the flag between "2" and "1", updates the icon and text colour,
                // and reloads from page one with the new filter.
                if (subscribeAlready == "2") {
                    subscribeAlready = "1"
                    subscribeIv!!.setImageResource(R.drawable.icon_subsrcibe_check)
                    subscribeTv.setTextColor(ContextCompat.getColor(activity!!, R.color.color_F4C216))
                } else {
                    subscribeAlready = "2"
                    subscribeIv!!.setImageResource(R.drawable.icon_subscribe)
                    subscribeTv.setTextColor(ContextCompat.getColor(activity!!, R.color.white))
                }
                getDayLesListInfo(RefreshState.REFRESH) //刷新
            }
            R.id.canSubscribeLl -> {
                // Same toggle as the booked-lessons button, applied to the bookable-lessons
                // filter.
                if (subscribeCan == "2") {
                    subscribeCan = "1"
                    canSubscribeIv!!.setImageResource(R.drawable.icon_can_subscribe_check)
                    canSubscribeTv.setTextColor(ContextCompat.getColor(activity!!, R.color.color_F4C216))
                } else {
                    subscribeCan = "2"
                    canSubscribeIv!!.setImageResource(R.drawable.icon_can_subscribe)
                    canSubscribeTv.setTextColor(ContextCompat.getColor(activity!!, R.color.white))
                }
                getDayLesListInfo(RefreshState.REFRESH) //刷新
            }
            R.id.switchLl -> { //规则
                val rule = "1.同一个班级下每个人最多一次面试1V1的机会（特殊班级除外），具体班级中有无预约1V1的机会以该班级的课程设计为准;\n"+
                        "2.预约身份分为3种：互动身份、候补捡漏、旁观身份：\n"+
                        "互动身份：上课中和老师一对一互动的机会；\n"+
                        "候补捡漏：互动身份预约满时可候补捡漏，捡漏成功（有人取消互动时）直接变成互动身份，捡漏失败变成旁观身份；\n"+
                        "旁观身份：可旁听老师和学员的互动； \n"+
                        "3.课程下灰色的按钮代表已失效或已约满的状态；亮色的按钮是可以点击预约的；\n"+
                        "4.互动身份预约成功后，在开课前1小时不可取消；如果未取消且未上课，视为自动放弃互动机会，且不能再次预约；\n"+
                        "5.本次预约规则最终解释权归开学啦所有。"
                // Shows the fixed booking rules text in the rule dialog.
                showRuleDialog("【面试1V1预约】规则", rule)
            }

        }
    }

    /*日期列表item点击事件*/
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, l: Long) {
        // Marks only the tapped day and clears all the others. A request is made only when the
        // tapped day was not already selected, so tapping the selected card again only rebinds the
        // strip.
        for (i in dateList.indices) {
            if (i == position) {
                if (!dateList[i].isCheck) {
                    dayStr = dateList[i].day
                    getDayLesListInfo(RefreshState.REFRESH)
                    dateList[i].isCheck = true
                }
            } else {
                dateList[i].isCheck = false
            }
        }
        dateAdapter!!.notifyDataSetChanged()
    }

    //获取课程列表
    private fun getDayLesListInfo(refresh: RefreshState) {
        // A refresh empties courseList and starts again at page 1; a load-more asks for the next
        // page, with 10 records per page. For example, after a refresh and two load-mores, mPage
        // is 3.
        if (refresh === RefreshState.REFRESH) {
            courseList.clear()
            mPage = 1
        } else {
            mPage++
        }
        val seq = if (refresh === RefreshState.REFRESH) ++lesListSeq else lesListSeq
        // Sends the day, page size, page, skuId and both filter flags. bindToLifecycle ties the
        // request to this fragment's lifecycle, and results are handled on the main thread.
        RetrofitFactory.getFactory().createService()
                .getAppDayLesListInfo2(dayStr, "10", mPage.toString(), skuId, subscribeAlready, subscribeCan)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<InterviewClassBean>(activity) {
                    override fun onSuccess(dateBean: InterviewClassBean?) {
                        if (seq != lesListSeq) {
                            if (refresh !== RefreshState.REFRESH) refreshLayout.finishLoadMore()
                            return
                        }
                        // The count label uses the server total. A non-zero code, missing data or
                        // empty total shows 0 instead.
                        if (dateBean != null && dateBean.code == 0 && dateBean.data != null && dateBean.data.total != null && dateBean.data.total.isNotEmpty()) {
                            classNumTv.text = "当前共" + dateBean.data.total + "节课"
                        } else {
                            classNumTv.text = "当前共0节课"
                        }
                        // Records are appended, with page 1 clearing the list first. An empty page
                        // 1 shows the empty view, while an empty later page keeps what is already
                        // shown.
                        if (dateBean != null && dateBean.code == 0 && dateBean.data != null && dateBean.data.records != null && !dateBean.data.records.isEmpty()) {
                            if (mPage == 1) {
                                courseList.clear()
                            }
                            courseList.addAll(dateBean.data.records)
                            courseRv!!.visibility = View.VISIBLE
                            emptyLl!!.visibility = View.GONE
                        } else { //置空
                            if (mPage == 1) {
                                emptyLl!!.visibility = View.VISIBLE
                                courseRv!!.visibility = View.GONE
                            }
                        }
                        // mPage decides which spinner to stop: page 1 ends the refresh and later
                        // pages end the load-more. A later page with no records also shows a
                        // no-more-data toast.
                        if (mPage == 1) {
                            refreshLayout.finishRefresh()
                        } else {
                            if (dateBean?.data != null) {
                                if (dateBean.data.records == null || dateBean.data.records.isEmpty()) {
                                    refreshLayout.finishLoadMore()
                                    ToastUtil.showShort(activity, "没有更多数据了")
                                } else {
                                    refreshLayout.finishLoadMore()
                                }
                            } else {
                                refreshLayout.finishLoadMore()
                            }
                            if (dateBean == null || dateBean.code != 0 || dateBean.data?.records?.isNotEmpty() != true) mPage--

                        }
                        // The adapter is refreshed with the whole list in every case.
                        courseAdapter?.refresh(courseList)
                    }

                    // On failure, page 1 shows the empty view and ends the refresh; later pages
                    // only stop the load-more spinner.
                    override fun onFail(e: ApiException?) {
                        if (seq != lesListSeq) {
                            if (refresh !== RefreshState.REFRESH) refreshLayout.finishLoadMore()
                            return
                        }
                        if (mPage == 1) {
                            emptyLl!!.visibility = View.VISIBLE
                            courseRv!!.visibility = View.GONE
                            refreshLayout.finishRefresh()
                        } else {
                            refreshLayout.finishLoadMore()
                            mPage--
                        }
                        courseAdapter?.refresh(courseList)
                    }
                })
    }

    //获取课程日期
    private fun getDate() {
        RetrofitFactory.getFactory().createService()
                .getWeekAppointInfo(skuId, "", "")
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<WeekBean>(activity) {
                    // Only code 0 with a non-empty list updates the strip. An empty list hides the
                    // interview area and shows the waiting message, and other codes leave the
                    // screen unchanged.
                    override fun onSuccess(dateBean: WeekBean?) {
                        if (dateBean != null && dateBean.code == 0) {
                            if (dateBean?.data != null && dateBean.data.isNotEmpty()) {
                                dateList.clear()
                                dateList.addAll(dateBean.data)
                                // Picks the first day whose statusDay is "2" or "3"; if there is
                                // none, selectIndex ends on the last day. For example, statuses
                                // "1","1","3","2" give index 2, and four "1"s give index 3.
                                var selectIndex = 0
                                var oldIndex = 0
                                // 选中第一个无课、约满或有剩余的日期，没有时选中最后一天
                                for (i in 0 until dateList.size) {
                                    if (dateList[i].statusDay == "2") {//已约满
                                        selectIndex = i
                                        break
                                    }
                                    if (dateList[i].statusDay == "3") {//有剩余
                                        selectIndex = i
                                        break
                                    }
                                    oldIndex = i
                                    selectIndex = oldIndex
                                }
                                // A day equal to the current dayStr overrides that choice, so a
                                // reload keeps the user's day. On the first load dayStr is empty
                                // and no day matches.
                                for (i in 0 until dateList.size) {
                                    if (dateList[i].day == dayStr) {
                                        dateList[i].isCheck = true
                                        selectIndex = i
                                    } else {
                                        dateList[i].isCheck = false
                                    }
                                }
                                // The chosen day is stored in dayStr before the lesson request,
                                // which reads it.
                                dateList[selectIndex].isCheck = true
                                dayStr = dateList[selectIndex].day
                                getDayLesListInfo(RefreshState.REFRESH)
                                dateAdapter?.refresh(dateList)
                                cardRv.scrollToPosition(selectIndex)
                                //获取日历
                                for (bean in dateList) {
                                    //将日期转成Calender
                                    val format = SimpleDateFormat("yyyy-MM-dd")
                                    // Each day string must parse as yyyy-MM-dd; otherwise
                                    // SimpleDateFormat.parse throws ParseException.
                                    val protocolDate: Date = format.parse(bean.day)
                                    // 初始化Calender
                                    val calendar: java.util.Calendar = java.util.Calendar.getInstance();
                                    calendar.time = protocolDate
                                    // java.util.Calendar months are zero-based, so 1 is added for
                                    // the calendar view's Calendar; a parsed month index 2 becomes
                                    // 3. Each entry is keyed by the toString() of a second, equal
                                    // Calendar built the same way.
                                    calendarMap[getSchemeCalendar(calendar.get(java.util.Calendar.YEAR), calendar.get(java.util.Calendar.MONTH) + 1,
                                            calendar.get(java.util.Calendar.DATE), Color.parseColor("#F86734"), "有课").toString()] =
                                            getSchemeCalendar(calendar.get(java.util.Calendar.YEAR), calendar.get(java.util.Calendar.MONTH) + 1,
                                                    calendar.get(java.util.Calendar.DATE), Color.parseColor("#F86734"), "有课")
                                }
                                loadingLayout.showContent()
                                interveiwLl.visibility = View.VISIBLE
                            } else { //置空
                                interveiwLl.visibility = View.GONE
                                loadingLayout.showEmpty("预约尚未开始，请耐心等待哦~")
                            }
                        }
                    }

                    override fun onFail(e: ApiException?) {
                    }
                })
    }

    /**
     * 生成Calendar
     */
    private fun getSchemeCalendar(year: Int, month: Int, day: Int, color: Int, text: String): Calendar {
        // Builds a calendar view Calendar for one day with the given scheme colour and text. The
        // month is 1-based, as getDate passes it.
        val calendar = Calendar()
        calendar.year = year
        calendar.month = month
        calendar.day = day
        calendar.schemeColor = color
        calendar.scheme = text
        return calendar
    }

    //课程上课通知
    private fun addUserMiniClazzNotice() {
        // Turns the class notice on for skuId. A success shows a toast; any other code unchecks
        // the switch and shows the server message when there is one.
        RetrofitFactory.getFactory().createService()
                .addUserMiniClazzNotice(skuId)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespBaseInfo>(activity) {
                    override fun onSuccess(baseBean: RespBaseInfo?) {
                        if (baseBean != null && baseBean.code == 0) {
                            ToastUtil.showShort(activity, "预约成功，该班级有补课时，会及时通知您～")
                        } else {
                            noticeSwitch!!.isChecked = false
                            if (baseBean != null && baseBean.message != null) {
                                ToastUtil.showShort(activity, baseBean.message)
                            }
                        }
                    }

                    override fun onFail(e: ApiException?) {
                        noticeSwitch!!.isChecked = false
                    }
                })
    }

    //课程上课通知-取消
    private fun cancelUserMiniClazzNotice() {
        // Turns the notice off. A missing body or non-zero code re-checks the switch so it matches
        // the server, and shows the server message when there is one.
        RetrofitFactory.getFactory().createService()
                .cancelUserMiniClazzNotice(skuId)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespBaseInfo>(activity) {
                    override fun onSuccess(baseBean: RespBaseInfo?) {
                        if (baseBean == null || baseBean.code != 0) {
                            noticeSwitch!!.isChecked = true
                            if (baseBean != null && baseBean.message != null) {
                                ToastUtil.showShort(activity, baseBean.message)
                            }
                        }
                    }

                    override fun onFail(e: ApiException?) {
                        noticeSwitch!!.isChecked = true
                    }
                })
    }

    //获取控件是否展示
    private fun showUserMiniClazzNotice() {
        // Sets the notice controls from the server value: "1" hides switchLl and the switch, "2"
        // shows the switch unchecked and "3" shows it checked. Any other value leaves the views as
        // they are.
        RetrofitFactory.getFactory().createService()
                .showUserMiniClazzNotice(skuId)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<MiniClazzNoticeBean>(activity) {
                    override fun onSuccess(baseBean: MiniClazzNoticeBean?) {
                        if (baseBean != null && baseBean.code == 0) {
                            if (baseBean.data != null) {
                                when (baseBean.data) {
                                    "1" -> { //隐藏
                                        switchLl.visibility = View.GONE
                                        noticeSwitch.visibility = View.GONE
                                    }
                                    "2" -> { //显示可点击关闭
                                        switchLl.visibility = View.VISIBLE
                                        noticeSwitch.visibility = View.VISIBLE
                                        noticeSwitch.isChecked = false
                                    }
                                    "3" -> { //显示可点击开起
                                        switchLl.visibility = View.VISIBLE
                                        noticeSwitch.visibility = View.VISIBLE
                                        noticeSwitch.isChecked = true
                                    }
                                }
                            }
                        }
                    }

                    override fun onFail(e: ApiException?) {

                    }
                })
    }

    //规则弹窗
    private fun showRuleDialog(title: String, content: String) { //显示规则弹窗
        // While the previous dialog is still visible, no new one opens; otherwise a fresh dialog
        // replaces the stored reference.
        if (ruleDialog != null && ruleDialog!!.isVisible) return
        ruleDialog = SubscribeRuleFragment().newInstance(title, content)
        ruleDialog!!.show(childFragmentManager, "ruleDialog")
    }

    //=========================       eventBus     ===========================================
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCalendarSelectEvent(event: CalendarSelectEvent) {
        // Selects the day matching event.day in the strip and scrolls to it. If no day matches,
        // all cards are cleared and the strip scrolls to the first, but dayStr still takes
        // event.day and the list reloads for that day.
        var selectIndex = 0
        for (i in 0 until dateList.size) {
            dateList[i].isCheck = dateList[i].day == event.day
            if (dateList[i].isCheck) {
                selectIndex = i
            }
        }
        dateAdapter!!.notifyDataSetChanged()
        cardRv.scrollToPosition(selectIndex)
        dayStr = event!!.day
        getDayLesListInfo(RefreshState.REFRESH) //根据改课程一天获取
    }

    //面试1v1刷新页面
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onInterViewRefreshEvent(event: InterViewRefresh) {
        // Reloads the lesson list from page one, with the current day and filters, whenever
        // InterViewRefresh is posted.
        getDayLesListInfo(RefreshState.REFRESH)
    }

    override fun onDestroy() {
        // Unregisters before super.onDestroy, matching the register call in initView, so no
        // further events reach the fragment as it is torn down.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
    //=========================       eventBus end    ======================================
}
