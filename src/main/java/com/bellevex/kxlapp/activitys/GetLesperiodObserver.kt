/*
 * Handles the lesson-period reply for the mock-exam sign screen and sends the user to the matching
 * player through MockExamSignActivity. A reply with code 0 is split first by data.type, then, for
 * types 1, 4, 5 and 6, by data.status. Type 2 builds a quality list and opens
 * RePlayRecordingActivity. Room and user ids come from query parameters of URLs in the reply, and
 * the constructor's id and mockExamId are passed on to every activity call. On success or failure,
 * the activity's customeDialog is dismissed.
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

/**
 * The id and mockExamId values are not read from the reply; they are only passed on unchanged to
 * the activity's login and record methods.
 */
class GetLesperiodObserver(
    private val activity: MockExamSignActivity,
    private val id: String,
    private val mockExamId: String,
    context: Context?
) : BaseObserver<RespCourseLesperiodBean>(context) {
    /**
     * t may be null; a null reply, a nonzero code or null data skips every branch and falls
     * through to the dialog dismissal.
     */
    override fun onSuccess(t: RespCourseLesperiodBean?) {
        val data = t?.data
        if (t != null && t.code == 0) {
            if (data != null) {
                // Any type outside 1, 2, 4, 5 and 6 opens nothing; only the dialog is dismissed.
                if (data.type == "1" || data.type == "5" || data.type == "4" || data.type == "6") {
                    // Status "20" joins from urlLiveStudent, "40" replays from urlLivePlayback,
                    // and "30" or any other value only shows a toast.
                    when (data.status) {
                        "20" -> {
                            // Every branch of "20" reads its room and user ids from this one URI;
                            // a missing parameter becomes an empty string rather than null.
                            val uri = Uri.parse(data.urlLiveStudent)
                            when (data.type) {
                                "1", "5" -> {
                                    val roomId = uri.getQueryParameter("roomid") ?: ""
                                    val userId = uri.getQueryParameter("userid") ?: ""
                                    val nickName = App.getInstance().ccToken ?: ""
                                    val zegoToken = data.teacherId ?: ""
                                    val playId = data.id
                                    // The false flag sets types 1 and 5 apart from the type 4/6
                                    // fallback below, which makes the same call with true; the
                                    // nickname falls back to an empty string, and data.teacherId
                                    // goes in the zegoToken slot.
                                    activity.loginToCcLive(
                                        roomId,
                                        userId,
                                        nickName,
                                        zegoToken,
                                        playId,
                                        false,
                                        id,
                                        mockExamId
                                    )
                                }
                                "4", "6" -> if (data.role == "1") {
                                    // Role "1" is checked first, so it takes priority over
                                    // watchType; this call takes no nickname or flag but adds
                                    // data.name as content.
                                    val roomId = uri.getQueryParameter("roomid") ?: ""
                                    val userId = uri.getQueryParameter("userid") ?: ""
                                    val zegoToken = data.teacherId ?: ""
                                    val playId = data.id
                                    val content = data.name
                                    activity.loginToCcRoom(
                                        roomId,
                                        userId,
                                        zegoToken,
                                        playId,
                                        content,
                                        id,
                                        mockExamId
                                    )
                                } else if (data.watchType != null && data.watchType == "2") {
                                    // With watchType "2" and a role other than "1", only the
                                    // AlertMiniFragment dialog is shown and no room is joined.
                                    val alertFragment = AlertMiniFragment().newInstance()
                                    alertFragment!!.show(
                                        activity.supportFragmentManager!!, "AlertMiniFragment"
                                    )
                                } else {
                                    // Example: type "4", role "0", watchType "1" lands here and
                                    // calls loginToCcLive with true; a null watchType also lands
                                    // here.
                                    val roomId = uri.getQueryParameter("roomid") ?: ""
                                    val userId = uri.getQueryParameter("userid") ?: ""
                                    val nickName = App.getInstance().ccToken ?: ""
                                    val zegoToken = data.teacherId ?: ""
                                    val playId = data.id
                                    activity.loginToCcLive(
                                        roomId,
                                        userId,
                                        nickName,
                                        zegoToken,
                                        playId,
                                        true,
                                        id,
                                        mockExamId
                                    )
                                }
                            }
                        }
                        "30" -> ToastUtil.showShort(activity, "回放生成中,请稍后重试")
                        "40" ->
                            if (!data.urlLivePlayback.isNullOrEmpty()) {
                                // Replay needs a non-null user; without one, loginType is set to
                                // 1 and SmsLoginActivity opens instead, and no replay starts.
                                if (App.getInstance().user == null) {
                                    App.getInstance().loginType = 1
                                    val intentLogin = Intent(activity, SmsLoginActivity::class.java)
                                    activity.startActivity(intentLogin)
                                } else {
                                    // The liveid parameter is read into livehd; all four
                                    // parameters default to empty strings when absent.
                                    val uri = Uri.parse(data.urlLivePlayback)
                                    val userId = uri.getQueryParameter("userid") ?: ""
                                    val roomId = uri.getQueryParameter("roomid") ?: ""
                                    val livehd = uri.getQueryParameter("liveid") ?: ""
                                    val recordId = uri.getQueryParameter("recordid") ?: ""
                                    val nickName = App.getInstance().ccToken ?: ""
                                    val zegoToken = data.teacherId ?: ""
                                    val playId = data.id
                                    val content = data.name
                                    // 类型 1、5 传 "1",其余传 "2"
                                    val type =
                                        if (data.type == "1" || data.type == "5") "1"
                                        else "2"
                                    // Here userId comes before roomId, unlike the live calls; type
                                    // is "1" for types 1 and 5 and "2" for 4 and 6.
                                    activity.loginToCcReplay(
                                        userId,
                                        roomId,
                                        livehd,
                                        recordId,
                                        nickName,
                                        zegoToken,
                                        playId,
                                        content,
                                        type,
                                        id,
                                        mockExamId
                                    )
                                }
                            } else {
                                // Status "40" with a null or empty playback URL shows the same
                                // message as status "30".
                                ToastUtil.showShort(activity, "回放生成中,请稍后重试")
                            }
                        else -> ToastUtil.showShort(activity, "还未到达直播时间~")
                    }
                } else if (data.type == "2") {
                    //录播
                    val arrayList: MutableList<QualityBean> = ArrayList()
                    // Qualities are added in a fixed order (SD, HD, source), skipping null or
                    // empty URLs; for example, if only urlVideoHd and urlVideoSource are set, the
                    // list is [高清, 原画].
                    if (!data.urlVideoBd.isNullOrEmpty()) {
                        val qualityBean = QualityBean()
                        qualityBean.url = data.urlVideoBd
                        qualityBean.title = "标清"
                        arrayList.add(qualityBean)
                    }
                    if (!data.urlVideoHd.isNullOrEmpty()) {
                        val qualityBean = QualityBean()
                        qualityBean.url = data.urlVideoHd
                        qualityBean.title = "高清"
                        arrayList.add(qualityBean)
                    }
                    if (!data.urlVideoSource.isNullOrEmpty()) {
                        val qualityBean = QualityBean()
                        qualityBean.url = data.urlVideoSource
                        qualityBean.title = "原画"
                        arrayList.add(qualityBean)
                    }
                    // With no usable URL, nothing is submitted or opened.
                    if (arrayList.isNotEmpty()) {
                        // The record is submitted before the player starts, using the id and
                        // mockExamId passed in.
                        activity.submitUserLespriodRecord(id, mockExamId)
                        // The cast holds because arrayList was created as an ArrayList, so it can
                        // go through putExtra as a Serializable.
                        val intent = Intent(activity, RePlayRecordingActivity::class.java)
                            .putExtra("url", arrayList as ArrayList<QualityBean>)
                            .putExtra("relationId", data.id)
                            .putExtra("examType", "1")
                            .putExtra("title", data.name)
                            .putExtra("isMock", true)
                        activity.startActivity(intent)
                    }
                }
            }
        }
        // Runs after every path in onSuccess that returns normally, including ignored replies, so
        // the dialog is closed once the response is handled.
        activity.customeDialog?.dismiss()
    }

    /**
     * A failure only closes the dialog; no message is shown here.
     */
    override fun onFail(e: ApiException?) {
        activity.customeDialog?.dismiss()
    }

}
