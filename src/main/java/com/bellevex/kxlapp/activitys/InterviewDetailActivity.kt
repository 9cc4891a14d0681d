/*
 * Shows one lesson period's booking detail and lets the user switch a start reminder, book or
 * cancel an interactive seat, join or leave the waiting queue, or open an online chat. Loading is
 * chained: getUserInteractNumber fetches the user's remaining booking chances into
 * subscribeNumber, then always calls getMiniClazzDayLesInfoById, which fills the views, stores the
 * seat counts and relabels the two action buttons. Clicks read those fields and the button labels
 * to pick a dialogType; the confirm dialog routes on it to the matching request, and each
 * request's success reloads the chain. lesperiodId and skuId arrive from the launching intent
 * through ARouter injection.
 */
package com.bellevex.kxlapp.activitys

import android.view.View
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.udesk.UdeskSDKManager
import cn.udesk.config.UdeskConfig

import com.alibaba.android.arouter.launcher.ARouter
import com.bellevex.kxlapp.App
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.entity.InterveiwDetailBean
import com.bellevex.kxlapp.entity.MiniClazzNoticeBean
import com.bellevex.kxlapp.entity.RespBaseInfo
import com.bellevex.kxlapp.event.InterViewRefresh
import com.bellevex.kxlapp.fragments.dialog.InterViewSureAndCancelFragment
import com.bellevex.kxlapp.fragments.dialog.OnDialogClickListener
import com.bellevex.kxlapp.utils.DeviceIdUtil
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

class InterviewDetailActivity : BaseActivity(), View.OnClickListener {

    override fun getContentView(): Int = R.layout.activity_interview_detail
    override fun initImmersionBar() {
        super.initImmersionBar()
        mImmersionBar!!.keyboardEnable(false).init()
    }

    override fun initView() {
        // Copies the intent extras into lesperiodId and skuId; every request started from initData
        // or the click handlers sends these fields, so they must be filled before any of them
        // runs.
        ARouter.getInstance().inject(this)
        setTitle("预约详情")
        isVisibleBack(true)
    }

    override fun initData() {
        // Starts the load chain. The detail request runs only after this one returns, because the
        // button styling it applies compares against subscribeNumber.
        getUserInteractNumber()
    }

    override fun initListener() {
        findViewById<LinearLayout>(R.id.onLineLl).setOnClickListener(this)
        findViewById<Switch>(R.id.noticeSwitch).setOnClickListener(this)
        findViewById<TextView>(R.id.interactionTv).setOnClickListener(this)
        findViewById<TextView>(R.id.alternateTv).setOnClickListener(this)
    }

    @JvmField
    var lesperiodId:String = ""

    /**
     * Sent with the reminder, booking and queue requests, and is the only argument of
     * getUserInteractNumber.
     */
    @JvmField
    var skuId:String = ""

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.onLineLl -> {
                val hashMap = HashMap<String, String>()
                // A logged-in user chats under their account id, a guest under the device id; the
                // same value is sent as sdk_token and passed again to entryChat.
                var id:String = if (App.instance!!.user != null) {
                    App.instance!!.user!!.id
                } else {
                    DeviceIdUtil.getDeviceId(this)
                }
                hashMap["sdk_token"] = id
                // Phone and avatar are added only for a logged-in user, so a guest's chat carries
                // only the token.
                if (App.instance!!.user != null) {
                    hashMap["cellphone"] = App.instance!!.user!!.phone
                }
                val builder = UdeskConfig.Builder()
                builder.setDefaultUserInfo(hashMap)//设置im客户的个人信息
                if (App.instance!!.user != null) {
                    builder.setCustomerUrl(App.instance!!.user!!.photoUrl)
                }
                UdeskSDKManager.getInstance().entryChat(getApplicationContext(), builder.build(), id)
            }

            R.id.noticeSwitch -> {
                // The click listener fires after the switch has already toggled, so isChecked is
                // the new state: on sends type 1, off sends type 2.
                var noticeSwitch = findViewById<Switch>(R.id.noticeSwitch)
                if (noticeSwitch.isChecked) {
                    lookOrCancel(lesperiodId, "1")
                } else {
                    lookOrCancel(lesperiodId, "2")
                }
            }

            R.id.interactionTv -> {
                var mTextView = findViewById<TextView>(R.id.interactionTv)
                // The label set by getMiniClazzDayLesInfoById encodes the state: the booking label
                // means not yet booked, any other label means booked and offers cancelling.
                // Booking needs both a personal chance and a free seat; e.g. subscribeNumber 2
                // with remainAppointNum 0 shows the no-seat toast and opens no dialog. A
                // pale-styled button still reaches these checks.
                if (mTextView.text == "预约互动") {
                    if(subscribeNumber > 0){
                        if (remainAppointNum > 0){
                            dialogType = 1
                            showInteractDialog("预约互动提醒", "本次预约将消耗您1次<font color='#f86734'>预约互动</font>机会数,是否确认预约？", "")
                        } else{
                            toast("剩余互动席位不足~")
                        }
                    }else{
                        toast("剩余预约互动机会数不足")
                    }
                }else{
                    // Cancelling has no count check here; dialogType 2 sends the confirm to
                    // appointOrCancel with type 2.
                    dialogType = 2
                    showInteractDialog("取消预约提醒","取消预约后，您将失去本节课的互动席位，是否确认取消预约？","注：取消预约将消耗您1次<font color='#f86734'>取消预约</font>机会数")
                }

            }

            R.id.alternateTv -> {
                var mTextView = findViewById<TextView>(R.id.alternateTv)
                // Joining the queue requires a personal chance, no free seat and a free queue
                // place. Example: subscribeNumber 1, remainAppointNum 0, remainlineNum 3 opens
                // dialogType 3; with remainAppointNum 1 it refuses instead, because a seat can be
                // booked directly.
                if (mTextView.text == "申请候补"){
                    if(subscribeNumber > 0) {
                        if (remainAppointNum > 0){
                            toast("无法申请候补！当前仍有互动席位哦~")
                        }else if (remainlineNum > 0){
                            dialogType = 3
                            showInteractDialog("申请候补提醒","申请成功后您将自动进入候补队列进行排队候补。若候补成功，则视为<font color='#f86734'>预约互动成功</font>，您将会自动消耗1次<font color='#f86734'>预约互动</font>机会数，是否确认申请候补？","注：候补失败不会消耗<font color='#f86734'>取消预约</font>机会数")
                        }else{
                            toast("剩余候补席位不足~")
                        }
                    }else{
                        toast("剩余预约互动机会数不足")
                    }
                }else{
                    // Any other label means the user is already queued, so the confirm goes to
                    // lineOrCancel with type 2.
                    dialogType = 4
                    showInteractDialog("取消候补提醒","取消候补后，您将退出本节课的候补队列，并失去当前候补队列排名 是否确认取消候补？","")
                }

            }
        }

    }

    /**
     * Keeps the last shown confirm dialog so showInteractDialog can refuse to open a second one
     * while it is visible, and so the listener can dismiss it.
     */
    var cancelInteractDialog: InterViewSureAndCancelFragment? = null
    /**
     * Set just before showInteractDialog is called and read only when the confirm button is
     * pressed.
     */
    var dialogType: Int = 0//弹窗样式 1.预约, 2.取消预约 ,3.申请候补  4.取消候补

    /**
     * 详情
     */
    var remainAppointNum: Int = 0//剩余预约席位
    /**
     * Both counts are copied from the last detail response and stay 0 until one arrives, so clicks
     * before then behave as if no seat or queue place is free.
     */
    var remainlineNum: Int = 0//剩余候补席位
    /**
     * Renders the lesson detail. Only a response with code 0 and non-null data changes the views;
     * any other code, or a failure, leaves the screen as it was.
     */
    private fun getMiniClazzDayLesInfoById() {
        RetrofitFactory.getFactory().createService().getMiniClazzDayLesInfoById(lesperiodId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<InterveiwDetailBean>(this) {
                override fun onSuccess(t: InterveiwDetailBean?) {
                    if (t != null) {
                        if (t.code == 0 && t.data != null) {
                            findViewById<TextView>(R.id.interviewTitleTv).text =
                                if (t.data.lesName.isNullOrBlank()) "" else t.data.lesName
                            findViewById<TextView>(R.id.interviewTimeTv).text =
                                if (t.data.beginDate.isNullOrBlank()) "开课时间：" else "开课时间：" + t.data.beginDate
                            // 开课提醒开关
                            findViewById<Switch>(R.id.noticeSwitch).isChecked = if (t.data.lookFlag != null && t.data.lookFlag == "1") true else false
                            // 互动次数
                            findViewById<TextView>(R.id.interactionNumTv).text = t.data.remainAppointNum.toString()
                            findViewById<TextView>(R.id.alternateNumTv).text = t.data.remainlineNum.toString()
                            // Stored so the click handlers can re-check seats without another
                            // request.
                            remainlineNum = t.data.remainlineNum
                            remainAppointNum = t.data.remainAppointNum
                            // 判定是否已经预约过本堂课，预约过的话直接展示取消预约
                            if (t.data.appointFlag != null && t.data.appointFlag == "1") {
                                // Already booked: the interaction button becomes the outlined
                                // cancel button and the queue button shows the pale apply style.
                                // The return below skips the queue styling at the end so it is not
                                // overwritten.
                                findViewById<TextView>(R.id.interactionTv).text = "取消预约"
                                findViewById<TextView>(R.id.interactionTv)
                                    .setTextColor(ContextCompat.getColor(this@InterviewDetailActivity, R.color.color_f86734))
                                findViewById<TextView>(R.id.interactionTv)
                                    .setBackgroundResource(R.drawable.shape_ellipse_stroke_f86734_13dp)
                                findViewById<TextView>(R.id.alternateTv).text = "申请候补"
                                findViewById<TextView>(R.id.alternateTv)
                                    .setTextColor(ContextCompat.getColor(this@InterviewDetailActivity, R.color.white))
                                findViewById<TextView>(R.id.alternateTv)
                                    .setBackgroundResource(R.drawable.shape_ellipse_solid_rectangle_ffebe5_13)
                                return

                            }else if (t.data.lineFlag != null && t.data.lineFlag == "1") {
                                // Queued but not booked: the queue button turns into the outlined
                                // cancel-queue button, and the interaction button is solid only
                                // while both a seat and a personal chance remain.
                                findViewById<TextView>(R.id.alternateTv).text = "取消候补"
                                findViewById<TextView>(R.id.alternateTv)
                                    .setTextColor(ContextCompat.getColor(this@InterviewDetailActivity, R.color.color_f86734))
                                findViewById<TextView>(R.id.alternateTv)
                                    .setBackgroundResource(R.drawable.shape_ellipse_stroke_f86734_13dp)
                                if (t.data.remainAppointNum > 0 && subscribeNumber > 0){
                                    findViewById<TextView>(R.id.interactionTv).text = "预约互动"
                                    findViewById<TextView>(R.id.interactionTv)
                                        .setTextColor(ContextCompat.getColor(this@InterviewDetailActivity, R.color.white))
                                    findViewById<TextView>(R.id.interactionTv)
                                        .setBackgroundResource(R.drawable.shape_ellipse_solid_rectangle_f86734_13)
                                }else{
                                    findViewById<TextView>(R.id.interactionTv).text = "预约互动"
                                    findViewById<TextView>(R.id.interactionTv)
                                        .setTextColor(ContextCompat.getColor(this@InterviewDetailActivity, R.color.white))
                                    findViewById<TextView>(R.id.interactionTv)
                                        .setBackgroundResource(R.drawable.shape_ellipse_solid_rectangle_ffebe5_13)
                                }
                                // Returns so the final queue-button block cannot reset the
                                // cancel-queue label back to the apply label.
                                return

                            }else if(t.data.remainAppointNum > 0 && subscribeNumber > 0){
                                // Neither booked nor queued: solid when booking is possible, pale
                                // otherwise. Both keep the booking label, so the click handler
                                // still runs its own count checks.
                                findViewById<TextView>(R.id.interactionTv).text = "预约互动"
                                findViewById<TextView>(R.id.interactionTv)
                                    .setTextColor(ContextCompat.getColor(this@InterviewDetailActivity, R.color.white))
                                findViewById<TextView>(R.id.interactionTv)
                                    .setBackgroundResource(R.drawable.shape_ellipse_solid_rectangle_f86734_13)
                            } else{
                                findViewById<TextView>(R.id.interactionTv).text = "预约互动"
                                findViewById<TextView>(R.id.interactionTv)
                                    .setTextColor(ContextCompat.getColor(this@InterviewDetailActivity, R.color.white))
                                findViewById<TextView>(R.id.interactionTv)
                                    .setBackgroundResource(R.drawable.shape_ellipse_solid_rectangle_ffebe5_13)
                            }

                            // The queue button is solid only when no seat is left, a queue place
                            // remains and the user has a chance; e.g. remainAppointNum 0,
                            // remainlineNum 2, subscribeNumber 1 gives the solid style, while
                            // remainAppointNum 1 gives the pale one.
                            if(t.data.remainlineNum > 0 && subscribeNumber > 0 && t.data.remainAppointNum <= 0){
                                findViewById<TextView>(R.id.alternateTv).text = "申请候补"
                                findViewById<TextView>(R.id.alternateTv)
                                    .setTextColor(ContextCompat.getColor(this@InterviewDetailActivity, R.color.white))
                                findViewById<TextView>(R.id.alternateTv)
                                    .setBackgroundResource(R.drawable.shape_ellipse_solid_rectangle_f86734_13)

                            }else{
                                findViewById<TextView>(R.id.alternateTv).text = "申请候补"
                                findViewById<TextView>(R.id.alternateTv)
                                    .setTextColor(ContextCompat.getColor(this@InterviewDetailActivity, R.color.white))
                                findViewById<TextView>(R.id.alternateTv)
                                    .setBackgroundResource(R.drawable.shape_ellipse_solid_rectangle_ffebe5_13)

                            }
                        }
                    }
                }

                override fun onFail(e: ApiException?) {
                }
            })
    }

    /**
     * 开课提醒
     */
    private fun lookOrCancel(lesperiodId: String, type: String) {
        // Type 1 turns the reminder on and 2 turns it off. Only turning on shows a success toast;
        // a nonzero code shows the server message instead. The reload that follows re-reads
        // lookFlag, so the switch ends up showing the server's state.
        RetrofitFactory.getFactory().createService().lookOrCancel(lesperiodId, skuId, type)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                override fun onSuccess(t: RespBaseInfo?) {
                    if (t != null && t.code == 0) {
                        if (type.equals("1")) {
                            toast("开启成功，请留意开课提醒消息哦~")
                        }
                    }else if (t?.message != null) {
                        toast(t.message!!)
                    }
                    getUserInteractNumber()
                }
                override fun onFail(e: ApiException?) {
                    if (type.equals("1")) {
                        toast("很抱歉，预约失败，请稍后再试！")
                    }
                }
            })
    }

    /**
     *预约
     */
    private fun appointOrCancel(lesperiodId: String, type: String) {
        // Type 1 books and 2 cancels. InterViewRefresh is posted for every response that reaches
        // onSuccess, even one with a nonzero code, so other subscribers reload; this screen
        // reloads through getUserInteractNumber.
        RetrofitFactory.getFactory().createService().appointOrCancel(lesperiodId, skuId, type)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                override fun onSuccess(t: RespBaseInfo?) {
                    EventBus.getDefault().post(InterViewRefresh())
                    if (t != null && t.code == 0) {
                        if (type.equals("1")) {
                            toast("恭喜您预约成功，请等待上课通知！")
                        }
                    }else if (t?.message != null) {
                        toast(t.message!!)
                    }
                    getUserInteractNumber()
                }
                override fun onFail(e: ApiException?) {
                    if (type.equals("1")) {
                        toast("很抱歉，预约失败，请稍后再试！")
                    }
                }
            })
    }

    /**
     *排队
     */
    private fun lineOrCancel(lesperiodId: String, type: String) {
        // Type 1 joins the queue and 2 leaves it. Unlike appointOrCancel, InterViewRefresh is
        // posted only when code is 0, while the local reload runs for every response.
        RetrofitFactory.getFactory().createService().lineOrCancel(lesperiodId, skuId, type)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                override fun onSuccess(t: RespBaseInfo?) {
                    if (t != null && t.code == 0) {
                        EventBus.getDefault().post(InterViewRefresh())
                        if (type.equals("1")) {
                            toast("恭喜您排队成功，请等待排队结果通知！")
                        }
                    }else if (t?.message != null) {
                        toast(t.message!!)
                    }
                    getUserInteractNumber()
                }
                override fun onFail(e: ApiException?) {
                    if (type.equals("1")) {
                        toast("很抱歉，预约失败，请稍后再试！")
                    }
                }
            })
    }


    /**
     * 获取用户预约互动信息
     */
    var subscribeNumber = 0
    /**
     * Updates subscribeNumber and its label, then loads the detail on both success and failure, so
     * the buttons get styled even when this count is unavailable; subscribeNumber then keeps its
     * previous value, 0 on the first load.
     */
    fun getUserInteractNumber() {
        RetrofitFactory.getFactory().createService().getUserInteractNumber(skuId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<MiniClazzNoticeBean>(this) {
                override fun onSuccess(t: MiniClazzNoticeBean?) {
                    if (t != null && t.code == 0) {
                        // Null or empty data counts as 0; otherwise data is read as a decimal
                        // string, e.g. "3" gives 3 and the label shows 3 followed by the count
                        // suffix.
                        subscribeNumber = if (t.data == null || t.data.length == 0) 0 else Integer.parseInt(t.data)
                        findViewById<TextView>(R.id.interViewNumTv).text = subscribeNumber.toString()+"次"
                    }
                    getMiniClazzDayLesInfoById()
                }
                override fun onFail(e: ApiException?) {
                    getMiniClazzDayLesInfoById()
                }
        })
    }

    /**
     * 显示确认弹框
     */
    fun showInteractDialog(title:String,content:String,tipsTv:String) {
        // Stops repeated taps from stacking dialogs; once dismissed the old dialog is no longer
        // visible, so the next tap builds a fresh one.
        if (cancelInteractDialog != null && cancelInteractDialog!!.isVisible){
            return
        }
        cancelInteractDialog = InterViewSureAndCancelFragment().newInstance(title,content,tipsTv)
        // Not cancelable, so the dialog closes only through its two buttons.
        cancelInteractDialog!!.isCancelable = false
        cancelInteractDialog!!.setDialogListener(object : OnDialogClickListener {
            override fun onLeftClickListener() {
                cancelInteractDialog!!.dismiss()
            }
            override fun onRightClickListener() {
                // dialogType is read at confirm time, holding the value set by the click that
                // opened this dialog. A value outside 1 to 4 sends nothing and leaves the dialog
                // open.
                when(dialogType){
                    1 -> {
                        appointOrCancel(lesperiodId, "1")
                        cancelInteractDialog!!.dismiss()
                    }
                    2 -> {
                        appointOrCancel(lesperiodId, "2")
                        cancelInteractDialog!!.dismiss()
                    }
                    3 -> {
                        lineOrCancel(lesperiodId, "1")
                        cancelInteractDialog!!.dismiss()
                    }
                    4 -> {
                        lineOrCancel(lesperiodId, "2")
                        cancelInteractDialog!!.dismiss()
                    }
                }
            }

        })
        cancelInteractDialog!!.show(supportFragmentManager, "cancelInteractDialog")

    }
}
