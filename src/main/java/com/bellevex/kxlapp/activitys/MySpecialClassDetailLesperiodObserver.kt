/*
 * Routes the user from one lesson period response to the matching player screen. A successful
 * response with code 0 and non-null data is split by data.type. Types "1" and "5" either start a
 * replay through the activity's loginToCcReplay or join a live session through loginToCcLive,
 * depending on status and start time. Type "2" builds a list of recorded video quality options and
 * opens RePlayRecordingActivity. skuId is forwarded unchanged to every destination.
 */
package com.bellevex.kxlapp.activitys

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.bellevex.kxlapp.App
import com.bellevex.kxlapp.entity.QualityBean
import com.bellevex.kxlapp.entity.RespCourseLesperiodBean
import com.bellevex.kxlapp.utils.ToastUtil
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.exception.ApiException

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

/**
 * The activity does double duty: it shows the toasts and it receives the login calls and
 * startActivity for each route.
 */
class MySpecialClassDetailLesperiodObserver(
    private val activity: MySpecialClassDetailActivity,
    private val skuId : String,
    context: Context
) : BaseObserver<RespCourseLesperiodBean>(
    context
) {

    override fun onSuccess(t: RespCourseLesperiodBean?) {
        // A non-zero code, a null response or null data returns with no message to the user.
        if (t != null && t.code == 0) {
            if(t.data == null)return
            // Any type other than "1", "5" or "2" falls through and does nothing.
            if (t.data.type == "1" || t.data.type == "5") {
                if(t.data?.status=="30"){
                    ToastUtil.showShort(activity,"回放生成中,请稍后重试")
                }else if(t.data?.status=="40") { //回放
                    // A null or empty playback URL is handled like a missing one, with a toast
                    // saying the playback is still being generated.
                    if(t.data?.urlLivePlayback != null && t.data!!.urlLivePlayback.isNotEmpty()) {
                        // Replay needs a signed-in user. When user is null, loginType is set
                        // to 1 and SMS login opens instead, so the user must tap again after
                        // logging in.
                        if(App.instance.user == null){
                            App.instance.loginType = 1
                            activity.startActivity(Intent(activity, SmsLoginActivity::class.java))
                            return
                        }
                        // All replay ids come from the playback URL's query string. A missing
                        // parameter becomes an empty string, not null.
                        val uri = Uri.parse(t.data.urlLivePlayback)
                        val userId = uri.getQueryParameter("userid")?:""
                        val roomId = uri.getQueryParameter("roomid")?:""
                        val sessionId = uri.getQueryParameter("liveid")?:""
                        val recordId = uri.getQueryParameter("recordid")?:""
                        val accsep = App.instance.ccToken?:""
                        val teacherId= t.data.teacherId ?: ""
                        val lesId= t.data.id
                        val name= t.data.name
                        activity.loginToCcReplay(userId,roomId, sessionId,recordId,
                            accsep,teacherId,lesId,skuId,name);
                    }else{
                        ToastUtil.showShort(activity,"回放生成中")
                    }
                }else{ //直播
                    val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    // Formatting App.instance.time and parsing it back drops the milliseconds, so
                    // the comparison is to the whole second. It uses the app's time rather than
                    // the device clock.
                    val date = format.parse(format.format(Date(App.instance.time)))
                    // beginDate must follow the yyyy-MM-dd HH:mm:ss pattern, or parse throws a
                    // ParseException.
                    val dateParse = format.parse(t.data?.beginDate)
                    // Joining is allowed from ten minutes before beginDate. With a begin time of
                    // 10:00:00, an app time of 09:51:00 gives 10:01:00, which is at or past the
                    // start, so the session opens. An app time of 09:49:00 gives 09:59:00, which
                    // shows the wait toast.
                    val currentTime = date.time+10*60*1000
                    if(currentTime>=dateParse.time) {
                        val uri = Uri.parse(t.data?.urlLiveStudent)
                        val roomId = uri.getQueryParameter("roomid")?:""
                        val userId = uri.getQueryParameter("userid")?:""
                        val accsep = App.instance.ccToken?:""
                        val teacherId= t.data.teacherId ?: ""
                        val lesId= t.data.id
                        activity.loginToCcLive(roomId,userId,accsep,teacherId,lesId,skuId)
                    }else{
                        ToastUtil.showShort(activity,"老师还未开课，请等待")
                    }
                }
            }else if (t.data.type == "2"){
                // Options are added in a fixed order (standard, high, source), each only when its
                // URL is non-empty, so the list runs from lowest to highest quality.
                val list = ArrayList<QualityBean>()
                if(t.data.urlVideoBd != null && t.data.urlVideoBd.isNotEmpty()){
                    val bean = QualityBean()
                    bean.url= t.data.urlVideoBd
                    bean.title="标清"
                    list.add(bean)
                }
                if(t.data.urlVideoHd != null && t.data.urlVideoHd.isNotEmpty()){
                    val bean = QualityBean()
                    bean.url= t.data.urlVideoHd
                    bean.title="高清"
                    list.add(bean)
                }
                if(t.data.urlVideoSource != null && t.data.urlVideoSource.isNotEmpty()){
                    val bean = QualityBean()
                    bean.url= t.data.urlVideoSource
                    bean.title="原画"
                    list.add(bean)
                }
                // When all three URLs are empty, nothing opens and no toast is shown.
                if(list.isNotEmpty()) {
                    activity.startActivity(
                        Intent(activity, RePlayRecordingActivity::class.java)
                            .putExtra("url", list)
                            .putExtra("relationId", t.data.id)
                            .putExtra("title", t.data.name)
                            .putExtra("skuId",skuId)
                    )
                }
            }
        }
    }

    /**
     * Failed requests get no handling in this class.
     */
    override fun onFail(e: ApiException?) {
    }

}
