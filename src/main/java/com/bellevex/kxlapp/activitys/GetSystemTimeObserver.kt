/*
 * Runs after the server time request and decides whether the outgoing message carries a date
 * marker. It then hands the message to activity.addAskMeg. Non-zero codes and failures drop the
 * message without sending it.
 */
package com.bellevex.kxlapp.activitys

import android.content.Context
import com.bellevex.kxlapp.App
import com.bellevex.kxlapp.entity.RespBaseInfo
import com.bellevex.kxlapp.utils.ToolUtils
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.exception.ApiException

class GetSystemTimeObserver : BaseObserver<RespBaseInfo> {
    private val content: String
    private val type: String
    private val msgType: String
    private val askId: String
    private val specs: String
    private val activity:AskQuestionActivity



    constructor(activity:AskQuestionActivity,content: String,msgType:String, type: String,askId:String,specs:String, context: Context) : super(context) {
        this.content = content
        this.askId = askId
        this.msgType=msgType
        this.specs=specs
        this.type = type
        this.activity=activity
    }

    override fun onSuccess(t: RespBaseInfo?) {
        if (t != null) {
            if (t.code == 0) {

                // "2" is chosen only when a previous date exists and dateShelfForMiddle between it
                // and App's time is below 3. A blank lastShowDate, as for the first message, gives
                // "1".
                if (!activity.lastShowDate.isNullOrBlank() && ToolUtils.dateShelfForMiddle(activity.lastShowDate, App.instance.getTime()) < 3) {
                    activity.isShowDate = "2"
                } else {
                    activity.isShowDate = "1"
                }
                // The argument order here differs from the constructor's: content, isShowDate,
                // msgType, type, askId, specs.
                activity.addAskMeg(content, activity.isShowDate, msgType, type, askId, specs)


            }
        }
    }

    override fun onFail(e: ApiException?) {

    }


}
