/*
 * Turns a lesson-period response into the next user action in MyClassDetailActivity, choosing it
 * from the lesson's type, status, role and watch type. The constructor keeps the activity and SKU
 * id. onSuccess reads the response once and routes it. Types "1", "4", "5" and "6" go to
 * loginToCcRoom, loginToCcLive or loginToCcReplay, with room and user ids taken from query
 * parameters of the lesson URLs. Type "2" builds a list of video qualities and opens
 * RePlayRecordingActivity. Token, logged-in user and current time come from the shared App
 * instance, so they must be set before a response arrives.
 */
package com.bellevex.kxlapp.activitys

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.bellevex.kxlapp.App
import com.bellevex.kxlapp.entity.QualityBean
import com.bellevex.kxlapp.entity.RespCourseLesperiodBean
import com.bellevex.kxlapp.fragments.dialog.AlertMiniFragment
import com.bellevex.kxlapp.utils.ToastUtil
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.exception.ApiException

import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class LesperiodObserver : BaseObserver<RespCourseLesperiodBean> {
    /**
     * Target for every navigation, dialog and toast this observer triggers. All of them run
     * against this activity, never against the context handed to the base class.
     */
    private val activity: MyClassDetailActivity
    /**
     * SKU id passed through unchanged to loginToCcLive, loginToCcReplay and the
     * RePlayRecordingActivity extras. loginToCcRoom is the only target that does not receive it.
     */
    private val skuId: String

    /**
     * The nullable context goes only to BaseObserver, while the activity and SKU id are stored for
     * use in onSuccess.
     */
    constructor(
        activity: MyClassDetailActivity,
        skuId: String,
        context: Context?
    ) : super(context) {
        this.activity = activity
        this.skuId = skuId
    }

    /**
     * Acts only when the body is non-null, code is 0 and data is non-null. Any other response, or
     * a type outside "1", "2", "4", "5" and "6", ends silently with no toast or navigation.
     */
    override fun onSuccess(t: RespCourseLesperiodBean?) {
        if (t != null) {
            if (t.code == 0) {
                if (t.data != null) {
                    if (t.data.type == "1" || t.data.type == "5" || t.data.type == "4" || t.data.type == "6") {
                        // Parsed once from urlLiveStudent and shared by status "20" and the
                        // default branch. A missing roomid or userid parameter is passed on as an
                        // empty string rather than null.
                        val uri = Uri.parse(t.data?.urlLiveStudent)
                        when (t.data?.status) {
                            "20" -> {
                                // Types "4" and "6" split on role: role "1" joins through
                                // loginToCcRoom with the lesson name and no token. Other roles
                                // join through loginToCcLive with the final flag true. Types "1"
                                // and "5" join through loginToCcLive with the flag false.
                                if (t.data.type == "4" || t.data.type == "6") {
                                    if (t.data.role == "1") {
                                        activity.loginToCcRoom(
                                            uri.getQueryParameter("roomid") ?: "",
                                            uri.getQueryParameter("userid") ?: "",
                                            if (t.data.teacherId != null) t.data.teacherId else "",
                                            t.data.id,
                                            t.data.name
                                        )
                                    } else {
                                        // A watchType of "2" shows the AlertMiniFragment dialog
                                        // and does not join the lesson at all.
                                        if (t.data.watchType != null &&  t.data.watchType== "2") {
                                            val dialog: AlertMiniFragment =
                                                AlertMiniFragment().newInstance()!!
                                            dialog.show(
                                                activity.supportFragmentManager!!,
                                                "AlertMiniFragment"
                                            )
                                        } else {
                                            activity.loginToCcLive(
                                                uri.getQueryParameter("roomid") ?: "",
                                                uri.getQueryParameter("userid") ?: "",
                                                App.getInstance().ccToken ?: "",
                                                if (t.data.teacherId != null) t.data.teacherId else "",
                                                t.data.id,
                                                skuId,
                                                true
                                            )
                                        }
                                    }
                                } else {
                                    activity.loginToCcLive(
                                        uri.getQueryParameter("roomid") ?: "",
                                        uri.getQueryParameter("userid") ?: "",
                                        App.getInstance().ccToken ?: "",
                                        if (t.data.teacherId != null) t.data.teacherId else "",
                                        t.data.id,
                                        skuId,
                                        false
                                    )
                                }
                            }
                            "40" -> {
                                // The empty-URL check comes first and returns early, so a user
                                // without a playback link sees the toast instead of being sent to
                                // the login screen.
                                if (t.data?.urlLivePlayback == null || t.data.urlLivePlayback.isEmpty()) {
                                    ToastUtil.showShort(activity, "回放生成中,请稍后重试")
                                    return
                                }
                                // With no user, the login type is set to 1 and SmsLoginActivity
                                // opens. The method then returns without starting replay, so
                                // replay does not resume by itself after logging in.
                                if (App.getInstance().user == null) {
                                    App.getInstance().setLoginType(1)
                                    activity.startActivity(
                                        Intent(
                                            activity,
                                            SmsLoginActivity::class.java
                                        )
                                    )
                                    return
                                }
                                val uri2 = Uri.parse(t.data.urlLivePlayback)
                                // The replay ids come from the playback URL in the order userid,
                                // roomid, liveid, recordid. Note that userid comes before roomid
                                // here, which is the reverse of the live calls. The final argument
                                // is "1" for types "1" and "5" and "2" for types "4" and "6".
                                activity.loginToCcReplay(
                                    uri2.getQueryParameter("userid") ?: "",
                                    uri2.getQueryParameter("roomid") ?: "",
                                    uri2.getQueryParameter("liveid") ?: "",
                                    uri2.getQueryParameter("recordid") ?: "",
                                    App.getInstance().ccToken ?: "",
                                    if (t.data.teacherId != null) t.data.teacherId else "",
                                    t.data.id,
                                    skuId,
                                    t.data.name,
                                    if (t.data.type == "1") "1" else if (t.data.type == "5") "1" else "2"
                                )
                            }
                            "30" -> ToastUtil.showShort(activity, "回放生成中,请稍后重试")
                            else -> {
                                // Covers every other status, including null. Formatting App time
                                // to seconds and parsing it back drops the milliseconds, so both
                                // dates compare at one-second precision.
                                val sim = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                                val date = sim.parse(sim.format(Date(App.getInstance().time)))
                                // beginDate must use the same "yyyy-MM-dd HH:mm:ss" pattern. If
                                // its start cannot be parsed, SimpleDateFormat.parse throws
                                // ParseException.
                                val bDate = sim.parse(t.data.beginDate)
                                // Entry is allowed from ten minutes before the lesson begins
                                val cal = Calendar.getInstance()
                                cal.time = date
                                cal.add(Calendar.MINUTE, 10)
                                val ctime = cal.getTime()
                                // Example: with beginDate 10:00:00 and the current time 09:50:00,
                                // ctime is 10:00:00, which passes. At 09:49:59, ctime is 09:59:59,
                                // which is earlier than the begin time, so the toast is shown.
                                if (ctime.time >= bDate.time) {
                                    // Once the time check passes, routing is identical to status
                                    // "20": room for role "1", the dialog for watchType "2",
                                    // otherwise live with the flag set by type.
                                    if (t.data.type == "4" || t.data.type == "6") {
                                        if (t.data.role == "1") {
                                            activity.loginToCcRoom(
                                                uri.getQueryParameter("roomid") ?: "",
                                                uri.getQueryParameter("userid") ?: "",
                                                if (t.data.teacherId != null) t.data.teacherId else "",
                                                t.data.id,
                                                t.data.name
                                            )
                                        } else {
                                            if (t.data.watchType != null &&  t.data.watchType== "2") {
                                                val dialog: AlertMiniFragment =
                                                    AlertMiniFragment().newInstance()!!
                                                dialog.show(
                                                    activity.supportFragmentManager!!,
                                                    "AlertMiniFragment"
                                                )
                                            } else {
                                                activity.loginToCcLive(
                                                    uri.getQueryParameter("roomid") ?: "",
                                                    uri.getQueryParameter("userid") ?: "",
                                                    App.getInstance().ccToken ?: "",
                                                    if (t.data.teacherId != null) t.data.teacherId else "",
                                                    t.data.id,
                                                    skuId,
                                                    true
                                                )
                                            }
                                        }
                                    } else {
                                        activity.loginToCcLive(
                                            uri.getQueryParameter("roomid") ?: "",
                                            uri.getQueryParameter("userid") ?: "",
                                            App.getInstance().ccToken ?: "",
                                            if (t.data.teacherId != null) t.data.teacherId else "", t.data.id,
                                            skuId,
                                            false
                                        )
                                    }
                                } else {
                                    // Shown when more than ten minutes remain before beginDate.
                                    // Nothing else happens, so the user has to trigger the request
                                    // again later.
                                    ToastUtil.showShort(activity, "老师还未开课，请等待")
                                }
                            }
                        }
                    } else if (t.data?.type == "2") {
                        // Qualities are added in fixed order: "标清" from urlVideoBd, "高清" from
                        // urlVideoHd, then "原画" from urlVideoSource. Each one is added only when
                        // its URL is non-empty. For example, only HD and source URLs give a
                        // two-item list starting with "高清".
                        val list = ArrayList<QualityBean>()
                        if (t.data.urlVideoBd != null && t.data.urlVideoBd.length > 0) {
                            val b = QualityBean()
                            b.url = t.data.urlVideoBd
                            b.title = "标清"
                            list.add(b)
                        }
                        if (t.data.urlVideoHd != null && t.data.urlVideoHd.length > 0) {
                            val h = QualityBean()
                            h.url = t.data.urlVideoHd
                            h.title = "高清"
                            list.add(h)
                        }
                        if (t.data.urlVideoSource != null && t.data.urlVideoSource.length > 0) {
                            val s = QualityBean()
                            s.url = t.data.urlVideoSource
                            s.title = "原画"
                            list.add(s)
                        }
                        // With no usable URL the list stays empty and nothing opens. Otherwise the
                        // whole list travels as one Serializable extra under "url", with examType
                        // fixed at "1".
                        if (list.isNotEmpty()) {
                            activity.startActivity(
                                Intent(activity, RePlayRecordingActivity::class.java)
                                    .putExtra("url", list as Serializable)
                                    .putExtra("relationId", t.data.id)
                                    .putExtra("title", t.data.name)
                                    .putExtra("examType", "1")
                                    .putExtra("skuId", skuId)
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * A failed request produces no toast, dialog or navigation from this observer.
     */
    override fun onFail(e: ApiException) {}
}
