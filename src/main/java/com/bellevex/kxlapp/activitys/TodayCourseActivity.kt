/*
 * Shows a month calendar of the user's live lessons and, below it, the lessons for the selected
 * day, then opens the right live, classroom or replay screen when a lesson is tapped. Two server
 * calls drive the screen: getMonthDay marks the days of the shown month that have lessons, and
 * getTodayList fills the day list for selectDate. Calendar callbacks update selectDate or the
 * shown month and then repeat these calls, so selectDate must be set before getTodayList runs.
 * Tapping a row branches on the lesson's status and type and logs into one of the CC SDK entry
 * points. Each entry point shows customeDialog while it waits and dismisses it when the login
 * ends.
 */
package com.bellevex.kxlapp.activitys

import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.AdapterView
import androidx.recyclerview.widget.LinearLayoutManager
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
import com.bokecc.sdk.mobile.live.replay.pojo.Viewer as ReplayViewer
import com.bokecc.sskt.base.bean.CCInteractBean
import com.bokecc.sskt.base.callback.CCAtlasCallBack
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.bellevex.kxlapp.App
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.kxlapp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.kxlapp.entity.CcSessionBean
import com.bellevex.kxlapp.entity.RefreshState
import com.bellevex.kxlapp.entity.RespDateBean
import com.bellevex.kxlapp.entity.RespTodayCourseBean
import com.bellevex.kxlapp.entity.RespTodayCourseBean.DataBean
import com.bellevex.kxlapp.fragments.dialog.AlertMiniFragment
import com.bellevex.kxlapp.utils.ButtonUtils
import com.bellevex.kxlapp.utils.ToastUtil
import com.bellevex.kxlapp.utils.ToolUtils
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException
import com.bellevex.kxlapp.views.loadingview.CustomWaitDialog
import com.umeng.analytics.MobclickAgent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_today_course.*
import java.text.SimpleDateFormat

//日历页面
class TodayCourseActivity : BaseActivity(), CalendarView.OnCalendarSelectListener,
    CalendarView.OnMonthChangeListener, AdapterView.OnItemClickListener {
    //增加自定义的标记日期
    private fun getSchemeCalendar(
        year: Int,
        month: Int,
        day: Int,
        color: Int,
        text: String
    ): Calendar {
        // Builds a library Calendar for one day that is used only as a scheme mark; the color is
        // stored as schemeColor and text as scheme.
        val calendar = Calendar()
        calendar.year = year
        calendar.month = month
        calendar.day = day
        calendar.schemeColor = color//如果单独标记颜色、则会使用这个颜色
        calendar.scheme = text
        return calendar
    }

    /**
     * Filled from R.array.array_card_string in initView; until then it holds a single empty
     * string.
     */
    private var cardContent = arrayOf("")

    var periodName = ""

    /**
     * One wait dialog shared by all three login paths; each path shows it before its request and
     * dismisses it on success or failure.
     */
    private var customeDialog: CustomWaitDialog? = null

    override fun getContentView(): Int = R.layout.activity_today_course

    override fun initView() {
        setTitle("直播日历")
        isVisibleBack(true, 0)
        cardContent = resources.getStringArray(R.array.array_card_string)
        customeDialog = CustomWaitDialog(this, false)
        // The header shows the current year and month without zero padding, so month 3 appears as
        // 3 rather than 03.
        dateTv.text = "${calendarView.curYear}年${calendarView.curMonth.toString()}月"
        todayRv.layoutManager = LinearLayoutManager(this)
        // The adapter is built over the same list instance that getTodayList clears and fills, so
        // adapter.refresh(list) sees those changes.
        adapter = object : BaseRecyclerAdapter<DataBean>(
            list,
            R.layout.item_today_course,
            this
        ) {
            override fun onBindViewHolder(
                holder: SmartViewHolder?,
                model: DataBean?,
                position: Int
            ) {
                // Shows the start and end time joined by a dash; each side is blank when its date
                // is null.
                holder?.text(
                    R.id.startTimeTv,
                    "${if (model?.beginDate != null) ToolUtils.dateToHm(model.beginDate) else ""}-${if (model?.endDate != null) ToolUtils.dateToHm(
                        model.endDate
                    ) else ""}"
                )
                holder?.text(
                    R.id.courseTitleTv,
                    if (model?.name != null) model.name else ""
                )
                // The badge text follows status: "20" is live, "30" and "40" both read as replay
                // but get different backgrounds, and any other value reads as not started.
                if (model?.status == "20") {
                    holder?.text(R.id.liveStatusTv, "直播中")
                } else if (model?.status == "30") {
                    holder?.text(R.id.liveStatusTv, "回放")
                    holder?.findViewById<View>(R.id.liveStatusTv)!!
                        .setBackgroundResource(R.drawable.shape_ellipse_solid_cccccc_3dp)
                } else if (model?.status == "40") {
                    holder?.text(R.id.liveStatusTv, "回放")
                    holder?.findViewById<View>(R.id.liveStatusTv)!!
                        .setBackgroundResource(R.drawable.shape_ellipse_solid_ff4e00_3dp)
                } else {
                    holder?.text(R.id.liveStatusTv, "未开播")
                }
            }
        }
        todayRv.adapter = adapter
        loadingLayout.showContent()
    }

    /**
     * Assigned in initView and read in getTodayList, so a list refresh must not run before
     * initView.
     */
    private var adapter: BaseRecyclerAdapter<DataBean>? = null


    override fun initListener() {
        calendarView.setOnCalendarSelectListener(this)
        calendarView.setOnMonthChangeListener(this)
        // setOnClickListener(this) routes both arrow taps to onClick below.
        calendarPreIv.setOnClickListener(this)
        calendarNextIv.setOnClickListener(this)
    }

    override fun initData() {
        // Zero-pads month and day to build the "yyyy-MM-dd" key that getTodayList sends; for
        // example month 3 and day 7 become "-03-07", while month 11 stays "-11".
        selectDate =
            "${calendarView.curYear}-${if (calendarView.curMonth < 10) "0${calendarView.curMonth.toString()}" else calendarView.curMonth.toString()}-${if (calendarView.curDay < 10) "0${calendarView.curDay.toString()}" else calendarView.curDay.toString()}"
        // The month query uses the "yyyy-MM" form, built with the same padding rule as selectDate.
        getMonthDay("${calendarView.curYear}-${if (calendarView.curMonth < 10) "0${calendarView.curMonth.toString()}" else calendarView.curMonth.toString()}")
        getTodayList(RefreshState.REFRESH)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.calendarNextIv -> {
                // Paging the calendar changes the shown month, and onMonthChange then reloads that
                // month's marks.
                calendarView.scrollToNext()
            }
            R.id.calendarPreIv -> {
                calendarView.scrollToPre()
            }
        }
    }

    override fun onCalendarOutOfRange(calendar: Calendar?) {
    }

    override fun onCalendarSelect(calendar: Calendar?, isClick: Boolean) {
        if (calendar?.month == null)
            throw NullPointerException()
        // Rebuilds selectDate from the tapped day with the same zero padding as initData, then
        // reloads the day list with a full REFRESH.
        selectDate =
            "${calendar.year}-${if (calendar.month < 10) "0${calendar.month.toString()}" else calendar.month.toString()}-${if (calendar.day < 10) "0${calendar.day.toString()}" else calendar.day.toString()}"
        getTodayList(RefreshState.REFRESH)
        val event = HashMap<String, String>()
        event["date"] = selectDate
        // Logs the selected date under event186 with MobclickAgent.
        MobclickAgent.onEvent(this@TodayCourseActivity, "event186", event)
    }

    override fun onMonthChange(year: Int, month: Int) {
        dateTv.text = "${year}年${month.toString()}月"
        // For example year 2023 and month 9 give "2023-09", while month 12 gives "2023-12", which
        // matches the format getMonthDay expects.
        getMonthDay(if (month < 10) "$year-0${month.toString()}" else "$year-${month.toString()}")
    }

    /**
     * Holds the day currently shown in the list as "yyyy-MM-dd"; getTodayList reads it when the
     * request is built and ignores a reply for a day that is no longer selected.
     */
    var selectDate = ""
    /**
     * Shared by the adapter and onItemClick; onItemClick indexes it by the tapped position.
     */
    private var list: MutableList<DataBean>? = mutableListOf()

    private fun getTodayList(state: RefreshState) {
        // Fetches the lessons for selectDate, ties the request to the activity lifecycle with
        // bindToLifecycle, runs it on the IO scheduler and delivers the result on the main thread.
        val requestDate = selectDate
        val observable = RetrofitFactory.getFactory().createService()
            .listUserLesperiodByDayTime(requestDate)
        observable.compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespTodayCourseBean>(this) {
                override fun onSuccess(t: RespTodayCourseBean?) {
                    if (requestDate != selectDate) return
                    // A reply with a non-zero code or null data leaves the list and the loading
                    // layout as they were.
                    if (t?.code == 0 && t.data != null) {
                        if (state == RefreshState.REFRESH) {
                            list?.clear()
                            // REFRESH replaces the list and shows the empty view when the day has
                            // no lessons; any other state appends to the existing rows and shows
                            // the content view.
                            if (t.data.isEmpty()) {
                                loadingLayout.showEmpty()
                            } else {
                                list?.addAll(t.data)
                                loadingLayout.showContent()
                            }
                        } else {
                            list?.addAll(t.data)
                            loadingLayout.showContent()
                        }
                        adapter?.refresh(list)
                    }
                }

                override fun onFail(e: ApiException?) {
                }
            })
    }

    private fun getMonthDay(month: String) {
        // Fetches the days of the given "yyyy-MM" month that have lessons and turns them into
        // calendar scheme marks.
        val observable = RetrofitFactory.getFactory().createService().getMonthDay(month)
        observable.compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespDateBean>(this) {
                override fun onSuccess(t: RespDateBean?) {
                    // Null or empty data leaves the marks already on the calendar untouched.
                    if (t?.data != null && t.data.isNotEmpty()) {
                        val monthDays = HashMap<String, Calendar>()
                        for (item in t.data) {
                            // Parses each server dayTime with "yyyy-MM-dd" and moves it into a
                            // java.util.Calendar so that its year, month and day can be read
                            // separately.
                            val date =
                                SimpleDateFormat("yyyy-MM-dd").parse(item.dayTime)
                            val cal = java.util.Calendar.getInstance()
                            cal.time = date
                            // java.util.Calendar months start at 0, so 1 is added; for example a
                            // dayTime in March reads 2 and is marked as month 3. The map key is
                            // the string form of an identically built Calendar, so a day that the
                            // server lists twice takes only one entry.
                            monthDays[getSchemeCalendar(
                                cal.get(java.util.Calendar.YEAR),
                                cal.get(java.util.Calendar.MONTH) + 1,
                                cal.get(java.util.Calendar.DAY_OF_MONTH),
                                -12526811,
                                ""
                            ).toString()] = getSchemeCalendar(
                                cal.get(java.util.Calendar.YEAR),
                                cal.get(java.util.Calendar.MONTH) + 1,
                                cal.get(java.util.Calendar.DAY_OF_MONTH),
                                -12526811,
                                ""
                            )
                        }
                        // Hands every marked day of the month to the calendar in one call.
                        calendarView.setSchemeDate(monthDays)
                    }
                }

                override fun onFail(e: ApiException?) {
                }
            })
    }

    override fun onItemClick(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        l: Long
    ) {
        // Ignores a tap that ButtonUtils.isFastDoubleClick reports as a quick repeat, so a double
        // tap cannot start two logins.
        if (ButtonUtils.isFastDoubleClick()) {
            return
        }
        // Status "20" means the lesson is live: it logs event187, then routes on type using the
        // roomid and userid query parameters of urlLiveStudent, each defaulting to an empty
        // string.
        if (list!![position].status == "20") {
            val event = HashMap<String, String>()
            event["mid"] = list!![position].id
            event["skuId"] = list!![position].skuId
            MobclickAgent.onEvent(
                this@TodayCourseActivity,
                "event187",
                event
            )
            val uri = Uri.parse(list!![position].urlLiveStudent)
            // Types "1" and "5" go to the CC live room as a regular class, with isMiniClass set to
            // false.
            if (list!![position].type == "1" || list!![position].type == "5") {
                val roomId = uri.getQueryParameter("roomid") ?: ""
                val userId = uri.getQueryParameter("userid") ?: ""
                val token = App.getInstance().ccToken ?: ""
                val teacherId = list!![position].teacherId ?: ""
                val id = list!![position].id
                val skuId = list!![position].skuId
                loginToCcLive(roomId, userId, token, teacherId, id, skuId, false)
            } else if (list!![position].type == "4" || list!![position].type == "6") {
                // For types "4" and "6", role "1" joins the interactive classroom through
                // loginToCcRoom; any other role watches as a mini class unless watchType is "2".
                if (list!![position].role == "1") {
                    val roomId = uri.getQueryParameter("roomid") ?: ""
                    val userId = uri.getQueryParameter("userid") ?: ""
                    val teacherId = list!![position].teacherId ?: ""
                    val id = list!![position].id
                    val title = list!![position].name
                    val skuId = list!![position].skuId
                    loginToCcRoom(roomId, userId, teacherId, id, title, skuId)
                } else {
                    //小班课且 watchType 为 2 时弹窗提示
                    if (list!![position].watchType != null && list!![position].watchType == "2") {
                        AlertMiniFragment().newInstance()!!
                            .show(supportFragmentManager, "AlertMiniFragment")
                    } else {
                        val roomId = uri.getQueryParameter("roomid") ?: ""
                        val userId = uri.getQueryParameter("userid") ?: ""
                        val token = App.getInstance().ccToken ?: ""
                        val teacherId = list!![position].teacherId ?: ""
                        val id = list!![position].id
                        val skuId = list!![position].skuId
                        loginToCcLive(roomId, userId, token, teacherId, id, skuId, true)
                    }
                }

            }
        } else if (list!![position].status == "30") {
            // Status "30" only shows a toast and opens nothing.
            ToastUtil.showShort(this, "回放生成中，请稍后重试")
        } else if (list!![position].status == "40") {
            // Status "40" means a replay exists; it logs event189 and stops with a toast when
            // urlLivePlayback is null or empty.
            val event = HashMap<String, String>()
            event["mid"] = list!![position].id
            event["skuId"] = list!![position].skuId
            MobclickAgent.onEvent(this@TodayCourseActivity, "event189", event)
            if (list!![position].urlLivePlayback == null || list!![position].urlLivePlayback.isEmpty()) {
                ToastUtil.showShort(this, "回放生成中")
                return
            }
            val uri = Uri.parse(list!![position].urlLivePlayback)
            // The replay login reads userid, roomid, liveid and recordid from the playback URL,
            // and each missing parameter becomes an empty string.
            val userId = uri.getQueryParameter("userid") ?: ""
            val roomId = uri.getQueryParameter("roomid") ?: ""
            val liveId = uri.getQueryParameter("liveid") ?: ""
            val recordId = uri.getQueryParameter("recordid") ?: ""
            val token = App.getInstance().ccToken ?: ""
            val teacherId = list!![position].teacherId ?: ""
            val id = list!![position].id
            val skuId = list!![position].skuId
            // examType is "1" for types "1" and "5" and "2" for every other type.
            loginToCcReplay(
                userId,
                roomId,
                liveId,
                recordId,
                token,
                teacherId,
                id,
                skuId,
                list!![position].name,
                if (list!![position].type == "1" || list!![position].type == "5") "1" else "2"
            )
        } else {
            // Any other status is treated as not started yet; it logs event188 and then applies
            // the time check.
            val event = HashMap<String, String>()
            event["mid"] = list!![position].id
            event["skuId"] = list!![position].skuId
            MobclickAgent.onEvent(this@TodayCourseActivity, "event188", event)
            // beginDate must parse as "yyyy-MM-dd HH:mm:ss". Entry is allowed when App's time plus
            // 600000 ms is not earlier than the start; for example a 10:00:00 start lets a user in
            // at 09:50:00 but not at 09:49:59.
            val pattern = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val beginDate = pattern.parse(list!![position].beginDate)

            // 开课前 10 分钟内允许进入
            if (App.getInstance().time + 600000L < beginDate!!.time) {
                ToastUtil.showShort(this, "老师还未开课，请等待")
            } else {
                // Once the lesson is inside the window, the routing is the same as for status
                // "20", reading the same urlLiveStudent parameters.
                val uri = Uri.parse(list!![position].urlLiveStudent)
                if (list!![position].type == "1" || list!![position].type == "5") {
                    val roomId = uri.getQueryParameter("roomid") ?: ""
                    val userId = uri.getQueryParameter("userid") ?: ""
                    val token = App.getInstance().ccToken ?: ""
                    val teacherId = list!![position].teacherId ?: ""
                    val id = list!![position].id
                    val skuId = list!![position].skuId
                    loginToCcLive(roomId, userId, token, teacherId, id, skuId, false)
                } else if (list!![position].type == "4" || list!![position].type == "6") {
                    if (list!![position].role == "1") {
                        val roomId = uri.getQueryParameter("roomid") ?: ""
                        val userId = uri.getQueryParameter("userid") ?: ""
                        val teacherId = list!![position].teacherId ?: ""
                        val id = list!![position].id
                        val title = list!![position].name
                        val skuId = list!![position].skuId
                        loginToCcRoom(roomId, userId, teacherId, id, title, skuId)
                    } else {
                        //小班课且 watchType 为 2 时弹窗提示
                        if (list!![position].watchType != null && list!![position].watchType == "2") {
                            AlertMiniFragment().newInstance()!!
                                .show(supportFragmentManager, "AlertMiniFragment")
                        } else {
                            val roomId = uri.getQueryParameter("roomid") ?: ""
                            val userId = uri.getQueryParameter("userid") ?: ""
                            val token = App.getInstance().ccToken ?: ""
                            val teacherId = list!![position].teacherId ?: ""
                            val id = list!![position].id
                            val skuId = list!![position].skuId
                            loginToCcLive(roomId, userId, token, teacherId, id, skuId, true)
                        }
                    }
                }
            }
        }
    }

    //登录到房间
    fun loginToCcRoom(
        roomId: String,
        userAcount: String,
        teacherId: String,
        lesperiodId: String,
        classTitle: String,
        skuId: String
    ) {
        // Asks the server for a session id for roomId, passing the user's nickname (or an empty
        // string) and ccToken, and then joins the room with that session.
        customeDialog?.show()
        RetrofitFactory.getFactory().createService()
            .yunCreateSessionid(
                "1",
                App.getInstance().user?.nickname ?: "",
                App.getInstance().ccToken,
                "1",
                roomId
            )
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<CcSessionBean>(this) {

                override fun onSuccess(t: CcSessionBean?) {
                    // A reply with a non-zero code or null data only hides customeDialog.
                    if (t?.code == 0 && t.data != null) {
                        runOnUiThread {
                            // Joins the room through mCCAtlasClient with the returned sessionid
                            // and the user account. ClassRoomActivity starts only after the join
                            // reports success, and a join failure shows errMsg when there is one.
                            mCCAtlasClient?.join(
                                roomId,
                                t.data.sessionid,
                                userAcount,
                                "HB",
                                false,
                                object : CCAtlasCallBack<CCInteractBean> {
                                    override fun onSuccess(ccInteractBean: CCInteractBean?) {
                                        startActivity(
                                            Intent(
                                                this@TodayCourseActivity,
                                                ClassRoomActivity::class.java
                                            )
                                                .putExtra("teacherId", teacherId)
                                                .putExtra("classTitle", classTitle)
                                                .putExtra("lesperiodId", lesperiodId)
                                                .putExtra("skuId", skuId)
                                        )
                                        customeDialog?.dismiss()
                                    }

                                    override fun onFailure(errCode: Int, errMsg: String?) {
                                        customeDialog?.dismiss()
                                        if (errMsg != null) {
                                            toast(errMsg)
                                        }
                                    }
                                }
                            )
                        }
                    } else {
                        customeDialog?.dismiss()
                    }
                }

                override fun onFail(e: ApiException?) {
                    // A failed session request hides the wait dialog, and no message is shown
                    // here.
                    customeDialog?.dismiss()
                }
            })
    }

    //登录到CC直播间
    private fun loginToCcLive(
        roomId: String,
        userId: String,
        viewerToken: String,
        teacherId: String,
        lesperiodId: String,
        skuId: String,
        isMiniClass: Boolean
    ) {
        // Logs into the CC live room through DWLive with the room, the user, the viewer token and
        // the user's nickname (an empty string when none is set).
        customeDialog?.show()
        val loginInfo = LoginInfo()
        loginInfo.roomId = roomId
        loginInfo.userId = userId
        loginInfo.viewerName = App.getInstance().user?.nickname ?: ""
        loginInfo.viewerToken = viewerToken
        DWLive.getInstance().startLogin(loginInfo, object : DWLiveLoginListener {
            override fun onLogin(
                templateInfo: TemplateInfo,
                viewer: Viewer,
                roomInfo: RoomInfo,
                publishInfo: PublishInfo
            ) {
                // On login, starts LiveActivity with the lesson ids and isMiniClass, which lets
                // LiveActivity tell the mini-class path from the regular one.
                startActivity(
                    Intent(this@TodayCourseActivity, LiveActivity::class.java)
                        .putExtra("teacherId", teacherId)
                        .putExtra("roomId", roomId)
                        .putExtra("userId", userId)
                        .putExtra("lesperiodId", lesperiodId)
                        .putExtra("isMiniClass", isMiniClass)
                        .putExtra("skuId", skuId)
                )
                customeDialog?.dismiss()
            }

            override fun onException(e: DWLiveException) {
                // Moves to the UI thread before it dismisses the dialog and toasts the SDK's
                // message.
                runOnUiThread {
                    customeDialog?.dismiss()
                    Log.e("AA", e.localizedMessage)
                    ToastUtil.showShort(App.getInstance(), e.localizedMessage)
                }
            }
        })
    }


    //跳转到回放
    private fun loginToCcReplay(
        userId: String,
        roomId: String,
        liveId: String,
        recordId: String,
        viewToken: String,
        teacherId: String,
        relationId: String,
        skuId: String,
        title: String,
        examType: String
    ) {
        // Logs into a CC replay through DWLiveReplay with the ids taken from the playback URL, the
        // viewer token and the user's nickname.
        customeDialog?.show()
        val replayLoginInfo = ReplayLoginInfo()
        replayLoginInfo.userId = userId
        replayLoginInfo.roomId = roomId
        replayLoginInfo.liveId = liveId
        replayLoginInfo.recordId = recordId
        replayLoginInfo.viewerToken = viewToken
        replayLoginInfo.viewerName = App.getInstance().user?.nickname ?: ""
        DWLiveReplay.getInstance().startLogin(replayLoginInfo, object : DWLiveReplayLoginListener() {
            override fun onLogin(templateInfo: TemplateInfo?, viewer: ReplayViewer?) {
                // Opens RePlayActivity on the UI thread with relationId, examType and the title
                // that onItemClick passed in.
                runOnUiThread {
                    startActivity(
                        Intent(this@TodayCourseActivity, RePlayActivity::class.java)
                            .putExtra("teacherId", teacherId)
                            .putExtra("relationId", relationId)
                            .putExtra("examType", examType)
                            .putExtra("title", title)
                            .putExtra("skuId", skuId)
                    )
                    customeDialog?.dismiss()
                }
            }

            override fun onException(exception: DWLiveException) {
                // A replay login failure only hides the dialog and prints the stack trace, with no
                // toast.
                runOnUiThread {
                    customeDialog?.dismiss()
                    exception.printStackTrace()
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses the wait dialog so that it does not outlive the activity while a login is
        // still pending.
        customeDialog?.dismiss()
    }
}
