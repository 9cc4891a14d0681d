/*
 * Shows one enrolled course, identified by skuId, and coordinates the network lookups, popups and
 * event-bus messages around it. initData reads the intent extras, then starts the notice, detail
 * and teacher-contact requests in parallel; one second later it checks for a pending order, which
 * either prompts a subject choice or fetches the last lesson for a resume alert. Responses only
 * set flags (messageVisibility, weChatQueenVisibility, qrImageType), which showMorePop reads each
 * time the top-right menu opens, so the menu reflects whatever has arrived by then. EventBus
 * registration in initView and unregistration in onDestroy bracket the subscriber methods. The
 * handler auto-dismisses the alert and slides the recent-live card back.
 */
package com.bellevex.kxlapp.activitys

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import classcool_enterprise.zhixing.com.classcool_enterprise.utils.SPUtils

import com.alibaba.android.arouter.launcher.ARouter
import com.bokecc.sdk.mobile.live.DWLive
import com.bokecc.sdk.mobile.live.pojo.LoginInfo
import com.bokecc.sdk.mobile.live.replay.DWLiveReplay
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayLoginInfo
import com.bellevex.kxlapp.App
import com.bellevex.kxlapp.Glide.GlideImageLoader
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.entity.AlertClassBean
import com.bellevex.kxlapp.entity.CourseDetailNumBean
import com.bellevex.kxlapp.entity.NoticeBean
import com.bellevex.kxlapp.entity.RespBaseInfo
import com.bellevex.kxlapp.entity.RespMyClassDetailBean
import com.bellevex.kxlapp.entity.RespUndeterminedBean
import com.bellevex.kxlapp.entity.TeacherWeChatBean
import com.bellevex.kxlapp.entity.WeekBean
import com.bellevex.kxlapp.event.CourseDetailSkuRefreshEvent
import com.bellevex.kxlapp.event.InterViewRobTagEvent
import com.bellevex.kxlapp.event.MainImgMoveEvent
import com.bellevex.kxlapp.fragments.ClassDetailInterViewFragment
import com.bellevex.kxlapp.fragments.ClassDetailMaterialFragment
import com.bellevex.kxlapp.fragments.ClassDetailMeetFragment
import com.bellevex.kxlapp.fragments.ClassDetailProgressFragment
import com.bellevex.kxlapp.fragments.ClassDetailWrittenFragment
import com.bellevex.kxlapp.fragments.dialog.SubscribeRuleFragment
import com.bellevex.kxlapp.utils.MPermissionUtils
import com.bellevex.kxlapp.utils.ToastUtil
import com.bellevex.kxlapp.utils.ToolUtils
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException
import com.bellevex.kxlapp.views.DragLinearlayout
import com.bellevex.kxlapp.views.loadingview.CustomWaitDialog
import com.bellevex.kxlapp.views.popwindow.ChooseClassALertWindow
import com.bellevex.kxlapp.views.popwindow.ChooseNormalWindow
import com.bellevex.kxlapp.views.popwindow.QrSureWindow
import com.bellevex.kxlapp.views.popwindow.TeacherWeChatWindow
import com.bellevex.kxlapp.views.tabLayout.XTabLayout
import com.umeng.analytics.MobclickAgent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * All requests go through Retrofit with RxJava: work runs on the io scheduler, callbacks run on
 * the main thread, and each subscription is bound to this activity's lifecycle.
 */
class MyClassDetailActivity: CcLoginActivity() {
    var left: Int = 0
    var right: Int = 0
    var bottom: Int = 0
    var top: Int = 0
    var lastX: Int = 0
    var lastY: Int = 0
    /**
     * Set to true by the mere presence of an "expiryDate" extra, whatever its value; while true,
     * the live-list entry and the resume alert show a toast instead of navigating.
     */
    var expiryDate: Boolean = false
    /**
     * Set from InterViewRobTagEvent; while true, editTitleTag shows the extra icon on the
     * interview tab.
     */
    var robVisibility: Boolean = false
    var meetFragment: ClassDetailMeetFragment? = null
    var progressFragment: ClassDetailProgressFragment? = null
    var materialFragment: ClassDetailMaterialFragment? = null
    var classDetailWrittenFragment: ClassDetailWrittenFragment? = null
    var classDetailInterViewFragment: ClassDetailInterViewFragment? = null
    override var customeDialog: CustomWaitDialog? = null
    var ruleDialog: SubscribeRuleFragment? = null
    /**
     * Key for every request in this class; it stays an empty string when the intent has no "skuId"
     * extra, and the requests are then sent with "".
     */
    override var skuId: String = ""
    var spuType: String = ""
    var content: String = ""
    var titleStr: String = ""
    var qrImageUrl: String = ""
    /**
     * These four flags are forwarded unchanged as extras when onClick opens the live list route.
     */
    var hasMeet: Boolean = false
    var hasMaterial: Boolean = false
    var hasInterveiw: Boolean = false
    var hasWritten: Boolean = false
    private var hasChange: Boolean = false
    var tabList: ArrayList<String> = ArrayList()
    private var lesperiodBean: RespMyClassDetailBean.DataBean.LesperiodBean? = null
    var fragmentList: ArrayList<Fragment> = ArrayList()
    /**
     * Records whether the recent-live card is currently slid out, so onMainImgMoveEvent animates
     * only on a change of direction.
     */
    private var imgIsMove: Boolean = false
    private var alertWindow: ChooseClassALertWindow? = null
    /**
     * Becomes true only after the teacher-contact response carries an imgUrl; it controls whether
     * that row appears in the more menu.
     */
    var weChatQueenVisibility: Boolean = false
    var mPopupWindow: PopupWindow? = null
    private var qrSureWindow: QrSureWindow? = null
    private var teacherWeChatWindow: TeacherWeChatWindow? = null
    private var teacherWeChatNo: String = ""
    private var teacherWeChatUrl: String = ""
    /**
     * A value of 1 makes the menu open the teacher window; any other value shows the QR window
     * with qrImageUrl.
     */
    var qrImageType: Int = 0
    /**
     * Set by getListBySkuId when the first notice has content; it controls the message row in the
     * more menu.
     */
    private var messageVisibility: Boolean = false
    override fun getContentView(): Int {
        return R.layout.activity_course_class_detail
    }

    override fun initView() {
        // Needed before any @Subscribe method below can receive events; onDestroy undoes it.
        EventBus.getDefault().register(this)
        setTitle("")
        isVisibleBack(true, 0)
        // Passing this as the listener routes taps on the right icon (id baseRightIv) into onClick.
        isVisibleRight(true, R.drawable.icon_class_detail_more, this)
        customeDialog = CustomWaitDialog(this, true)
        // A single PopupWindow instance is reused; showMorePop replaces its content view on every
        // open.
        mPopupWindow = PopupWindow(this)
    }

    override fun initListener() {
        findViewById<DragLinearlayout>(R.id.latelyCourseLl).setOnClickListener(this)
    }

    override fun initData() {
        GlideImageLoader().displayImageViewAsGif(this, R.drawable.icon_live_online, findViewById<ImageView>(R.id.liveIv))
        // Only the presence of the key is checked, not its value.
        if (intent.hasExtra("expiryDate")) {
            expiryDate = true
        }
        // The preference is read with a default of false, so the guide opens on top of this screen
        // until that flag has been stored as true.
        if (!SPUtils.getBooleanPreference(this, "jswApp", "beginners_guide_myclass_detail", false)) {
            startActivity(Intent(this, GuideClassDetailActivity::class.java))
        }
        if (intent.hasExtra("skuId")) {
            skuId = intent.getStringExtra("skuId")
        }
        // The null check covers an extra that exists but holds null, so spuType keeps its empty
        // default in that case.
        if (intent.hasExtra("spuType") && intent.getStringExtra("spuType") != null) {
            spuType = intent.getStringExtra("spuType")
        }
        // These three requests run concurrently, and their callbacks can arrive in any order.
        getListBySkuId()
        getDetail()
        getTeacherWeChat()
        // Posts the pending-order check 1000 ms after the other requests were started, on the main
        // thread's looper.
        Handler().postDelayed({
            getOrderIdBySkuIdAndKeyValJson()
        }, 1000)
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.baseRightIv -> {
                showMorePop()
            }
            R.id.latelyCourseLl -> {
                // An expired class blocks the live list with a toast.
                if (expiryDate) {
                    ToastUtil.showShort(this, "班级已过期，有问题请联系开学啦哟~")
                    return
                }
                // Opens the live list through ARouter, passing the course key and the three
                // content flags.
                ARouter.getInstance().build("/app/class/LiveListActivity")
                    .withString("skuId", skuId)
                    .withBoolean("hasWritten", hasWritten)
                    .withBoolean("hasMeet", hasMeet)
                    .withBoolean("hasInterveiw", hasInterveiw)
                    .navigation()
            }
        }
    }

    /**
     * Shows the wait dialog and starts a live-room login with the live SDK; the result goes to
     * LoginToCcLiveListener together with the ids it needs to continue.
     */
    override fun loginToCcLive(roomId: String, userId: String, viewerToken: String, teacherId: String, lesperiodId: String, skuId: String, isMiniClass: Boolean) {
        customeDialog?.show()
        val info = LoginInfo()
        info.roomId = roomId;
        info.userId = userId;
        // The viewer name falls back to an empty string when there is no user or no nickname.
        info.viewerName = if (App.instance.user != null && App.instance.user?.nickname != null) App.instance.user?.nickname else ""
        info.viewerToken = viewerToken;
        DWLive.getInstance().startLogin(info, LoginToCcLiveListener(this@MyClassDetailActivity, teacherId, roomId, userId, lesperiodId, isMiniClass, skuId));
    }

    /**
     * Same pattern as loginToCcLive, but for a recorded replay; the title and examType are passed
     * through to LoginToCcReplayListener.
     */
    override fun loginToCcReplay(userId: String, roomId: String, liveId: String, recordId: String, viewerToken: String, teacherId: String, relationId: String, skuId: String, title: String, examType: String) {
        customeDialog?.show()
        val info: ReplayLoginInfo = ReplayLoginInfo()
        info.userId = userId
        info.roomId = roomId
        info.liveId = liveId
        info.recordId = recordId
        info.viewerToken = viewerToken
        info.viewerName = if (App.instance.user != null && App.instance.user?.nickname != null) App.instance.user?.nickname else ""
        DWLiveReplay.getInstance().startLogin(info, LoginToCcReplayListener(this, teacherId, relationId, title, examType, skuId))
    }

    /**
     * Requests a session id for the room, using the user's nickname (or "") and the stored token,
     * and hands the response to LoginToCcRoomObserver with the room and class details.
     */
    override fun loginToCcRoom(roomId: String, userAcount: String, teacherId: String, lesperiodId: String, classTitle: String) {
        customeDialog?.show()
        RetrofitFactory.getFactory().createService().yunCreateSessionid(
            "1", if (App.instance.user != null && App.instance.user?.nickname != null) App.instance.user?.nickname else "",
            App.instance.getCcToken(), "1", roomId)
            .compose(this.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(LoginToCcRoomObserver(this, roomId, userAcount, teacherId, classTitle, lesperiodId, this))

    }

    /**
     * Loads the course detail; GetDetailObserver receives both this activity and the response.
     */
    private fun getDetail() {
        RetrofitFactory.getFactory().createService().myCScourseDetailVo(skuId)
            .compose(this.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(MyClassDetailGetDetailObserver(this, this))
    }

    /**
     * Walks the first tabList.size tabs of courseTab; getTabAt and customView are force-unwrapped,
     * so the tab layout must already hold at least that many tabs, each with a custom view.
     */
    private fun editTitleTag() {
        val sizeList: Int = tabList.size
        for (i in 0 until sizeList) {
            val tabView = findViewById<XTabLayout>(R.id.courseTab).getTabAt(i)!!
            val customView = tabView.customView
            val titleTv = customView!!.findViewById<TextView>(R.id.xTabTitleTv)
            val iv = customView.findViewById<ImageView>(R.id.xTabIv)
            val robIv = customView.findViewById<ImageView>(R.id.xTabInfoIv)
            // Only the tab whose title text equals the interview label gets the extra icon, and
            // only while robVisibility is true. For example, with robVisibility true and tabs
            // ["A", "面试1v1"], only the second tab shows xTabIv. xTabInfoIv is made INVISIBLE
            // there, so it keeps its space; on every other tab both views are GONE.
            if (titleTv.text == "面试1v1" && robVisibility) {
                iv.visibility = View.VISIBLE
                robIv.visibility = View.INVISIBLE
            } else {
                iv.visibility = View.GONE
                robIv.visibility = View.GONE
            }
            tabView.customView = customView
        }
    }

    /**
     * Reached only when there is no pending order; a code-0 response with data opens the resume
     * alert, and failures are ignored.
     */
    private fun lastLesperiodRecordBySkuId() {
        RetrofitFactory.getFactory().createService().lastLesperiodRecordBySkuId(skuId)
            .compose(this.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<AlertClassBean>(this) {
                override fun onFail(e: ApiException?) {

                }

                override fun onSuccess(t: AlertClassBean?) {
                    if (t != null && t.code == 0 && t.data != null) {
                        showClassALertWindow(t.data)
                    }
                }

            })
    }

    /**
     * Builds a new QR window for the url each time, and QrLongClickListener saves the code on a long press.
     */
    private fun showQr(url: String) {
        qrSureWindow = QrSureWindow(this, url, QrLongClickListener(this, url))
        if (qrSureWindow != null) {
            qrSureWindow?.showAtLocation(findViewById<LinearLayout>(R.id.allLl), Gravity.CENTER, 0, 0)
        }

    }

    /**
     * Builds the teacher window from teacherWeChatUrl. Tapping nextTv logs an analytics event,
     * reports a click to the server, copies teacherWeChatNo to the clipboard, launches the
     * messaging app and then closes the window.
     */
    private fun showWeChat() {
        teacherWeChatWindow = TeacherWeChatWindow(this, teacherWeChatUrl, object : View.OnClickListener {
            override fun onClick(v: View?) {
                when (v?.id) {
                    R.id.nextTv -> {
                        MobclickAgent.onEvent(this@MyClassDetailActivity, "event310")
                        addClickNum()
                        ToolUtils.copy(teacherWeChatNo, this@MyClassDetailActivity)
                        ToolUtils.startWeChat(this@MyClassDetailActivity)
                        teacherWeChatWindow!!.dismiss()
                    }
                }

            }
        })
        if (teacherWeChatWindow != null) {
            teacherWeChatWindow?.showAtLocation(findViewById<View>(R.id.allLl), Gravity.CENTER, 0, 0)
        }

    }

    /**
     * Shows the last-lesson alert with the lesson name and videoCoordinate. The button with id
     * bottomBtnTv loads that lesson through getLesperiod unless the class has expired.
     */
    private fun showClassALertWindow(data: AlertClassBean.DataBean) {
        alertWindow = ChooseClassALertWindow(this, data.lesperiodName, data.videoCoordinate, object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (v?.id == R.id.bottomBtnTv) {
                    if (expiryDate) {
                        toast("班级已过期，有问题请联系开学啦哟~")
                        alertWindow?.dismiss()
                        return
                    }
                    val map: HashMap<String, String> = HashMap()
                    map.put("skuid", skuId)
                    MobclickAgent.onEvent(this@MyClassDetailActivity, "event147", map)
                    getLesperiod(data.lesperiodId, skuId)
                    alertWindow?.dismiss()
                }
            }
        })
        if (alertWindow != null) {
            alertWindow?.showAtLocation(findViewById<LinearLayout>(R.id.allLl), Gravity.CENTER, 0, 0)
        }
        // Message 1 dismisses this alert after 3000 ms if it is still showing.
        handler.sendEmptyMessageDelayed(1, 3000)
    }

    /**
     * Fetches lesson details by id; GetLesperiodObserver receives the skuId and this activity to
     * continue from there.
     */
    fun getLesperiod(id: String, skuId: String){
        RetrofitFactory.getFactory().createService().getLesperiod(id)
            .compose(this.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(GetLesperiodObserver(this, skuId,this))
    }

    /**
     * Decides which popup follows the initial load. With code 0 and data.isFlag true, a non-null
     * orderId opens the subject prompt and a null orderId shows nothing. With code 0 and data null
     * or isFlag false, it falls through to the resume alert. Any other code, or a failure, shows
     * nothing.
     */
    private fun getOrderIdBySkuIdAndKeyValJson() {
        RetrofitFactory.getFactory().createService().getOrderIdBySkuIdAndKeyValJson(skuId)
            .compose(this.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespUndeterminedBean>(this@MyClassDetailActivity){
                override fun onSuccess(t: RespUndeterminedBean?) {
                    if (t != null && t.code == 0) {
                        if (t.data != null && t.data.isFlag) {
                            if (t.data.orderId != null) {
                                showSelectChangePop(t.data.orderId)
                            }
                            return
                        }
                        lastLesperiodRecordBySkuId()
                    }
                }

                override fun onFail(e: ApiException?) {
                }

            })
    }

    /**
     * Requests the week's appointment info with empty second and third arguments. It scans the
     * days and posts InterViewRobTagEvent(true) at the first day whose statusDay is "2" or "3",
     * then stops. For example, statuses ["1", "3", "2"] post once, at index 1. No path here posts
     * false.
     */
    fun getDate() {
        RetrofitFactory.getFactory().createService().getWeekAppointInfo(skuId,"", "")
            .compose(this.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<WeekBean>(this@MyClassDetailActivity){
                override fun onSuccess(t: WeekBean?) {
                    if (t != null && t.code == 0 && t.data != null) {
                        if (t.data.isNotEmpty()) {
                            for (i in 0 until t.data.size) {
                                if (t.data[i].statusDay == "2" || t.data[i].statusDay == "3") {
                                    //可抢
                                    EventBus.getDefault().post(InterViewRobTagEvent(true))
                                    return
                                }
                            }
                        }
                    }
                }

                override fun onFail(e: ApiException?) {
                }

            })
    }

    /**
     * The flag is reset first, so a response without notice content leaves the message row hidden.
     */
    private fun getListBySkuId() {
        RetrofitFactory.getFactory().createService().getListBySkuId(skuId)
            .compose(this.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<NoticeBean>(this@MyClassDetailActivity){
                override fun onSuccess(t: NoticeBean?) {
                    messageVisibility = false
                    if (t != null && t.code == 0 && t.data != null && t.data.isNotEmpty() && t.data[0] != null && t.data[0].noticeContent != null) {
                        messageVisibility = true
                        // Swaps the right icon for its red variant to mark that notices exist.
                        findViewById<ImageView>(R.id.baseRightIv).setImageResource(R.drawable.icon_class_detail_more_red)
                    }
                }

                override fun onFail(e: ApiException?) {
                }

            })
    }


    /**
     * A response counts only when data.imgUrl is non-null. It then switches the menu row on,
     * selects the teacher window through qrImageType 1, and stores the number (or "") and the
     * image url.
     */
    private fun getTeacherWeChat() {
        RetrofitFactory.getFactory().createService().getLinkTeacherBySkuId(skuId)
            .compose(this.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<TeacherWeChatBean>(this@MyClassDetailActivity){
                override fun onSuccess(t: TeacherWeChatBean?) {
                    if (t != null && t.code == 0 && t.data != null && t.data!!.imgUrl != null) {
                        qrImageType = 1
                        weChatQueenVisibility = true
                        teacherWeChatNo = if (t.data.wechatNo != null) {
                            t.data.wechatNo
                        } else ""
                        teacherWeChatUrl = if (t.data.imgUrl != null) {
                            t.data.imgUrl
                        } else ""
                    }
                }

                override fun onFail(e: ApiException?) {
                }

            })
    }

    /**
     * Reports a click for this course; both the result and any failure are ignored.
     */
    private fun addClickNum() {
        RetrofitFactory.getFactory().createService().addClickNum(skuId)
            .compose(this.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBaseInfo>(this@MyClassDetailActivity){
                override fun onSuccess(t: RespBaseInfo?) {
                }

                override fun onFail(e: ApiException?) {
                }

            })
    }

    //获取当前课程是否有最近直播
    fun getAppDayLesListInfo3() {
        // Hides the card before checking the response, so a failed check or non-zero code leaves
        // it hidden. A count above zero shows it with the count in the title; for example, data 3
        // gives "3个直播".
        RetrofitFactory.getFactory().createService().getAppDayLesListInfo3(skuId)
            .compose(this.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<CourseDetailNumBean>(this@MyClassDetailActivity){
                override fun onSuccess(t: CourseDetailNumBean?) {
                    findViewById<DragLinearlayout>(R.id.latelyCourseLl).visibility = View.GONE
                    if (t != null && t.code == 0) {
                        if (t.data > 0) {
                            findViewById<DragLinearlayout>(R.id.latelyCourseLl).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.latelyTitleTv).text = "${t.data.toString()}个直播"
                        }
                    }
                }

                override fun onFail(e: ApiException?) {
                }

            })
    }

    /**
     * Prompts the user to choose a subject. The confirm button opens OrderDetailActivity with the
     * orderId and isClass=true, and both buttons close the prompt.
     */
    fun showSelectChangePop(orderId: String) {
        selectChangePopWindow = ChooseNormalWindow(this, "亲，要选学科了哦\n不选看不了面试课了哦～", "取消",
            ContextCompat.getColor(this, R.color.color_666666), "选择学科", ContextCompat.getColor(this, R.color.color_FF4E00), false, object : View.OnClickListener {
                override fun onClick(v: View?) {
                    when(v?.id) {
                        R.id.leftTv -> {
                            selectChangePopWindow?.dismiss()
                        }
                        R.id.rightTv -> {
                            startActivity(Intent(this@MyClassDetailActivity, OrderDetailActivity::class.java)
                                .putExtra("orderId", orderId).putExtra("isClass", true))
                            selectChangePopWindow?.dismiss()
                        }
                    }
                }
            })
        if (selectChangePopWindow != null) {
            selectChangePopWindow!!.showAtLocation(findViewById<LinearLayout>(R.id.allLl), Gravity.CENTER, 0, 0)
        }

    }
    /**
     * Declared after its first use, which Kotlin allows for class properties.
     */
    private var selectChangePopWindow: ChooseNormalWindow? = null

    /**
     * Returns early while an existing rule dialog is visible, so only one is shown at a time.
     */
    private fun showRuleDialog(title: String, content: String) {
        if (ruleDialog != null && ruleDialog?.isVisible!!) {
            return
        }
        ruleDialog = SubscribeRuleFragment().newInstance(title, content)
        ruleDialog?.show(supportFragmentManager, "ruleDialog")
    }

    /**
     * Lets callers outside this class show and hide the shared wait dialog.
     */
    fun showDialog() {
        customeDialog?.show()
    }

    fun dismissDialog() {
        customeDialog?.dismiss()
    }

    /**
     * Created on the main thread as the activity is constructed, so its messages run on the main
     * looper.
     */
    private val handler: Handler = @SuppressLint("HandlerLeak")
    object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            when(msg!!.what) {
                // Auto-dismiss of the resume alert, scheduled by showClassALertWindow.
                1 -> {
                    if (alertWindow != null && alertWindow!!.isShowing) {
                        alertWindow!!.dismiss()
                    }
                }
                // Slides the recent-live card back only if it is currently out and still visible,
                // and clears imgIsMove so the next move event animates again.
                4 -> {
                    if (imgIsMove && findViewById<DragLinearlayout>(R.id.latelyCourseLl).visibility != View.GONE) {
                        imgIsMove = false
                        cardSlideToLeft(findViewById<DragLinearlayout>(R.id.latelyCourseLl))
                    }
                }
            }
        }
    }

    /**
     * Moves the view right by 90% of its width over 500 ms; a 200 px wide card ends at
     * translationX 180, leaving 20 px on screen.
     */
    private fun cardSlideToRight(view: View) {
        val oaTranslate = ObjectAnimator.ofFloat(view, "translationX", 0f, view.width.toFloat() * 9 / 10)
        val animatorSet = AnimatorSet()
        animatorSet.duration = 500

        animatorSet.play(oaTranslate)
        animatorSet.start()
    }

    /**
     * The reverse animation, from 90% of the width back to 0 over 500 ms.
     */
    private fun cardSlideToLeft(view: View) {
        val oaTranslate = ObjectAnimator.ofFloat(view, "translationX", view.width.toFloat() * 9 / 10, 0f)
        val animatorSet = AnimatorSet()
        animatorSet.play(oaTranslate)
        animatorSet.duration = 500
        animatorSet.start()
    }

    /**
     * Re-inflates the menu on every open, so row visibility and listeners always reflect the
     * current flags. The transparent background and the outside-touchable setting let a tap
     * outside the menu close it.
     */
    private fun showMorePop() {
        if (mPopupWindow != null) {
            mPopupWindow!!.contentView = LayoutInflater.from(this).inflate(R.layout.pop_class_detail_more, null)
        }
        mPopupWindow?.width = ViewGroup.LayoutParams.WRAP_CONTENT
        mPopupWindow?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        mPopupWindow?.setBackgroundDrawable(ColorDrawable(0))
        mPopupWindow?.animationStyle = R.style.pop_add
        mPopupWindow?.isFocusable = true
        mPopupWindow?.isTouchable = true
        mPopupWindow?.isOutsideTouchable = true
        // Anchored under the right icon and shifted 10 dp upward.
        mPopupWindow?.showAsDropDown(findViewById<View>(R.id.baseRightIv), 0, ToolUtils.dip2px(this, -10f))
        // contentView was just set above, so these lookups find the freshly inflated rows.
        val layoutComment = mPopupWindow?.contentView!!.findViewById<View>(R.id.commentLl) as LinearLayout
        val layoutDownload = mPopupWindow?.contentView!!.findViewById<View>(R.id.downLoadLl) as LinearLayout
        val layoutWeChatQueen = mPopupWindow?.contentView!!.findViewById<View>(R.id.weChatQueenLl) as LinearLayout
        val layoutMessage = mPopupWindow?.contentView!!.findViewById<View>(R.id.messageLl) as LinearLayout
        if (weChatQueenVisibility) {
            layoutWeChatQueen.visibility = View.VISIBLE
        } else {
            layoutWeChatQueen.visibility = View.GONE
        }
        if (messageVisibility) layoutMessage.visibility = View.VISIBLE else layoutMessage.visibility = View.GONE
        layoutComment.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val map: HashMap<String, String> = HashMap<String, String>()
                map.put("skuid", skuId)
                MobclickAgent.onEvent(this@MyClassDetailActivity, "event138", map)
                startActivity(Intent(this@MyClassDetailActivity, CourseAppraiseActivity::class.java)
                    .putExtra("skuId", skuId))
                if (mPopupWindow != null) {
                    mPopupWindow?.dismiss()
                }
            }
        })
        // The download row is handled by ShowMorePopClickListener.
        layoutDownload.setOnClickListener(ShowMorePopClickListener(this))

        layoutWeChatQueen.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val map: HashMap<String, String> = HashMap<String, String>()
                map.put("skuid", skuId)
                MobclickAgent.onEvent(this@MyClassDetailActivity, "event137", map)
                // qrImageType is 1 only after getTeacherWeChat succeeded; otherwise the QR window
                // opens with qrImageUrl.
                if (qrImageType == 1) {
                    showWeChat()
                } else {
                    showQr(qrImageUrl)
                }
                if (mPopupWindow != null) {
                    mPopupWindow?.dismiss()
                }
            }
        })
        layoutMessage.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Opens the notice list for this course and logs an analytics event.
                ARouter.getInstance().build("/app/class/ClassNoticeActivity").withString("skuId", skuId).navigation()
                MobclickAgent.onEvent(this@MyClassDetailActivity, "event308")
                if (mPopupWindow != null) {
                    mPopupWindow?.dismiss()
                }
            }
        })
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the permission results to MPermissionUtils, which matches them to pending
        // requests by requestCode.
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Any CourseDetailSkuRefreshEvent closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCourseDetailSkuRefreshEvent(event: CourseDetailSkuRefreshEvent) {
        finish()
    }

    /**
     * Applies a new value of the interview-tab icon flag and redraws the tab decorations at once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onInterViewRobTagEvent(event: InterViewRobTagEvent) {
        robVisibility = event.isRobVisibility
        editTitleTag()
    }

    /**
     * Reacts only when the direction changes and the card is visible, so repeated events with the
     * same isMove are ignored. On a move-out, any pending message 4 is removed so a queued
     * slide-back cannot undo it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainImgMoveEvent(event: MainImgMoveEvent) {
        if (imgIsMove != event.isMove && findViewById<DragLinearlayout>(R.id.latelyCourseLl).visibility != View.GONE) {
            imgIsMove = event.isMove
            if (event.isMove) {
                handler.removeMessages(4)
                cardSlideToRight(findViewById<DragLinearlayout>(R.id.latelyCourseLl))
            } else {
                cardSlideToLeft(findViewById<DragLinearlayout>(R.id.latelyCourseLl))
            }
        }
    }

    override fun onDestroy() {
        // Removes the pending auto-dismiss so the handler does not run after the window has been
        // torn down.
        handler.removeMessages(1)
        customeDialog?.dismiss()
        if (qrSureWindow != null && qrSureWindow!!.isShowing) qrSureWindow?.dismiss()
        if (teacherWeChatWindow != null && teacherWeChatWindow!!.isShowing) teacherWeChatWindow?.dismiss()
        if (selectChangePopWindow != null && selectChangePopWindow!!.isShowing) selectChangePopWindow?.dismiss()
        if (alertWindow != null && alertWindow!!.isShowing) alertWindow?.dismiss()
        // Unregisters before super.onDestroy so no event reaches this activity once it is gone.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

}
