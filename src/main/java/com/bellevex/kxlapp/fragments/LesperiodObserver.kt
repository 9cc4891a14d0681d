/*
 * Handles the reply to a course-period request. On a successful reply it uses the entry's type,
 * status and role to choose one action: join a live room, open a replay, start SMS login, show a
 * dialog or toast, or open the recorded-video player. Joins go through methods of the owning
 * screen (a LessonEntry: the courses tab, or the home tab), and skuId and isPublic are forwarded
 * unchanged. Both callbacks end by dismissing the screen's customeDialog.
 */
package com.bellevex.kxlapp.fragments

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.bellevex.kxlapp.App
import com.bellevex.kxlapp.activitys.RePlayRecordingActivity
import com.bellevex.kxlapp.activitys.SmsLoginActivity
import com.bellevex.kxlapp.entity.QualityBean
import com.bellevex.kxlapp.entity.RespCourseLesperiodBean
import com.bellevex.kxlapp.fragments.dialog.AlertMiniFragment
import com.bellevex.kxlapp.utils.ToastUtil
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.exception.ApiException
import java.util.ArrayList

/**
 * The constructor values are only forwarded to MainFragment's join methods and to the player
 * Intent, and context goes straight to BaseObserver.
 */
class LesperiodObserver<F>(private val mainFragment: F, private val skuId: String, private val isPublic: Boolean, context: Context?) : BaseObserver<RespCourseLesperiodBean?>(context)
        where F : androidx.fragment.app.Fragment, F : LessonEntry {

    /**
     * Acts only when code is 0 and data is non-null. Types 1, 5, 4 and 6 branch on status, type 2
     * builds a quality list, and any other type does nothing but dismiss the dialog.
     */
    override fun onSuccess(t: RespCourseLesperiodBean?) {
        if (t != null && t.code == 0) {
            if (t.data != null) {
                if (t.data.type == "1" || t.data.type == "5" || t.data.type == "4" || t.data.type == "6") {
                    when (t.data.status) {
                        "20" -> {
                            // Room and user ids are the roomid and userid query parameters of
                            // urlLiveStudent. A missing parameter, a null ccToken or a null
                            // teacherId is passed on as an empty string.
                            val uri = Uri.parse(t.data.urlLiveStudent)

                            if (t.data.type == "1" || t.data.type == "5") {//直播
                                // The final flag is false for types 1 and 5, and true on the
                                // non-role-1 branch of types 4 and 6.
                                mainFragment.loginToCcLive(uri.getQueryParameter("roomid") ?: "", uri.getQueryParameter("userid")
                                        ?: "", App.instance.ccToken ?: "", t.data.teacherId ?: "", t.data.id, skuId, isPublic, false);
                            } else if (t.data.type == "4" || t.data.type == "6") {
                                // Role 1 joins through loginToCcRoom, which takes the entry name
                                // rather than a token or isPublic.
                                if (t.data.role == "1") {
                                    mainFragment.loginToCcRoom(uri.getQueryParameter("roomid") ?: "", uri.getQueryParameter("userid")
                                            ?: "", t.data.teacherId ?: "", t.data.id, t.data.name, skuId);
                                } else {
                                    // When watchType is 2, no room is joined and only the dialog
                                    // is shown.
                                    if (t.data.watchType != null && t.data.watchType == "2") {//小程序才能看
                                        AlertMiniFragment().newInstance().show(mainFragment.childFragmentManager, "AlertMiniFragment");
                                    } else {
                                        mainFragment.loginToCcLive(uri.getQueryParameter("roomid") ?: "", uri.getQueryParameter("userid")
                                                ?: "", App.instance.ccToken ?: "", t.data.teacherId ?: "", t.data.id, skuId, isPublic, true);
                                    }
                                }
                            }
                        }
                        "30" -> {
                            ToastUtil.showShort(mainFragment.activity, "回放生成中,请稍后重试");
                        }
                        "40" -> {
                            // A null or empty playback URL gets the same toast as status 30.
                            if (t.data.urlLivePlayback != null && t.data.urlLivePlayback.length > 0) {
                                // Without user, loginType is set to 1 before the login screen
                                // starts, and nothing here resumes the replay afterwards.
                                if (App.instance.user == null) {//登录过期 或者未登录
                                    App.instance.loginType = 1;
                                    mainFragment.startActivity(Intent(mainFragment.activity, SmsLoginActivity::class.java));
                                } else {
                                    val uri = Uri.parse(t.data.urlLivePlayback);
                                    // Here userid precedes roomid, unlike the live calls. The last
                                    // argument maps type 1 or 5 to "1" and every other type to
                                    // "2", so type 4 gives "2".
                                    mainFragment.loginToCcReplay(uri.getQueryParameter("userid") ?: "", uri.getQueryParameter("roomid")
                                            ?: "", uri.getQueryParameter("liveid") ?: "", uri.getQueryParameter("recordid")
                                            ?: "", App.instance.ccToken ?: "", t.data.teacherId ?: "", t.data.id, skuId, t.data.name, isPublic, if (t.data.type == "1") "1" else if (t.data.type == "5") "1" else "2");
                                }
                            } else {
                                ToastUtil.showShort(mainFragment.activity, "回放生成中,请稍后重试");
                            }
                        }
                        else -> {
                            // Any status other than 20, 30 or 40 ends here.
                            ToastUtil.showShort(mainFragment.activity, "老师还未开课，请等待");
                        }
                    }
                }
                else {
                    if (t.data?.type == "2") {//看回放
                        // Qualities are added in the fixed order Bd, Hd, Source, each only if its
                        // URL is non-empty. For example, if only urlVideoHd is set, the list holds
                        // one entry.
                        val qualityData = ArrayList<QualityBean>();
                        if (t.data.urlVideoBd != null && t.data.urlVideoBd.length > 0) {
                            val qualityBean = QualityBean();
                            qualityBean.url = t.data.urlVideoBd;
                            qualityBean.title = "标清";
                            qualityData.add(qualityBean);
                        }
                        if (t.data.urlVideoHd != null && t.data.urlVideoHd.length > 0) {
                            val qualityBean = QualityBean();
                            qualityBean.url = t.data.urlVideoHd;
                            qualityBean.title = "高清";
                            qualityData.add(qualityBean);
                        }
                        if (t.data.urlVideoSource != null && t.data.urlVideoSource.length > 0) {
                            val qualityBean = QualityBean();
                            qualityBean.url = t.data.urlVideoSource;
                            qualityBean.title = "原画";
                            qualityData.add(qualityBean);
                        }
                        // If no URL is usable, nothing opens and no message is shown. examType is
                        // always "1" on this path.
                        if (!qualityData.isEmpty()) {
                            mainFragment.startActivity(Intent(mainFragment.activity, RePlayRecordingActivity::class.java)
                                    .putExtra("url", qualityData).putExtra("relationId", t.data.id).putExtra("examType", "1").putExtra("title", t.data.name).putExtra("isPublicClass", isPublic).putExtra("skuId", skuId));
                        }
                    }
                }
            }
        }
        // This runs after every reply that reaches onSuccess, even with a non-zero code or null
        // data.
        mainFragment.customeDialog?.dismiss();
    }


    /**
     * This override only dismisses the dialog and shows no message.
     */
    override fun onFail(e: ApiException?) {
        mainFragment.customeDialog?.dismiss();
    }

}
