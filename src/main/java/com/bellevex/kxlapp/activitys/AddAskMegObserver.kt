/*
 * Handles the server reply after a question message is sent, updating state it shares with
 * AskQuestionActivity: mAskId, lastShowDate, qaList and qaAdapter. On success it stores the
 * returned ask id and reloads the ask detail. It then appends a local copy of the sent message,
 * redraws the list and scrolls to it. Failures are ignored and leave the list unchanged.
 */
package com.bellevex.kxlapp.activitys

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.bellevex.kxlapp.App
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.entity.AskMessageBean
import com.bellevex.kxlapp.entity.AskQuestionBean
import com.bellevex.kxlapp.event.AskRefreshQuestionListEvent
import com.bellevex.kxlapp.utils.ToolUtils
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.exception.ApiException
import org.greenrobot.eventbus.EventBus

class AddAskMegObserver : BaseObserver<AskQuestionBean> {
    private val content:String
    private val type:String
    private val msgType:String
    private val isShowDate:String
    private val specs:String
    private val activity:AskQuestionActivity

    /**
     * msgType and type must be integer strings, because onSuccess calls toInt on both and a
     * NumberFormatException is thrown otherwise.
     */
    constructor(activity: AskQuestionActivity,isShowDate:String, content: String,msgType:String,specs:String, type: String,context: Context) : super(context) {
        this.isShowDate=isShowDate
        this.content = content
        this.msgType=msgType
        this.specs=specs
        this.type = type
        this.activity=activity
    }

    override fun onSuccess(t: AskQuestionBean?) {
        if (t != null) {
            // Success needs code 0 and a non-blank data value, which is taken as the ask id.
            if (t.code == 0 && t!!.data != null && !t!!.data.isNullOrBlank()) {
                activity.mAskId = t!!.data
                activity.getAskDetail()
                // askIntentType 0 posts an event that refreshes the question list elsewhere.
                if (activity.askIntentType == 0) {
                    EventBus.getDefault().post(AskRefreshQuestionListEvent())
                }

                // Later GetSystemTimeObserver calls compare against this time to decide whether
                // the next message shows a date.
                activity.lastShowDate = ToolUtils.getCurrentTime(App.instance.getTime())

                // The sender's nickname, photo and id fall back to "" when user or that field is
                // null.
                activity.qaList!!.add(
                    AskMessageBean.Data.RecordBean(
                        false, activity.mAskId,
                        isShowDate,
                        content, "", 2,
                        activity.lastShowDate,
                        msgType.toInt(),
                        "",
                        "", "", "",
                        if (App.instance.user != null && App.instance.user!!.getNickname() != null) App.instance.user!!.getNickname() else "",
                        if (App.instance.user != null && App.instance.user!!.getPhotoUrl() != null) App.instance.user!!.getPhotoUrl() else "",
                        if (App.instance.user != null && App.instance.user!!.getId() != null) App.instance.user!!.getId() else "",
                        0,
                        specs,
                        type.toInt()
                    )
                )
                activity.qaAdapter!!.refresh(activity.qaList)
                // The new message is the last element, so size - 1 is its position.
                activity.findViewById<RecyclerView>(R.id.qaDetailRv).scrollToPosition(activity.qaList!!.size - 1)
                if (activity.askIntentType == 0 || activity.askIntentType == 1) {
                    activity.getAskUser()
                }
            } else {
                // A non-zero code or blank data only shows the server message, and only when that
                // message is not blank.
                if (!t?.message.isNullOrBlank())
                    activity.toast(t?.message)
            }
        }
    }

    override fun onFail(e: ApiException?) {

    }


}
