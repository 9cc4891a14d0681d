/*
 * Shows one purchased course package, identified by the skuId extra: its title and summary, the
 * nearest lesson with an entry button whose look depends on the lesson's status, a QR code panel,
 * and the list of lessons. initData starts the detail request and the list request together. One
 * second later it starts an order check, which either prompts the user to pick a subject or
 * fetches the last-watched lesson and shows it in an alert that closes itself. Tapping the entry
 * button or the alert fetches that lesson's times through MySpecialClassDetailLesperiodObserver, which chooses a
 * replay login, a live login or a toast. The login listeners then dismiss the shared wait dialog
 * and open LiveActivity.
 */
package com.bellevex.kxlapp.activitys

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.View
import android.widget.AdapterView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.bokecc.sdk.mobile.live.DWLive
import com.bokecc.sdk.mobile.live.pojo.LoginInfo
import com.bokecc.sdk.mobile.live.replay.DWLiveReplay
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayLoginInfo
import com.bellevex.kxlapp.App
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.kxlapp.entity.AlertClassBean
import com.bellevex.kxlapp.entity.CourseLesperiodBean
import com.bellevex.kxlapp.entity.RespMyClassDetailBean
import com.bellevex.kxlapp.entity.RespCourseLesperiodBean
import com.bellevex.kxlapp.entity.RespSpecialClassBean
import com.bellevex.kxlapp.entity.RespUndeterminedBean
import com.bellevex.kxlapp.event.CourseDetailSkuRefreshEvent
import com.bellevex.kxlapp.event.ExercisesRefreshEvent
import com.bellevex.kxlapp.utils.MPermissionUtils
import com.bellevex.kxlapp.utils.ToastUtil
import com.bellevex.kxlapp.utils.ToolUtils
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException
import com.bellevex.kxlapp.views.loadingview.CustomWaitDialog
import com.bellevex.kxlapp.views.popwindow.ChooseClassALertWindow
import com.bellevex.kxlapp.views.popwindow.ChooseNormalWindow
import com.bellevex.kxlapp.views.popwindow.QrSureWindow

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

import kotlinx.android.synthetic.main.activity_special_class_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MySpecialClassDetailActivity : CcLoginActivity(),  AdapterView.OnItemClickListener {
    /**
     * Course package id taken from the launching intent; it stays empty when the extra is absent,
     * and is sent as-is to every request and passed on to lesson logins.
     */
    override var skuId = ""
    /**
     * Public so the login listener classes below, which sit outside this activity, can dismiss it;
     * getList and both login methods show it.
     */
    override var customeDialog : CustomWaitDialog? = null
    /**
     * Set by getDetail only when the response carries a non-empty QR image; showQr uses whatever
     * value is current, which is empty until then.
     */
    private var qrImageUrl = ""
    private var mPage = 1
    private var adapter : BaseRecyclerAdapter<RespSpecialClassBean.DataBean>? = null
    /**
     * The adapter receives this same list instance at construction, so getList changes it in place
     * and then calls refresh instead of building a new adapter.
     */
    private var list: MutableList<RespSpecialClassBean.DataBean>? = ArrayList()
    /**
     * Forwards permission results to MPermissionUtils, so the StoragePermissionListener passed with
     * request code 18 in onClick receives them.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions ,grantResults)
    }

    override fun getContentView(): Int {
        return R.layout.activity_special_class_detail
    }

    override fun initView() {
        // Paired with the unregister call in onDestroy; the two @Subscribe methods only receive
        // events while this registration is active.
        EventBus.getDefault().register(this)
        setTitle("")
        isVisibleBack(true, 0)
        isVisibleRight(true, R.drawable.icon_mycourse_down, this)
        customeDialog = CustomWaitDialog(this, true)
        courseClassRv.layoutManager = LinearLayoutManager(this)
        // With nested scrolling off, the list moves with its enclosing scrolling layout instead of
        // scrolling on its own.
        courseClassRv.isNestedScrollingEnabled = false
        adapter = SpecialClassAdapter(this,  this.list, R.layout.item_special_detail_item, null)
        courseClassRv.adapter = adapter

        loadingLayout.showContent()
    }


    override fun initListener() {
        latelyGoTv.setOnClickListener(this)
        wechatQueenTv.setOnClickListener(this)
    }

    override fun initData() {
        if (intent.hasExtra("skuId")) {
            skuId = intent.getStringExtra("skuId")
        }
        // Both requests start at once and run independently; neither waits for the other, and
        // their responses may arrive in either order.
        getDetail()
        getList()

        // The no-argument Handler posts to the looper of the thread running initData, and the
        // order check runs one second later whether or not the two requests above have finished.
        Handler().postDelayed({ getOrderIdBySkuIdAndKeyValJson() }, 1000)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.latelyGoTv -> {
                // lesperiodBean is set only by getDetail, so a tap before that response arrives,
                // or after a response without a lesson, does nothing.
                if (lesperiodBean != null) {
                    val id = lesperiodBean!!.id
                    getLesperiod(id, skuId)
                }
            }
            R.id.wechatQueenTv -> {
                showQr(qrImageUrl)
            }

            R.id.baseRightIv -> {
                // Request code 18 must match the code that MPermissionUtils receives back through
                // onRequestPermissionsResult.
                MPermissionUtils.requestPermissionsResult(this, 18,
                        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
                        StoragePermissionListener(this))
            }
        }
    }

    private fun getList() {
        // The dialog is shown before the request and dismissed in both onSuccess and onFail.
        customeDialog?.show()
        RetrofitFactory.getFactory().createService().listLesperiodBySkuIdAndUserId(skuId)
                .compose(this.bindToLifecycle<RespSpecialClassBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object: BaseObserver<RespSpecialClassBean>(this){
                    override fun onSuccess(t: RespSpecialClassBean?) {
                        if (t != null) {
                            if (t.code == 0) {
                                if (t.data != null) {
                                    // Clearing before adding replaces every row, so a reload from
                                    // onExercisesRefreshEvent shows no duplicates; if data is null
                                    // the old rows stay.
                                    list?.clear()
                                    list?.addAll(t.data)
                                    adapter?.refresh(list)
                                }
                            } else {
                                if (t.message != null) {
                                    ToastUtil.showShort(this@MySpecialClassDetailActivity, t.message)
                                }
                            }
                        }
                        // Runs for every success response, including a non-zero code or a null
                        // body, so the dialog is closed on every completed request.
                        customeDialog?.dismiss()
                    }
                    override fun onFail(e: ApiException?) {
                        customeDialog?.dismiss()
                    }

                })
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
    }

    private fun getOrderIdBySkuIdAndKeyValJson() {
        RetrofitFactory.getFactory().createService().getOrderIdBySkuIdAndKeyValJson(skuId)
                .compose(this.bindToLifecycle<RespUndeterminedBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespUndeterminedBean>(this){
                    // Three outcomes with code 0: data with an orderId opens the subject prompt,
                    // null data falls through to the last-watched lesson alert, and data with a
                    // null orderId does nothing.
                    override fun onSuccess(t: RespUndeterminedBean?) {
                        if(t != null) {
                            if (t.code == 0) {
                                if(t.data != null) {
                                    if (t.data.orderId != null) {
                                        showSelectChangePop(t.data.orderId)
                                    }
                                } else {
                                    lastLesperiodRecordBySkuId()
                                }
                            }
                        }
                    }

                    override fun onFail(e: ApiException?) {

                    }

                })
    }

    private var selectChangePopWindow: ChooseNormalWindow? = null

    /**
     * The left button only closes the prompt. The right button opens OrderDetailActivity with the
     * orderId and isClass set to true, then closes the prompt. The window is centered on allLl.
     */
    fun showSelectChangePop(orderId: String) {
        selectChangePopWindow = ChooseNormalWindow(this, "亲，要选学科了哦\n不选看不了面试课了哦～",
                "取消",
                ContextCompat.getColor(this, R.color.color_666666),
                "选择学科", ContextCompat.getColor(this, R.color.color_FF4E00),
                false,
                View.OnClickListener { p0 ->
                    when(p0.id) {
                        R.id.leftTv -> {
                            selectChangePopWindow?.dismiss()
                        }
                        R.id.rightTv -> {
                            startActivity(
                                    Intent(this, OrderDetailActivity::class.java)
                                            .putExtra("orderId", orderId)
                                            .putExtra("isClass", true)

                            )
                            selectChangePopWindow?.dismiss()
                        }
                    }
                })
        selectChangePopWindow?.showAtLocation(allLl, Gravity.CENTER, 0, 0)
    }

    /**
     * The nearest lesson from getDetail, kept so a later tap on latelyGoTv can request that
     * lesson's times by its id.
     */
    private var lesperiodBean: RespMyClassDetailBean.DataBean.LesperiodBean? = null

    /**
     * Opens only the first document of a lesson, and only when its extension is pdf; any other
     * extension shows a toast, and an empty list does nothing.
     */
    fun listLesperiodDocByLesperiodId(lesperiodId: String) {
        RetrofitFactory.getFactory().createService().listLesperiodDocByLesperiodId(lesperiodId)
                .compose(this.bindToLifecycle<CourseLesperiodBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<CourseLesperiodBean>(this){
                    override fun onSuccess(t: CourseLesperiodBean?) {
                        if (t != null) {
                            if (t.code == 0) {
                                if (t.data != null && t.data.isNotEmpty()) {
                                    val url = t.data.get(0).url

                                    // The extension is the text after the last dot, before any
                                    // query. For example "files/notes.PDF?sign=1" gives "PDF",
                                    // which becomes "pdf" in lowercase and opens PdfActivity. A URL
                                    // with no dot gives itself, so the whole URL is compared.
                                    val substring = url.substringBefore("?").substringAfterLast(".")
                                    if (substring.toLowerCase(Locale.getDefault()) == "pdf") {
                                        startActivity(
                                                Intent(this@MySpecialClassDetailActivity, PdfActivity::class.java)
                                                        .putExtra("url_path", if(t.data[0].url != null) t.data[0].url else "")
                                                        .putExtra("title", if(t.data[0].name != null) t.data[0].name else ""))
                                    } else {
                                        toast("不支持此文件类型")
                                    }
                                }
                            } else {
                                if (t.message != null) {
                                    ToastUtil.showShort(this@MySpecialClassDetailActivity, t.message)
                                }
                            }
                        }
                    }
                    override fun onFail(e: ApiException?) {

                    }

                })
    }

    /**
     * Builds the live login info and shows the wait dialog; LoginToCcLiveListener dismisses the
     * dialog on success or on an exception.
     */
    fun loginToCcLive(roomId: String, userId: String, viewerToken: String, teacherId : String, lesperiodId : String, skuId : String) {
        customeDialog?.show()
        val info = LoginInfo()
        info.roomId = roomId
        info.userId = userId
        // The viewer name falls back to an empty string when either the user object or its
        // nickname is null.
        val name = if(App.instance.user != null) {
            if(App.instance.user?.nickname == null) {
                ""
            } else {
                App.instance.user?.nickname
            }
        } else {
            ""
        }
        info.viewerName = name
        info.viewerToken =  viewerToken
        // The relationId that MySpecialClassDetailLesperiodObserver sends arrives here as lesperiodId, and the
        // listener keeps it together with the other ids.
        DWLive.getInstance().startLogin(info, LoginToCcLiveListener(this, teacherId, lesperiodId, roomId, userId, skuId))
    }

    /**
     * Replay counterpart of loginToCcLive: it fills ReplayLoginInfo with room, live and record
     * ids, and ReplayLoginListener later passes teacherId, title and skuId to LiveActivity.
     */
    fun loginToCcReplay(userId: String, roomId : String, liveId : String, recordId : String, viewerToken : String, teacherId : String, relationId : String, skuId : String, title : String) {
        customeDialog?.show()
        val loginInfo = ReplayLoginInfo()
        loginInfo.userId = userId
        loginInfo.roomId = roomId
        loginInfo.liveId = liveId
        loginInfo.recordId = recordId
        loginInfo.viewerToken = viewerToken
        loginInfo.viewerName = App.instance.user!!.nickname

        DWLiveReplay.getInstance().startLogin(loginInfo, ReplayLoginListener(this, teacherId, title, relationId, skuId))
    }

    /**
     * Fills the header, decides whether the nearest-lesson row and the QR row appear, and stores
     * lesperiodBean and qrImageUrl for later taps.
     */
    private fun getDetail() {
        RetrofitFactory.getFactory().createService().myCScourseDetailVo(skuId)
                .compose(this.bindToLifecycle<RespMyClassDetailBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespMyClassDetailBean>(this) {
                    override fun onSuccess(t: RespMyClassDetailBean?) {
                        if (t != null) {
                            if (t.code === 0) {
                                if (t.data != null) {
                                    setTitle(if(t.data.skuName != null) t.data.skuName else "")
                                    titleTv.text = if(t.data.skuName != null) t.data.skuName else ""
                                    contentTv.text = if(t.data.abstracts != null) t.data.abstracts else ""
                                    timeTv.text = ""

                                    if (t.data.lesperiod != null) {
                                        // Stored before any view is updated, so the entry button
                                        // tap works as soon as this response has been handled.
                                        lesperiodBean = t.data.lesperiod
                                        latelyCourseLl.visibility = View.VISIBLE
                                        // The text is built as the dateToMonthDay of the begin
                                        // date, then the dateToMs of the begin date plus a dash,
                                        // then the dateToMs of the end date, a space and the name.
                                        // A null begin date drops both of the first two parts.
                                        latelyTitleTv.text = (if(t.data.lesperiod.beginDate != null) ToolUtils.dateToMonthDay(t.data.lesperiod.beginDate) else "") +
                                                (if(t.data.lesperiod.beginDate != null) ToolUtils.dateToHm(t.data.lesperiod.beginDate) + "-" else "") +
                                                (if(t.data.lesperiod.endDate != null) ToolUtils.dateToHm(t.data.lesperiod.endDate) else "") + " " + t.data.lesperiod.name
                                        if (t.data.lesperiod.status != null) {
                                            // Status "20" shows the live label with an orange
                                            // button. Statuses "30" and "40" both offer replay,
                                            // and "30" uses a grey background. Any other status
                                            // falls to the start-time rule.
                                            when (t.data.lesperiod.status) {
                                                "20" -> {
                                                    latelyStateTv.text = "正在直播"
                                                    latelyGoTv.text = "观看直播"
                                                    latelyGoTv.setBackgroundResource(R.drawable.shape_ellipse_solid_ff4e00_3dp)
                                                    latelyGoTv.visibility = View.VISIBLE
                                                }
                                                "30" -> {
                                                    latelyStateTv.text = "已结束"
                                                    latelyGoTv.text = "观看回放"
                                                    latelyGoTv.setBackgroundResource(R.drawable.shape_ellipse_solid_cccccc_3dp)
                                                    latelyGoTv.visibility = View.VISIBLE
                                                }
                                                "40" -> {
                                                    latelyStateTv.text = "已结束"
                                                    latelyGoTv.text = "观看回放"
                                                    latelyGoTv.setBackgroundResource(R.drawable.shape_ellipse_solid_ff4e00_3dp)
                                                    latelyGoTv.visibility = View.VISIBLE
                                                }
                                                else -> {
                                                    var format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                                                    // Formatting the current timestamp to whole seconds
                                                    // and parsing it back drops milliseconds, so both
                                                    // dates compare at the same precision; for example
                                                    // 12:00:05.750 becomes 12:00:05.000.
                                                    val date: Date = format.parse(format.format(Date(App.instance.time)))

                                                    val date1: Date = format.parse(t.data.lesperiod.beginDate)

                                                    // The button appears from ten minutes before the
                                                    // start. For a begin time of 10:00, at 09:52 the sum
                                                    // 10:02 is not earlier, so the early-entry button
                                                    // shows; at 09:49 the sum 09:59 is earlier, so the
                                                    // button is hidden.
                                                    if (date.time + 10 * 60 * 1000 >= date1.time) {
                                                        latelyStateTv.text = "即将开始"
                                                        latelyGoTv.text = "提前进入"
                                                        latelyGoTv.setBackgroundResource(R.drawable.shape_ellipse_solid_ff4e00_3dp)
                                                        latelyGoTv.visibility = View.VISIBLE
                                                    } else {
                                                        latelyStateTv.text = "未开始"
                                                        latelyGoTv.visibility = View.GONE
                                                    }
                                                }
                                            }
                                        } else {
                                            // A null status goes through the same start-time rule
                                            // as an unknown status in the branch above.
                                            var format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                                            val date: Date = format.parse(format.format(Date(App.instance.time)))

                                            val date1: Date = format.parse(t.data.lesperiod.beginDate)

                                            if (date.time + 10 * 60 * 1000 >= date1.time) {
                                                latelyStateTv.text = "即将开始"
                                                latelyGoTv.text = "提前进入"
                                                latelyGoTv.setBackgroundResource(R.drawable.shape_ellipse_solid_ff4e00_3dp)
                                                latelyGoTv.visibility = View.VISIBLE
                                            } else {
                                                latelyStateTv.text = "未开始"
                                                latelyGoTv.visibility = View.GONE

                                            }
                                        }
                                    } else {
                                        latelyCourseLl.visibility = View.GONE
                                    }
                                    // The QR row appears only for a non-empty image, which is also
                                    // the only case in which qrImageUrl changes.
                                    if (t.data.qrcodeImage != null && t.data.qrcodeImage.isNotEmpty()) {
                                        wechatQueenLl.visibility = View.VISIBLE
                                        qrImageUrl = t.data.qrcodeImage
                                    } else {
                                        wechatQueenLl.visibility = View.GONE
                                    }
                                }
                            }
                        }
                    }

                    override fun onFail(e: ApiException?) {

                    }

                })
    }

    private var qrSureWindow: QrSureWindow? = null
    /**
     * Each call builds a new QrSureWindow for the given URL, centered on allLl; the reference is
     * kept so onDestroy can dismiss it.
     */
    private fun showQr(qrImageUrl: String) {
        qrSureWindow = QrSureWindow(this, qrImageUrl, QrLongClickListener(this, qrImageUrl))
        qrSureWindow?.showAtLocation(allLl, Gravity.CENTER, 0, 0)
    }

    /**
     * Reached only when the order check returns code 0 with null data; a non-null data with code 0
     * opens the alert for that lesson.
     */
    private fun lastLesperiodRecordBySkuId() {
        RetrofitFactory.getFactory().createService().lastLesperiodRecordBySkuId(skuId)
                .compose(this.bindToLifecycle<AlertClassBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<AlertClassBean>(this) {
                    override fun onSuccess(t: AlertClassBean?) {
                        if (t != null) {
                            if (t.code === 0) {
                                if (t.data != null) {
                                    showClassALertWindow(t.data)
                                }
                            }
                        }
                    }

                    override fun onFail(e: ApiException?) {

                    }
                })

    }

    private var alertWindow: ChooseClassALertWindow? = null

    /**
     * The bottom button requests that lesson through getLesperiod with this screen's skuId and
     * closes the alert; other ids in the window are ignored.
     */
    private fun showClassALertWindow(data: AlertClassBean.DataBean) {
        alertWindow = ChooseClassALertWindow(this, data.lesperiodName, data.videoCoordinate, View.OnClickListener {
            when (it.id) {
                R.id.bottomBtnTv -> {
                    getLesperiod(data.lesperiodId, skuId)
                    alertWindow?.dismiss()
                }
            }
        })
        // After the alert is shown, a message with what 1 is queued for 3000 ms later; the handler
        // closes the alert only if it is still showing, so an earlier tap does no harm.
        alertWindow?.showAtLocation(allLl, Gravity.CENTER, 0, 0)
        /**
         * 3秒之后消失
         */
        handler.sendEmptyMessageDelayed(1, 3 * 1000)
    }

    /**
     * Handles only message 1, the automatic close of the alert; onDestroy removes any pending
     * message 1 so it cannot fire after the screen is gone.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            when (msg?.what) {
                1 -> {
                    if(alertWindow != null && alertWindow!!.isShowing) {
                        alertWindow?.dismiss()
                    }
                }
            }
        }
    }

    /**
     * Shared by the entry button and the alert; MySpecialClassDetailLesperiodObserver receives this activity to call
     * its login methods and the skuId to pass on.
     */
    fun getLesperiod(lesperiodId: String, courseSkuId: String) {
        RetrofitFactory.getFactory().createService().getLesperiod(lesperiodId)
            .compose(this.bindToLifecycle<RespCourseLesperiodBean>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(MySpecialClassDetailLesperiodObserver(this, courseSkuId, this))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onExercisesRefreshEvent(event: ExercisesRefreshEvent) {
        // Refetches the lessons with the same skuId; the clear in getList keeps the rows from
        // doubling.
        getList()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCourseDetailSkuRefreshEvent(event: CourseDetailSkuRefreshEvent) {
        // Any CourseDetailSkuRefreshEvent closes this screen.
        finish()
    }

    override fun onDestroy() {
        // Removed first, so the pending close cannot act on the alert during or after teardown.
        handler.removeMessages(1)
        customeDialog?.dismiss()
        // Each popup is dismissed only when it exists and is showing, so that no window stays
        // attached to a destroyed activity.
        if (qrSureWindow != null && qrSureWindow!!.isShowing) {
            qrSureWindow?.dismiss()
        }
        if (selectChangePopWindow != null && selectChangePopWindow!!.isShowing) {
            selectChangePopWindow?.dismiss()
        }
        if( alertWindow != null && alertWindow!!.isShowing) {
            alertWindow?.dismiss()
        }
        // Matches the register call in initView; after this the subscribers no longer receive
        // events.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
