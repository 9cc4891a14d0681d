/*
 * Shows a list of today's courses passed in by intent and lets the user enter one once it is close
 * to starting. Items come from the "alertList" extra, both at creation and when a new intent
 * reaches the running activity, and fill a shared list that backs the adapter. A chosen item is
 * sent by its type and role to one of three paths: a direct live-room login, a small-class session
 * request followed by a room join, or a watch-status check that either shows a dialog or goes on
 * to the live login. Each network or SDK step shows the wait dialog, and a successful entry opens
 * the next screen and closes this one.
 */
package com.bellevex.kxlapp.activitys

import android.content.Intent
import android.net.Uri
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
import com.bokecc.sskt.base.CCAtlasClient
import com.bokecc.sskt.base.bean.CCInteractBean
import com.bokecc.sskt.base.callback.CCAtlasCallBack
import com.bellevex.kxlapp.App
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.kxlapp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.kxlapp.entity.CcSessionBean
import com.bellevex.kxlapp.entity.RespCourseLesperiodBean
import com.bellevex.kxlapp.entity.RespTodayCourseBean
import com.bellevex.kxlapp.fragments.dialog.AlertMiniFragment
import com.bellevex.kxlapp.utils.ButtonUtils
import com.bellevex.kxlapp.utils.ToastUtil
import com.bellevex.kxlapp.utils.ToolUtils
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException
import com.bellevex.kxlapp.views.loadingview.CustomWaitDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.ArrayList

import kotlinx.android.synthetic.main.pop_alert_course.*

class AlertActivity : BaseActivity(), AdapterView.OnItemClickListener {
    // Wait dialog shown for the whole of each login or request and dismissed on every success or
    // failure callback shown here.
    var customeDialog: CustomWaitDialog? = null
    // Backs the adapter and is indexed by click position, so it must be refreshed into the adapter
    // after every change to keep positions matching.
    var alertList = ArrayList<RespTodayCourseBean.DataBean>()
    private lateinit var alertAdapter: BaseRecyclerAdapter<RespTodayCourseBean.DataBean>

    override fun initImmersionBar() {
        super.initImmersionBar()
        // Light status bar icons over a tinted bar colour.
        mImmersionBar?.statusBarDarkFont(false)?.statusBarColor(R.color.color_20000000)?.init()
    }

    override fun initView() {
        customeDialog = CustomWaitDialog(this, false);
        // Rows show start time, title and a fixed "直播中" label whatever the course's state.
        alertAdapter = object : BaseRecyclerAdapter<RespTodayCourseBean.DataBean>(alertList, R.layout.item_main_today_course, this) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: RespTodayCourseBean.DataBean?, position: Int) {
                // ToolUtils.dateToHm formats the begin date; a null date or name shows an empty
                // string.
                holder?.text(R.id.startTimeTv, if (model?.beginDate != null) ToolUtils.dateToHm(model.beginDate) else "")
                holder?.text(R.id.courseTitleTv, if (model?.name != null) model.name else "")
                holder?.text(R.id.courseStateTv, "直播中")
            }
        }
        alertRl.layoutManager = LinearLayoutManager(this)
        alertRl.adapter = alertAdapter
    }

    override fun initListener() {
        closeIv.setOnClickListener(this)
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, l: Long) {
        // Repeated taps within the double-click window are ignored so one tap cannot start two
        // logins.
        if (ButtonUtils.isFastDoubleClick()) {
            return
        } else {
            // beginDate must match this pattern, or parse throws.
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val date = sdf.parse(alertList[position].beginDate)
            // Entry opens ten minutes before start: for a begin of 10:00:00, at 09:51 curTime is
            // 10:01 and entry goes ahead, but at 09:49 curTime is 09:59 and the wait toast is
            // shown.
            val curTime = App.getInstance().time + 10 * 60 * 1000
            if (curTime >= date.time) {
                // roomid and userid are read from the student live URL's query, falling back to an
                // empty string when absent.
                val uri = Uri.parse(alertList[position].urlLiveStudent)
                if (alertList[position].type == "1" || alertList[position].type == "5") {//大班课
                    // skuId is forced non-null here, so a null skuId throws; teacherId falls back
                    // to an empty string. isMiniClass false marks this as the direct live path.
                    loginToCcLive(uri.getQueryParameter("roomid")
                            ?: "", uri.getQueryParameter("userid") ?: "", App.getInstance()?.ccToken
                            ?: "", if (alertList[position].teacherId != null) alertList[position].teacherId else "", alertList[position]?.id, alertList[position]?.skuId!!, false)
                } else if (alertList[position].type == "4" || alertList[position].type == "6") {//小班课
                    // Role "1" joins the interactive room; any other role first checks the watch
                    // status. Types other than 1, 4, 5 and 6 do nothing.
                    if (alertList[position].role == "1") {
                        loginToCcRoom(uri.getQueryParameter("roomid")
                                ?: "", uri.getQueryParameter("userid")
                                ?: "", if (alertList[position].teacherId != null) alertList[position].teacherId else "", alertList[position]?.id, alertList[position]?.name, alertList[position]?.skuId!!);
                    } else {
                        // id is forced non-null before the request.
                        getLesperiod(alertList[position]?.id!!, position, uri)
                    }
                }
            } else {
                ToastUtil.showShort(this, "老师还未开课，请等待")
            }
        }
    }

    override fun initData() {
        if (intent.hasExtra("alertList")) {
            alertList.clear()
            // The list is cleared and refilled, not appended, so the extra fully replaces what is
            // shown.
            alertList.addAll(intent.getParcelableArrayListExtra("alertList"))
            alertAdapter.refresh(alertList)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            // Same replacement as initData, for an intent delivered to the already running
            // activity.
            if (intent.hasExtra("alertList")) {
                alertList.clear()
                alertList.addAll(intent.getParcelableArrayListExtra("alertList"))
                alertAdapter.refresh(alertList)
            }
        }
    }


    override fun getContentView(): Int = R.layout.pop_alert_course

    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.closeIv -> finish()
        }
    }

    /**
     * 获取用户对应课程观看状态
     */
    private fun getLesperiod(id: String, position: Int, uri: Uri) {
        // Asks the server how this user may watch the lesson; bindToLifecycle drops the result if
        // the activity's lifecycle ends first.
        customeDialog?.show()
        RetrofitFactory.getFactory().createService().getLesperiod(id).compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespCourseLesperiodBean>(this) {
                    override fun onSuccess(t: RespCourseLesperiodBean?) {
                        if (t != null && t?.code == 0) {
                            if (t?.data != null) {
                                // watchType "2" only shows AlertMiniFragment and does not log in;
                                // any other value, including null, goes on to the live login with
                                // isMiniClass true.
                                if (t?.data?.watchType != null && t?.data?.watchType == "2") {
                                    AlertMiniFragment().newInstance().show(supportFragmentManager, "AlertMiniFragment")
                                } else {
                                    loginToCcLive(uri.getQueryParameter("roomid")
                                            ?: "", uri.getQueryParameter("userid")
                                            ?: "", App.getInstance()?.ccToken
                                            ?: "", if (alertList[position].teacherId != null) alertList[position].teacherId else "", alertList[position]?.id, alertList[position]?.skuId!!, true)
                                    return
                                }
                            }
                        }
                        // Reached on every success response except one that goes on to the live
                        // login, which dismisses the dialog itself.
                        customeDialog?.dismiss()
                    }

                    override fun onFail(e: ApiException?) {
                        customeDialog?.dismiss()
                    }
                })
    }

    override fun onBackPressed() {
        // Back simply closes the screen.
        finish()
    }

    // Logs in to the live room with the SDK, and on success opens LiveActivity with the room,
    // user, teacher, lesson, sku and mini-class extras, then closes this screen.
    fun loginToCcLive(roomId: String, userId: String, viewerToken: String, teacherId: String, lesperiodId: String?, skuId: String, isMiniClass: Boolean) {
        customeDialog?.show()
        val info = LoginInfo()
        info.roomId = roomId
        info.userId = userId
        // Viewer name is the current user's nickname, or an empty string when there is no user or
        // nickname.
        info.setViewerName(if (App.getInstance()?.user != null && App.getInstance()?.user?.nickname != null) App.getInstance()?.user?.nickname else "");
        info.setViewerToken(viewerToken)
        DWLive.getInstance().startLogin(info, object : DWLiveLoginListener {
            override fun onLogin(templateInfo: TemplateInfo, viewer: Viewer, roomInfo: RoomInfo, publishInfo: PublishInfo) {
                startActivity(Intent(this@AlertActivity, LiveActivity::class.java).putExtra("teacherId", teacherId).putExtra("roomId", roomId).putExtra("userId", userId).putExtra("lesperiodId", lesperiodId).putExtra("isMiniClass", isMiniClass).putExtra("skuId", skuId))
                customeDialog?.dismiss()
                finish();
            }

            override fun onException(e: DWLiveException) {
                // The dialog and toast are wrapped in runOnUiThread so they run on the main
                // thread; the toast shows the SDK exception's message.
                runOnUiThread {
                    customeDialog?.dismiss()
                    ToastUtil.showShort(App.getInstance(), e.localizedMessage)
                }
            }
        })
    }

    /**
     * 小班课创建session
     */
    fun loginToCcRoom(roomId: String, userAcount: String, teacherId: String, lesperiodId: String?, classTitle: String?, skuId: String) {
        customeDialog?.show()
        // Requests a session id for the room using the user's nickname and ccToken; a join is only
        // attempted when code is 0 and data is present.
        RetrofitFactory.getFactory().createService().yunCreateSessionid("1", if (App.getInstance()?.user != null && App.getInstance()?.user?.nickname != null) App.getInstance()?.user?.nickname else "", App.getInstance()?.ccToken, "1", roomId).compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<CcSessionBean>(this) {
                    override fun onSuccess(t: CcSessionBean?) {
                        if (t != null && t?.code == 0) {
                            if (t?.data != null) {
                                runOnUiThread {
                                    // Joins the room with the returned session id and userAcount;
                                    // runOnUiThread posts the join to the main thread.
                                    CCAtlasClient.getInstance().join(roomId, t?.data?.sessionid, userAcount, "HB", false, object : CCAtlasCallBack<CCInteractBean> {
                                        override fun onSuccess(ccInteractBean: CCInteractBean?) {
                                            // On join, ClassRoomActivity gets teacher, title,
                                            // lesson and sku extras, and this screen closes.
                                            startActivity(Intent(this@AlertActivity, ClassRoomActivity::class.java).putExtra("teacherId", teacherId).putExtra("classTitle", classTitle).putExtra("lesperiodId", lesperiodId).putExtra("skuId", skuId))
                                            customeDialog?.dismiss()
                                            finish()
                                        }

                                        override fun onFailure(errCode: Int, errMsg: String?) {
                                            // A failed join only hides the dialog, with no
                                            // message, leaving the list open to try again.
                                            customeDialog?.dismiss()
                                        }

                                    })
                                }
                                return
                            }
                        }
                        customeDialog?.dismiss()
                    }

                    override fun onFail(e: ApiException?) {
                        // A request error hides the dialog; the BaseObserver given this activity
                        // receives the error.
                        customeDialog?.dismiss()
                    }
                })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses any dialog still showing so its window is not left behind after the activity
        // is destroyed.
        customeDialog?.dismiss()
    }
}
