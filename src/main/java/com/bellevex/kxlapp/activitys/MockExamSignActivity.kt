/*
 * Shows one mock exam, its papers and a single main button that signs the user up, opens the exam,
 * opens the report or starts a makeup lesson. getMock fetches the exam, fills the paper list and
 * sets signType and the button's look. When the adapter binds a row, it can write signType and
 * signPosition back into the activity. onClick then reads those values. The makeup path runs
 * getLesperiod, logs in through the DWLive or DWLiveReplay SDK and opens a player activity once
 * login completes. EventBus submit and exam-end events re-run getMock so the page reflects the new
 * state.
 */
package com.bellevex.kxlapp.activitys

import android.content.Context
import android.os.Handler
import android.view.Gravity
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Autowired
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
import com.bellevex.kxlapp.App
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.kxlapp.entity.CCTokenBean
import com.bellevex.kxlapp.entity.LesperiodBean
import com.bellevex.kxlapp.entity.MockSubjectBean
import com.bellevex.kxlapp.entity.RespBaseInfo
import com.bellevex.kxlapp.event.MockExamEndEvent
import com.bellevex.kxlapp.event.MockSubmitEvent
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException
import com.bellevex.kxlapp.views.loadingview.CustomWaitDialog
import com.bellevex.kxlapp.views.popwindow.ChooseMockExplainWindow
import com.bellevex.kxlapp.views.popwindow.ChooseNormalWindow
import com.bellevex.kxlapp.views.smartRefreshLayout.api.RefreshLayout
import com.bellevex.kxlapp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_exam_mock_sign.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 模考报名页面
 */
class MockExamSignActivity : CcLoginActivity() {
    override fun getContentView(): Int {
        return R.layout.activity_exam_mock_sign
    }

    /**
     * Sign-up flag copied from signFlag by getMock. 0 gives the enabled "sign up" button, and any
     * other value disables it. The adapter shows row actions only when the flag is exactly 1.
     * signUp sets it to 1 locally after a successful call.
     */
    var isSign = 0

    /**
     * Value of isApproved() from the last getMock. signType 3 needs it together with canExam() and
     * signFlag 1. The adapter reads it to choose between the "go to exam" label and the "not
     * started" label.
     */
    var isBeginMock = false

    /**
     * Signed-up count from signNum, or 0 when absent. signUp shows this value plus one after
     * success instead of refetching, so it must hold the count from the last getMock.
     */
    var peopleNum = 0

    private var popwindow: ChooseMockExplainWindow? = null

    private var endTimePopWindow: ChooseNormalWindow? = null

    /**
     * Index into subjectList of the paper that the main button acts on. Only
     * SubjectAdapter.convert writes it, when it binds a row in state 2, 4 or 5. With several such
     * rows, the last one bound wins; otherwise it stays at 0.
     */
    var signPosition = 0

    /**
     * Main button action code: 0 sign up, 2 not yet taken, 3 in progress, 4 view report, 5 makeup.
     * A signFlag of 1 can also land here, and onClick has no branch for it. getMock resets and
     * recomputes the code, and later row binding may overwrite it, so onClick uses whichever value
     * was written last.
     */
    var signType = 0


    private var adapter: BaseRecyclerAdapter<MockSubjectBean.DataBean.MockExampapersBean>? = null

    //数据集合
    private var subjectList: MutableList<MockSubjectBean.DataBean.MockExampapersBean> = ArrayList()

    /**
     * Created in initView. getSystemTime dereferences it with !!, so it must exist before any
     * button or row click.
     */
    override var customeDialog: CustomWaitDialog? = null

    /**
     * Filled from the route extras by ARouter.inject in initView. getMock, signUp and
     * getSystemTime all send this id, so injection has to happen before the first request.
     */
    @Autowired
    @JvmField
    var mockId = ""

    override fun initView() {
        // The dialog and the injected mockId are set up here because every later request path
        // depends on them. EventBus registration is paired with the unregister in onDestroy.
        customeDialog = CustomWaitDialog(this, false)
        ARouter.getInstance().inject(this)
        EventBus.getDefault().register(this)
        subjectRv.layoutManager = LinearLayoutManager(this)
        // Only pull-to-refresh is used, and the onLoadMore callback below is left empty.
        refreshLayout.setEnableLoadMore(false)
        adapter = SubjectAdapter(this, subjectList, R.layout.item_mock_sign)
        subjectRv.adapter = adapter
        loadingLayout.showContent()
    }

    override fun initListener() {
        backIv.setOnClickListener(this)
        signTv.setOnClickListener(this)
        allMockLl.setOnClickListener(this)
        explainTv.setOnClickListener(this)
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
            }

            // getMock calls finishRefresh in both its success and failure callbacks, so the pull
            // indicator always stops.
            override fun onRefresh(refreshLayout: RefreshLayout) {
                getMock()
            }
        })
    }

    override fun initData() {
        getMock()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.backIv -> {
                finish()
            }
            R.id.explainTv -> {
                showPop()
            }
            R.id.signTv -> {
                // Dispatches on the signType left by getMock and row binding. Every branch except
                // 0 reads subjectList at signPosition.
                when (signType) {
                    0 -> {//未报名
                        signUp()
                    }
                    // isBegin is "考试中" only when examState is "2" and userExamState is "1",
                    // otherwise "". For example, examState "2" with userExamState "0" passes "",
                    // and getSystemTime then always navigates to the exam.
                    2, 3 -> {//未考试、考试中
                        getSystemTime(subjectList[signPosition]?.beginDate, subjectList[signPosition]?.endDate, subjectList[signPosition]?.examPaperId,
                                if (subjectList[signPosition].examState != null && subjectList[signPosition].examState == "2" && subjectList[signPosition].userExamState != null && subjectList[signPosition].userExamState == "1") "考试中"
                                else "", mockTitleTv.text.toString(), subjectList[signPosition]?.id)
                    }
                    4 -> {//查看报告
                        // Opens the report with the paper's time window, the exam title from the
                        // header and the user's paper id. The row's "查看报告" click builds the same
                        // extras.
                        ARouter.getInstance().build("/app/exam/mock/MockExamReportActivity").withString("startTime", subjectList[signPosition]?.beginDate).withString("examPaperTitle", mockTitleTv.text.toString())
                                .withString("mockExamPaperId", subjectList[signPosition]?.id)
                                .withString("endTime", subjectList[signPosition]?.endDate)
                                .withString("id", subjectList[signPosition]?.userExamPaperId).navigation()
                    }
                    5 -> {//去补考
                        // The makeup path needs the paper's lesson id and exam id. getLesperiod
                        // logs into the lesson's live or replay room.
                        getLesperiod(subjectList[signPosition].lesperiodId, subjectList[signPosition].mockExamId)
                    }
                }
            }
            R.id.allMockLl -> {//模考列表
                ARouter.getInstance().build("/app/exam/mock/MockExamListActivity").navigation()
            }
        }
    }

    //获取模考详情
    internal fun getMock() {
        // Reset before the request so a failed fetch leaves the "not signed up" code rather than a
        // stale action.
        signType = 0
        RetrofitFactory.getFactory().createService().getMock(mockId)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<MockSubjectBean>(this) {
                    override fun onFail(e: ApiException?) {
                        refreshLayout.finishRefresh()
                        // The retry lambda calls onReload and then repeats the same fetch.
                        loadingLayout.showNetError {
                            onReload()
                            getMock()
                        }
                    }

                    override fun onSuccess(data: MockSubjectBean) {
                        refreshLayout.finishRefresh()
                        // A 401 status inside a successful response logs the user out through App
                        // and skips all UI updates.
                        if (data.status == 401) {
                            (this@MockExamSignActivity.application as App).loginOut(this@MockExamSignActivity)
                            return
                        }
                        if (data.data != null) {
                            mockTitleTv.text = data.data?.title
                            // An empty or missing paper list leaves the previous rows and signType
                            // untouched in the adapter.
                            if (!data.data?.mockExampapers.isNullOrEmpty()) {
                                subjectList.clear()
                                subjectList.addAll(data.data?.mockExampapers!!)
                                adapter?.notifyDataSetChanged()
                            }
                            peopleNum = data.data?.signNum?.toInt() ?: 0
                            isSign = data.data?.signFlag ?: 0
                            isBeginMock = data.data?.isApproved() ?: false

                            peopleNumTv.text = "${data.data?.signNum ?: 0}人"
                            buyNumTv.text = "已报名人数   |   ${data.data?.signNum ?: 0}人"
                            // Example: canExam() true, signFlag 1 and isApproved() true gives 3.
                            // isEnd() true with status 6 gives 5, and with any other status gives
                            // 4. Otherwise signType is signFlag itself, so 0 or 1.
                            if (data.data?.canExam() == true && data.data?.signFlag == 1 && isBeginMock)
                                signType = 3
                            else if (data.data?.isEnd() == true || data.data?.isCanndExam() == true) {//到结考时间||状态关闭
                                if (data.data?.status == 6) {
                                    signType = 5
                                } else
                                    signType = 4//查看报告
                            } else signType = data.data?.signFlag ?: 0
                            // Sets the base text and enabled state from isSign. The when below
                            // only overrides the text and colours, and it re-enables the button
                            // only for cases 2 and 3.
                            if (isSign == 0) {
                                signTv.text = "立即报名"
                                signTv.setTextColor(ContextCompat.getColor(this@MockExamSignActivity, R.color.white))
                                signTv.setBackgroundResource(R.drawable.shape_ellipse_solid_ff4e00_25dp)
                                signTv.isEnabled = true
                            } else {
                                signTv.text = "已报名"
                                signTv.setTextColor(ContextCompat.getColor(this@MockExamSignActivity, R.color.color_999999))
                                signTv.setBackgroundResource(R.drawable.shape_ellipse_solid_f1f0ee_25dp)
                                signTv.isEnabled = false
                            }
                            // Example: signFlag 1, not ended and not approved gives signType 1. No
                            // branch matches, so the button keeps "已报名" and stays disabled. For
                            // case 4 with isSign 1, the button shows "查看报告" but stays disabled.
                            when (signType) {
                                0 -> {//未报名
                                    signTv.text = "立即报名"
                                    signTv.setTextColor(ContextCompat.getColor(this@MockExamSignActivity, R.color.white))
                                    signTv.setBackgroundResource(R.drawable.shape_ellipse_solid_ff4e00_25dp)
                                }
                                2 -> {//未考试
                                    signTv.text = "去考试"
                                    signTv.setTextColor(ContextCompat.getColor(this@MockExamSignActivity, R.color.white))
                                    signTv.setBackgroundResource(R.drawable.shape_ellipse_solid_ffb15b_25dp)
                                    signTv.isEnabled = true
                                }
                                3 -> {//考试中
                                    signTv.text = "去考试"
                                    signTv.setTextColor(ContextCompat.getColor(this@MockExamSignActivity, R.color.white))
                                    signTv.setBackgroundResource(R.drawable.shape_ff4e00_gradiant_25dp)
                                    signTv.isEnabled = true
                                }
                                4 -> {//查看报告
                                    signTv.text = "查看报告"
                                    signTv.setTextColor(ContextCompat.getColor(this@MockExamSignActivity, R.color.color_999999))
                                    signTv.setBackgroundResource(R.drawable.shape_ellipse_solid_f1f0ee_25dp)
                                }
                                5 -> {//去补考
                                    signTv.text = "去补考"
                                    signTv.setTextColor(ContextCompat.getColor(this@MockExamSignActivity, R.color.white))
                                    signTv.setBackgroundResource(R.drawable.shape_ellipse_solid_ff4e00_25dp)
                                }
                            }
                        }
                    }
                })
    }

    //立即报名
    private fun signUp() {
        // Disabled for the request's duration so repeated taps cannot send a second sign-up.
        // onFail re-enables it.
        signTv.isEnabled = false
        RetrofitFactory.getFactory().createService().addUserMock(mockId)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                    override fun onFail(e: ApiException?) {
                        signTv.isEnabled = true
                    }

                    override fun onSuccess(data: RespBaseInfo?) {
                        if (data != null) {
                            // A code of 0 means success. The count is bumped locally from
                            // peopleNum, and the button stays disabled as "报名成功".
                            if (data.code == 0) {
                                isSign = 1
                                adapter?.notifyDataSetChanged()
                                signTv.text = "报名成功"
                                signTv.setTextColor(ContextCompat.getColor(this@MockExamSignActivity, R.color.color_999999))
                                signTv.setBackgroundResource(R.drawable.shape_ellipse_solid_f1f0ee_25dp)
                                buyNumTv.text = "已报名人数   |   ${peopleNum + 1}人"
                                signTv.isEnabled = false
                            } else {
                                // The button is re-enabled, and the server message is shown when
                                // one is sent.
                                if (data.message != null) {
                                    toast(data.message)
                                }
                                signTv.isEnabled = true
                            }
                        }
                    }
                })
    }

    //加密录播
    private fun getLesperiod(lesperiodId: String, mockExamId: String) {
        // The dialog covers the lesson fetch. Each failure or login outcome below dismisses it.
        customeDialog?.show()
        RetrofitFactory.getFactory().createService().getLesperiod(lesperiodId)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<LesperiodBean>(this) {
                    override fun onFail(e: ApiException?) {
                        customeDialog?.dismiss()
                    }

                    override fun onSuccess(data: LesperiodBean) {
//                                    通过userId、roomId两个参数直接登录 播放类型(类型1:直播,2录播,3直播转录播,4点播)
                        customeDialog?.dismiss()
                        val lectureType = data.getLectureType()
//                                    课程Id 录播的id
                        val recordId = data.getRecordDocumentId()
                        val teacherId = data.getTeacherID()
                        val teachername = data.getTeachername()
                        val relationId = data.getRelationId()
                        val type = data.getType()
                        // The lesson record is submitted before login starts, and its result is
                        // ignored either way.
                        submitUserLespriodRecord(lesperiodId, mockExamId)
                        // lectureType "1" goes to a live room. typeLivestreaming "2" selects the
                        // DWLive room login with accessKey1 as the token; other values first
                        // request a session token. lectureType "2" goes to replay login. Any other
                        // value just closes the dialog.
                        if (lectureType == "1") {
//                                        直播类型
                            if (data.getTypeLivestreaming().equals("2")) {
//                                            普通直播（CC直播间）
                                loginToCcLive(data.getLiveRoomNumber(), data.getLiveNumber(), data.getAccessKey1(), teacherId, lesperiodId, true, lesperiodId, mockExamId)
                            } else {
//                                            视频直播（云直播）
                                loginToCcRoom(data.getLiveNumber(), data.getLiveCodeNumber(), teacherId, lesperiodId, teachername, lesperiodId, mockExamId)
                            }
                        } else if (lectureType == "2") {
                            // Arguments are positional and map different LesperiodBean getters
                            // than the live branches do. Check each against loginToCcReplay's
                            // parameter order when editing.
                            loginToCcReplay(data.getLiveNumber(), data.getLiveRoomNumber(), data.getLiveCodeNumber(), recordId, data.getAccessKey2(), teacherId, relationId, teachername, type, lesperiodId, mockExamId)
                        } else {
                            customeDialog?.dismiss()
                        }
                    }
                })
    }

    //CC学习端登录（视频直播）
    override fun loginToCcRoom(roomId: String, userAcount: String, teacherId: String, lesperiodId: String, classTitle: String, id: String, mockExamId: String) {
        // Shown again because this path makes its own network request before the SDK login.
        customeDialog?.show()

        // Requests a viewer session for the room using the app's ccToken. The nickname is sent as
        // an empty string when the user or nickname is null.
        RetrofitFactory.getFactory().createService().yunCreateSessionid("1", if (App.getInstance().user != null && App.getInstance().user?.nickname != null) App.getInstance().user?.nickname
                ?: "" else "", App.getInstance().ccToken, "1", roomId)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<CCTokenBean>(this@MockExamSignActivity) {
                    override fun onFail(e: ApiException?) {
                        customeDialog?.dismiss()
                    }

                    override fun onSuccess(data: CCTokenBean?) {
                        var token = ""
                        // Falls back to an empty token when the response lacks data or
                        // accessToken, and login is still attempted.
                        if (data?.data != null && data.data?.accessToken != null)
                            token = data.data?.accessToken ?: ""

                        val loginInfo = LoginInfo()
                        loginInfo.roomId = roomId
                        loginInfo.userId = userAcount
                        loginInfo.viewerName = if (App.getInstance().user != null && App.getInstance().user?.nickname != null) App.getInstance().user?.nickname
                                ?: "" else ""
                        loginInfo.viewerToken = token

                        // onSuccess runs on the main thread because of observeOn, so this Handler
                        // is bound to the main looper.
                        val handler = Handler()

                        // The room, account, lesson, title and exam ids are handed to this
                        // listener, which receives the SDK login result.
                        val loginListener = MyVideoLivePlayerActivity.MyVideoLivePlayerLoginListener(
                                this@MockExamSignActivity, handler, lesperiodId, teacherId, roomId, userAcount, classTitle, id, mockExamId)

                        //启动登录过程
                        DWLive.getInstance().startLogin(loginInfo, loginListener)

                    }
                })
    }

    //CC 直播
    override fun loginToCcLive(roomId: String, userId: String, viewerToken: String, teacherId: String, lesperiodId: String, isMiniClass: Boolean, id: String, mockExamId: String) {
        // Uses the supplied viewerToken directly with no session request. LiveLoginListener
        // dismisses the dialog on both outcomes.
        var loginInfo = LoginInfo()
        loginInfo.roomId = roomId
        loginInfo.userId = userId
        loginInfo.viewerName = if (App.getInstance().user != null && App.getInstance().user?.nickname != null) App.getInstance().user?.nickname
                ?: "" else ""
        loginInfo.viewerToken = viewerToken
        DWLive.getInstance().startLogin(loginInfo, LiveLoginListener(id, mockExamId, teacherId, roomId, userId, lesperiodId, isMiniClass))
    }

    //CC 点播
    override fun loginToCcReplay(userId: String, roomId: String, liveId: String, recordId: String, viewerToken: String, teacherId: String, relationId: String, title: String, examType: String, id: String, mockExamId: String) {
        // The replay login needs user, room, live and record ids plus a viewer token.
        // ReplayLoginListener carries the fields the playback screen needs.
        val replayLoginInfo = ReplayLoginInfo()
        replayLoginInfo.userId = userId
        replayLoginInfo.roomId = roomId
        replayLoginInfo.liveId = liveId
        replayLoginInfo.recordId = recordId
        replayLoginInfo.viewerToken = viewerToken
        replayLoginInfo.viewerName = if (App.getInstance().user != null && App.getInstance().user?.nickname != null) App.getInstance().user?.nickname
                ?: "" else ""
        DWLiveReplay.getInstance().startLogin(replayLoginInfo, ReplayLoginListener(id, mockExamId, teacherId, relationId, title, examType))
    }


    /**
     * Holds the ids captured at login start so the player can be opened with them once the SDK
     * calls back.
     */
    private inner class LiveLoginListener(private val id: String, private val mockExamId: String,
                                          // 老师id
                                          private val teacherId: String, private val roomId: String,
                                          private val userId: String, private val lesperiodId: String,
                                          private val isMiniClass: Boolean) : DWLiveLoginListener {

        override fun onLogin(templateInfo: TemplateInfo?, viewer: Viewer?, roomInfo: RoomInfo?, publishInfo: PublishInfo?) {
            customeDialog?.dismiss()
            // On success the dialog closes and the live player opens with the lesson, teacher,
            // room, user and exam ids.
            MyLivePlayerActivity.start(this@MockExamSignActivity, lesperiodId, teacherId, roomId, userId, id, mockExamId, isMiniClass)
        }

        override fun onException(e: DWLiveException?) {
            // On failure the dialog closes, and no message is shown.
            customeDialog?.dismiss()
        }
    }

    private inner class ReplayLoginListener(private val id: String, private val mockExamId: String, private val teacherId: String,
                                            private val relationId: String, private val title: String,
                                            private val examType: String) : DWLiveReplayLoginListener() {

        override fun onLogin(templateInfo: TemplateInfo?) {
            customeDialog?.dismiss()
            // On success the dialog closes and the playback screen opens with the relation id,
            // teacher, title, type and exam ids.
            MyPlayBackActivity.start(this@MockExamSignActivity, relationId, teacherId, title, examType, id, mockExamId)
        }

        override fun onException(e: DWLiveException?) {
            customeDialog?.dismiss()
        }
    }


    //提交 视频点播
    override fun submitUserLespriodRecord(lesperiodId: String?, mockExamId: String?) {
        // Both callbacks are empty, so neither success nor failure affects the UI or the login
        // that follows.
        RetrofitFactory.getFactory().createService().submitUserLespriodRecord(lesperiodId, mockExamId)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespBaseInfo>(this@MockExamSignActivity) {
                    override fun onSuccess(data: RespBaseInfo?) {
                    }

                    override fun onFail(e: ApiException?) {
                    }
                })
    }

    /**
     * Refetches the exam before opening it so the end check uses fresh server state rather than
     * the list data.
     */
    internal fun getSystemTime(startTime: String?, endTime: String?, examPaperId: String?, isBegin: String, examPaperTitle: String, mockExamPaperId: String?) {
        customeDialog!!.show()
        RetrofitFactory.getFactory().createService().getMock(mockId)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<MockSubjectBean>(this) {
                    override fun onFail(e: ApiException?) {
                        customeDialog?.dismiss()
                    }

                    override fun onSuccess(data: MockSubjectBean?) {
                        customeDialog?.dismiss()
                        // The end popup appears only when isBegin is non-empty and the refreshed
                        // exam isEnd() is true. Every other case opens the exam screen with
                        // mockType 1 and the paper's time window.
                        if (!isBegin.equals("") && data?.data?.isEnd() == true) {
                            showEndTimePop(examPaperId, startTime, endTime, examPaperTitle, mockExamPaperId)
                        } else {
                            ARouter.getInstance().build("/app/exam/mock/TakingMockExamActivity").withString("endTime", endTime).withInt("mockType", 1)
                                    .withString("startTime", startTime).withString("mockExamPaperId", mockExamPaperId).withString("examPaperTitle", examPaperTitle).withString("examPaperId", examPaperId).navigation()
                        }
                    }
                })
    }

    /**
     * 考试结束弹框
     */
    fun showEndTimePop(examPaperId: String?, startTime: String?, endTime: String?, examPaperTitle: String, mockExamPaperId: String?) {
        // A new window is built on each call. Its "去补考" button opens the same exam route with
        // mockType 1, and the cancel button only dismisses.
        endTimePopWindow = this@MockExamSignActivity?.let {
            ChooseNormalWindow(
                it, "考试已结束，可以参加补考哦~", "取消", ContextCompat.getColor(this@MockExamSignActivity, R.color.color_666666), "去补考",
                ContextCompat.getColor(this@MockExamSignActivity, R.color.color_FF4E00), false, object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        when (v!!.id) {
                            R.id.leftTv -> {
                                endTimePopWindow?.dismiss()
                            }
                            R.id.rightTv -> {
                                ARouter.getInstance().build("/app/exam/mock/TakingMockExamActivity").withString("endTime", endTime).withString("startTime", startTime)
                                        .withString("examPaperTitle", examPaperTitle).withInt("mockType", 1).withString("mockExamPaperId", mockExamPaperId).withString("examPaperId", examPaperId).navigation()
                                endTimePopWindow?.dismiss()
                            }
                        }
                    }
                })
        }
        // Centred over the ll_about view of this layout.
        endTimePopWindow?.showAtLocation(this@MockExamSignActivity.findViewById<View>(R.id.ll_about), Gravity.CENTER, 0, 0)
    }

    private fun showPop() {
        // Only the close view is handled, so other clicks inside the explanation window do
        // nothing.
        popwindow = ChooseMockExplainWindow(this, object : View.OnClickListener {
            override fun onClick(view: View) {
                when (view.id) {
                    R.id.closeTv -> {
                        popwindow?.dismiss()
                    }
                }
            }
        })
        popwindow?.showAtLocation(this@MockExamSignActivity?.findViewById<View>(R.id.ll_about), Gravity.CENTER, 0, 0)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistered here to match the registration in initView.
        EventBus.getDefault().unregister(this)
    }

    /**
     * A submitted exam elsewhere triggers a full refetch, which recomputes signType and rebinds
     * the rows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMockSubmitEvent(event: MockSubmitEvent) {
        getMock()
    }

    /**
     * An exam-end event likewise refetches so the button and rows can move to the report or makeup
     * states.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMockExamEndEvent(event: MockExamEndEvent) {
        getMock()
    }

    /**
     * Binds one paper row. When its context is this activity, binding a row in state 2, 4 or 5
     * also writes signType and signPosition into the activity. That is how the main button learns
     * which paper to act on.
     */
    internal class SubjectAdapter(context: Context, datas: MutableList<MockSubjectBean.DataBean.MockExampapersBean>, layoutId: Int) : BaseRecyclerAdapter<MockSubjectBean.DataBean.MockExampapersBean>(context, datas, layoutId, null) {

        override fun convert(holder: BaseRecyclerAdapter<MockSubjectBean.DataBean.MockExampapersBean>.BaseViewHolder, data: MockSubjectBean.DataBean.MockExampapersBean) {
            holder.setText(R.id.subjectNameTv, data?.examPaperTitle)
            // Count, score and duration are set only when non-null.
            if (data?.count != null) {
                holder.setText(R.id.subjectNumTv, "${data.count}题")
            }
            if (data?.score != null) {
                holder.setText(R.id.subjectScoreTv, "${data.score}分")
            }
            if (data?.examTime != null) {
                holder.setText(R.id.examTimeTv, "考试时长：${data.examTime}分钟")
            }
            var rowType = 0
            if (mContext is MockExamSignActivity) {
                val mMockExamSignActivity = mContext as MockExamSignActivity
                // Rows without a lesson id hide both action views and clear the type label.
                if (data.lesperiodId != null) {
                    if (mMockExamSignActivity.isSign == 1) {
                        holder.setVisibility(R.id.subjectTypeTv, true)
                        // Checked in order. An open, not-ended paper shows "go to exam" (signType
                        // 2) when the exam is approved, and "not started" otherwise. An ended,
                        // non-"5" paper with status other than 6 shows "report" (signType 4) when
                        // isHasAction() is true, and "ended" when it is false.
                        if (data.isCanndExam() && !data.isEnd()) {//考试时间未结束||或开放未答题 去考试
                            if (mMockExamSignActivity.isBeginMock) {
                                holder.setTextColor(R.id.subjectTypeTv, ContextCompat.getColor(mContext, R.color.white))
                                holder.setBackground(R.id.subjectTypeTv, R.drawable.shape_ellipse_solid_ffb15b_25dp)
                                holder.setText(R.id.subjectTypeTv, "去考试")
                                holder.setVisibility(R.id.lookAnalyzeTv, false)
                                rowType = 2
                                mMockExamSignActivity.signType = 2
                                mMockExamSignActivity.signPosition = holder.adapterPosition
                            } else {//不是考试时间
                                holder.setTextColor(R.id.subjectTypeTv, ContextCompat.getColor(mContext, R.color.color_999999))
                                holder.setBackground(R.id.subjectTypeTv, R.drawable.shape_ellipse_solid_f1f0ee_25dp)
                                holder.setVisibility(R.id.lookAnalyzeTv, false)
                                holder.setText(R.id.subjectTypeTv, "未开始")
                            }
                        } else if (data.isEnd() && !data.type.equals("5") && data.isHasAction() && data.status != 6) {//到结束考试时间&&已考试 已考处理||status==6
                            holder.setTextColor(R.id.subjectTypeTv, ContextCompat.getColor(mContext, R.color.color_999999))
                            holder.setBackground(R.id.subjectTypeTv, R.drawable.shape_ellipse_solid_f1f0ee_25dp)
                            holder.setVisibility(R.id.lookAnalyzeTv, true)
                            holder.setText(R.id.subjectTypeTv, "查看报告")
                            rowType = 4
                            mMockExamSignActivity.signType = 4
                            mMockExamSignActivity.signPosition = holder.adapterPosition
                        } else if (data.isEnd() && !data.type.equals("5") && data.status != 6) {//到结束考试时间 未考试||未答  已结束处理
                            holder.setTextColor(R.id.subjectTypeTv, ContextCompat.getColor(mContext, R.color.color_999999))
                            holder.setBackground(R.id.subjectTypeTv, R.drawable.shape_ellipse_solid_f1f0ee_25dp)
                            holder.setVisibility(R.id.lookAnalyzeTv, false)
                            holder.setText(R.id.subjectTypeTv, "已结束")
                        } else if (data.status == 6 || data.type.equals("5") && !data.isHasAction()) {
                            holder.setTextColor(R.id.subjectTypeTv, ContextCompat.getColor(mContext, R.color.white))
                            holder.setBackground(R.id.subjectTypeTv, R.drawable.shape_ff4e00_gradiant_25dp)
                            holder.setVisibility(R.id.lookAnalyzeTv, false)
                            holder.setText(R.id.subjectTypeTv, "去补考")
                            rowType = 5
                            mMockExamSignActivity.signType = 5
                            mMockExamSignActivity.signPosition = holder.adapterPosition
                        }
                        // The type label is set only for signed-up rows: "1" live, "2" recorded,
                        // "4" live-to-recorded, "5" online mock. Any other value shows "未知类型".
                        if (data.type != null) {
                            when (data.type) {
                                "1" -> {
                                    holder.setText(R.id.mockStatusTv, "直播")
                                    holder.setTextColor(R.id.mockStatusTv, App.getInstance().resources.getColor(R.color.color_ff4e00))
                                    holder.setBackground(R.id.mockStatusTv, R.drawable.shape_white_gradiant_border_ff4e00)
                                }
                                "2" -> {
                                    holder.setText(R.id.mockStatusTv, "录播")
                                    holder.setTextColor(R.id.mockStatusTv, App.getInstance().resources.getColor(R.color.color_ff4e00))
                                    holder.setBackground(R.id.mockStatusTv, R.drawable.shape_white_gradiant_border_ff4e00)
                                }
                                "4" -> {
                                    holder.setText(R.id.mockStatusTv, "直播转录播")
                                    holder.setTextColor(R.id.mockStatusTv, App.getInstance().resources.getColor(R.color.color_ff4e00))
                                    holder.setBackground(R.id.mockStatusTv, R.drawable.shape_white_gradiant_border_ff4e00)
                                }
                                "5" -> {
                                    holder.setText(R.id.mockStatusTv, "在线模考")
                                    holder.setTextColor(R.id.mockStatusTv, App.getInstance().resources.getColor(R.color.color_2cb3ff))
                                    holder.setBackground(R.id.mockStatusTv, R.drawable.shape_white_gradiant_border_2cb3ff)
                                }
                                else -> {
                                    holder.setText(R.id.mockStatusTv, "未知类型")
                                    holder.setTextColor(R.id.mockStatusTv, App.getInstance().resources.getColor(R.color.color_ff4e00))
                                    holder.setBackground(R.id.mockStatusTv, R.drawable.shape_white_gradiant_border_ff4e00)
                                }
                            }
                        }

                    } else {//未报名
                        // Unsigned users see no type label and no action views.
                        holder.setText(R.id.mockStatusTv, "")
                        holder.setVisibility(R.id.lookAnalyzeTv, false)
                        holder.setVisibility(R.id.subjectTypeTv, false)
                    }
                } else {
                    holder.setVisibility(R.id.lookAnalyzeTv, false)
                    holder.setVisibility(R.id.subjectTypeTv, false)
                    holder.setText(R.id.mockStatusTv, "")
                }
            }

            holder.setOnClickListener(R.id.subjectTypeTv, object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (mContext is MockExamSignActivity) {
                        val mMockExamSignActivity = mContext as MockExamSignActivity
                        // Acts on this row's own state as computed when the row was bound.
                        if (rowType == 2) {//去考试
                            // isBegin is always "" here, so getSystemTime opens the exam screen
                            // directly.
                            mMockExamSignActivity.getSystemTime(data.beginDate, data.endDate, data.examPaperId, "", mMockExamSignActivity.mockTitleTv.getText().toString()?:"", data?.id ?: "")
                        }
                        if (rowType == 4) {//查看报告
                            ARouter.getInstance().build("/app/exam/mock/MockExamReportActivity").withString("startTime", data.beginDate).withString("examPaperTitle",mMockExamSignActivity.mockTitleTv.getText().toString())
                                    .withString("mockExamPaperId", data.id).withString("endTime", data.endDate).withString("id", data.userExamPaperId ?: "").navigation()
                        }
                        if (rowType == 5) {//加密录播
                            // Starts the same makeup lesson login as the main button, using this
                            // row's lesson and exam ids.
                            mMockExamSignActivity.getLesperiod(data.lesperiodId, data.mockExamId)
                        }
                    }
                }
            })
            holder.setOnClickListener(R.id.lookAnalyzeTv, object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (mContext is MockExamSignActivity) {
                        val mMockExamSignActivity = mContext as MockExamSignActivity
                        // Needs a lesson id and isCanndExam(). Then && binds first: signed up with
                        // an approved exam, or any paper with an action, opens the analysis screen
                        // with the user's paper id.
                        if (data.lesperiodId != null && data.isCanndExam()) {
                            if (mMockExamSignActivity.isSign == 1 && mMockExamSignActivity.isBeginMock || data.isHasAction()) {//已报名且是考试时间，或已作答
                                ARouter.getInstance().build("/app/exam/mock/mockExamAnalyzeActivity").withString("resultId", data.userExamPaperId).navigation()
                            }
                        }
                    }
                }
            })
        }
    }
}
