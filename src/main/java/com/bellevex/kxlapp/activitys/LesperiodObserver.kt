/*
 * Turns a server reply about one lesson period, opened from the mock exam list, into the next
 * screen or a short toast. The reply's type and status pick a path: a CC replay, a CC live or room
 * login, a mini alert, the SMS login screen or a recorded video player. Every path hands its ids
 * to methods on MockExamListActivity, together with the exam's own courseId and mockExamId. Both
 * callbacks end by dismissing the activity's customeDialog, so the loading dialog closes whatever
 * the outcome.
 * One observer for every screen that enters a lesson (CcLoginActivity); GetLesperiodObserver is its
 * other name. A class detail's screen (built with its skuId) or the messages' (with skuId and the
 * public flag) gets its own form of each login, may enter a lesson of no known status from ten
 * minutes before it begins, and closes its dialog itself.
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
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

typealias GetLesperiodObserver = LesperiodObserver

/**
 * The constructor's courseId and mockExamId belong to the mock exam and are passed on untouched;
 * they are not the lesson id in t.data.id, which the branches below copy into locals that shadow
 * courseId.
 */
class LesperiodObserver private constructor(
    private val activity: CcLoginActivity,
    private val courseId: String?,
    private val mockExamId: String?,
    private val skuId: String?,
    private val isPublic: Boolean?,
    context: Context?
) : BaseObserver<RespCourseLesperiodBean>(context) {
    constructor(activity: CcLoginActivity, courseId: String, mockExamId: String, context: Context?) :
            this(activity, courseId, mockExamId, null, null, context)

    constructor(activity: CcLoginActivity, skuId: String, context: Context?) : this(activity, null, null, skuId, null, context)

    constructor(activity: CcLoginActivity, skuId: String, isPublic: Boolean, context: Context?) :
            this(activity, null, null, skuId, isPublic, context)

    /**
     * Work starts only when the reply is non-null, its code is 0 and data is present; any other
     * reply skips straight to the dialog dismissal at the end.
     */
    override fun onSuccess(t: RespCourseLesperiodBean?) {
        if (t != null && t.code == 0) {
            if (t.data != null) {
                // Types "1", "5", "4" and "6" are routed by status, and type "2" by its video
                // URLs. Any other type launches nothing and only closes the dialog.
                if (t.data.type == "1" || t.data.type == "5" || t.data.type == "4" || t.data.type == "6") {
                    // A null status gets the same toast as an unmatched status in the else branch.
                    val status = if (mockExamId == null && t.data.status != "20" && t.data.status != "30" &&
                        t.data.status != "40" && isOpen(t.data.beginDate)) "20" else t.data?.status
                    if (status != null) {
                        when (status) {
                            "40" -> {
                                // The replay path needs a non-empty urlLivePlayback; a null or
                                // empty URL shows the same toast as status "30".
                                if (t.data?.urlLivePlayback != null && t.data?.urlLivePlayback!!.isNotEmpty()) {
                                    // With no user the replay is not opened: loginType is set to
                                    // 1 and the SMS login screen starts, so the user has to open
                                    // the lesson again after logging in.
                                    if (App.instance.user == null) {
                                        App.instance.loginType = 1
                                        activity.startActivity(
                                            Intent(activity, SmsLoginActivity::class.java)
                                        )
                                    } else {
                                        // Each id is read by its query name from the playback URL,
                                        // and a missing name gives an empty string. For example,
                                        // "...?roomid=r1&userid=u9" yields roomId "r1", userId
                                        // "u9" and empty liveId and recordId.
                                        var userId = Uri.parse(t.data?.urlLivePlayback).getQueryParameter("userid") ?: ""
                                        var roomId = Uri.parse(t.data?.urlLivePlayback).getQueryParameter("roomid") ?: ""
                                        var liveId = Uri.parse(t.data?.urlLivePlayback).getQueryParameter("liveid") ?: ""
                                        var recordId = Uri.parse(t.data?.urlLivePlayback).getQueryParameter("recordid") ?: ""
                                        // ccToken comes from the App singleton and falls back to
                                        // an empty string; the role "1" room path at 88 does not
                                        // use it.
                                        var ccToken = App.instance.ccToken ?: ""
                                        var teacherId = ""
                                        if (t.data?.teacherId != null) {
                                            teacherId = t.data!!.teacherId
                                        }
                                        // This local courseId is the lesson id; the exam's id
                                        // still travels as this.courseId in the last arguments.
                                        var courseId = t.data!!.id
                                        var courseName = t.data!!.name
                                        // Types "1" and "5" give live "1", and types "4" and "6"
                                        // give "2". No other type reaches this point because of
                                        // the check at 25.
                                        var live =
                                            if (t.data!!.type == "1" || t.data!!.type == "5") {
                                                "1"
                                            } else {
                                                "2"
                                            }
                                        replay(
                                            userId ?: "",
                                            roomId ?: "",
                                            liveId ?: "",
                                            recordId ?: "",
                                            ccToken ?: "",
                                            teacherId ?: "",
                                            courseId ?: "",
                                            courseName ?: "",
                                            live ?: ""
                                        )
                                    }
                                } else {
                                    ToastUtil.showShort(activity, "回放生成中,请稍后重试")
                                }
                            }
                            "30" -> {
                                ToastUtil.showShort(activity, "回放生成中,请稍后重试")
                            }
                            "20" -> {
                                // The student URL is parsed once and shared by every sub-branch
                                // below.
                                var urlLiveStudent = Uri.parse(
                                    t.data?.urlLiveStudent
                                )
                                // Types "4" and "6" are split further by role and watchType, while
                                // types "1" and "5" go straight to loginToCcLive at 133.
                                if (t.data!!.type == "4" || t.data!!.type == "6") {
                                    // Role "1" joins through loginToCcRoom with only room, user,
                                    // teacher and lesson ids, plus the exam ids.
                                    if (t.data!!.role == "1") {
                                        var roomId =
                                            urlLiveStudent.getQueryParameter("roomid") ?: ""
                                        var userId =
                                            urlLiveStudent.getQueryParameter("userid") ?: ""
                                        var teacherId = ""
                                        if (t.data?.teacherId != null) {
                                            teacherId = t.data!!.teacherId
                                        }
                                        var courseId = t.data!!.id
                                        var courseName = t.data!!.name
                                        room(
                                            roomId ?: "",
                                            userId ?: "",
                                            teacherId ?: "",
                                            courseId ?: "",
                                            courseName ?: ""
                                        )
                                    } else {
                                        // For other roles, watchType "2" only shows
                                        // AlertMiniFragment and joins no room.
                                        if (t.data!!.watchType != null && t.data!!.watchType == "2") {
                                            var fragment = AlertMiniFragment().newInstance()
                                            fragment!!.show(
                                                activity.supportFragmentManager,
                                                "AlertMiniFragment"
                                            )
                                        } else {
                                            var roomId =
                                                urlLiveStudent.getQueryParameter("roomid") ?: ""
                                            var userId =
                                                urlLiveStudent.getQueryParameter("userid") ?: ""
                                            var ccToken = App.instance.ccToken ?: ""
                                            var teacherId = ""
                                            if (t.data?.teacherId != null) {
                                                teacherId = t.data!!.teacherId
                                            }
                                            var courseId = t.data!!.id
                                            // The boolean is true on this path for types "4" and
                                            // "6", and false in the matching call at 133 for types
                                            // "1" and "5". Otherwise the arguments are built the
                                            // same way.
                                            live(
                                                roomId ?: "",
                                                userId ?: "",
                                                ccToken ?: "",
                                                teacherId ?: "",
                                                courseId ?: "", true
                                            )
                                        }
                                    }
                                } else {
                                    var roomId = urlLiveStudent.getQueryParameter("roomid") ?: ""
                                    var userId = urlLiveStudent.getQueryParameter("userid") ?: ""
                                    var ccToken = App.instance.ccToken ?: ""
                                    var teacherId = ""
                                    if (t.data?.teacherId != null) {
                                        teacherId = t.data!!.teacherId
                                    }
                                    var courseId = t.data!!.id
                                    live(
                                        roomId ?: "",
                                        userId ?: "",
                                        ccToken ?: "",
                                        teacherId ?: "",
                                        courseId ?: "", false
                                    )
                                }
                            }
                            else -> {
                                // Any status other than "40", "30" or "20" shows the not-yet-live
                                // toast.
                                ToastUtil.showShort(activity, if (mockExamId != null) "还未到达直播时间~" else "老师还未开课，请等待")
                            }
                        }
                    } else {
                        ToastUtil.showShort(activity, if (mockExamId != null) "还未到达直播时间~" else "老师还未开课，请等待")
                    }
                } else if (t.data!!.type == "2") {
                    // Type "2" builds the quality list in a fixed order of 标清, 高清 and 原画, adding
                    // an entry only when its URL is non-null and non-empty. So a reply with only
                    // urlVideoHd set yields one entry titled 高清.
                    var qualityList: ArrayList<QualityBean> = ArrayList()
                    //清晰度
                    if (t.data!!.urlVideoBd != null && t.data!!.urlVideoBd.length > 0) {
                        var bean = QualityBean()
                        bean.url = t.data?.urlVideoBd
                        bean.title = "标清"
                        qualityList.add(bean)
                    }
                    if (t.data!!.urlVideoHd != null && t.data!!.urlVideoHd.length > 0) {
                        var bean = QualityBean()
                        bean.url = t.data?.urlVideoHd
                        bean.title = "高清"
                        qualityList.add(bean)
                    }
                    if (t.data!!.urlVideoSource != null && t.data!!.urlVideoSource.length > 0) {
                        var bean = QualityBean()
                        bean.url = t.data?.urlVideoSource
                        bean.title = "原画"
                        qualityList.add(bean)
                    }
                    // With an empty list nothing is recorded or opened. Otherwise
                    // submitUserLespriodRecord runs first, and then RePlayRecordingActivity starts
                    // with the whole list under "url", the lesson id as relationId, examType "1"
                    // and isMock true.
                    if (qualityList.isNotEmpty()) {
                        if (mockExamId != null) activity.submitUserLespriodRecord(courseId, mockExamId)
                        activity.startActivity(
                            Intent(
                                activity,
                                RePlayRecordingActivity::class.java
                            )
                                .putExtra("url", qualityList)
                                .putExtra("relationId", t.data!!.id)
                                .putExtra("examType", "1")
                                .putExtra("title", t.data!!.name)
                                .putExtra("isMock", mockExamId != null)
                                .putExtra("skuId", skuId)
                        )
                    }
                }
            }
        }
        // This runs after every success path, including a non-zero code or null data, so the
        // dialog never stays open after a reply arrives.
        if (skuId == null || isPublic != null) activity.customeDialog?.dismiss()
    }

    override fun onFail(e: ApiException) {
        // A failed request only closes the dialog; this observer shows no message of its own.
        if (skuId == null || isPublic != null) activity.customeDialog?.dismiss()
    }

    /** Entry is allowed from ten minutes before the lesson begins. */
    private fun isOpen(beginDate: String): Boolean {
        val sim = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val cal = Calendar.getInstance()
        cal.time = sim.parse(sim.format(Date(App.getInstance().time)))
        cal.add(Calendar.MINUTE, 10)
        return cal.time.time >= sim.parse(beginDate).time
    }

    private fun live(roomId: String, userId: String, viewerToken: String, teacherId: String, lesperiodId: String, isMiniClass: Boolean) {
        if (mockExamId != null) activity.loginToCcLive(roomId, userId, viewerToken, teacherId, lesperiodId, isMiniClass, courseId!!, mockExamId)
        else if (isPublic != null) activity.loginToCcLive(roomId, userId, viewerToken, teacherId, lesperiodId, skuId!!, isPublic, isMiniClass)
        else activity.loginToCcLive(roomId, userId, viewerToken, teacherId, lesperiodId, skuId!!, isMiniClass)
    }

    private fun room(roomId: String, userAcount: String, teacherId: String, lesperiodId: String, classTitle: String) {
        if (mockExamId != null) activity.loginToCcRoom(roomId, userAcount, teacherId, lesperiodId, classTitle, courseId!!, mockExamId)
        else if (isPublic != null) activity.loginToCcRoom(roomId, userAcount, teacherId, lesperiodId, classTitle, skuId!!)
        else activity.loginToCcRoom(roomId, userAcount, teacherId, lesperiodId, classTitle)
    }

    private fun replay(userId: String, roomId: String, liveId: String, recordId: String, viewerToken: String, teacherId: String,
                       relationId: String, title: String, examType: String) {
        if (mockExamId != null) activity.loginToCcReplay(userId, roomId, liveId, recordId, viewerToken, teacherId, relationId, title, examType, courseId!!, mockExamId)
        else if (isPublic != null) activity.loginToCcReplay(userId, roomId, liveId, recordId, viewerToken, teacherId, relationId, skuId!!, title, isPublic, examType)
        else activity.loginToCcReplay(userId, roomId, liveId, recordId, viewerToken, teacherId, relationId, skuId!!, title, examType)
    }
}
