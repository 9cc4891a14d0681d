/*
 * Applies the result of a collect or uncollect request to CourseDetailActivity's collect button.
 * praise is the value sent with the request. Only a code-0 response changes state; a non-zero code
 * with a message shows a toast, while a null response or a failure changes nothing.
 */
package com.bellevex.kxlapp.activitys

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.entity.RespBaseInfo
import com.bellevex.kxlapp.event.CancelCollectEvent
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.exception.ApiException

import org.greenrobot.eventbus.EventBus

//设置收藏
    class CourseDetailSetCollectObserver(private val activity: CourseDetailActivity, private val praise: String?, context: Context) : BaseObserver<RespBaseInfo>(context) {
        override fun onSuccess(respBaseInfo: RespBaseInfo?) {
            if (respBaseInfo != null) {
                if (respBaseInfo!!.code == 0) {
                    // Only the exact string "1" means collected (collectType 1); any other value,
                    // including null, is handled as uncollected (collectType 2).
                    if ("1".equals(praise)) {
                        activity.collectType = 1
                        activity.findViewById<ImageView>(R.id.collectIv).setImageResource(R.drawable.icon_collect_check)
                        activity.findViewById<TextView>(R.id.collectTv).setText("已收藏")
                    } else {
                        // Other listeners learn of the uncollect through the default EventBus
                        // before the local icon and label are switched.
                        EventBus.getDefault().post(CancelCollectEvent())
                        activity.collectType = 2
                        activity.findViewById<ImageView>(R.id.collectIv).setImageResource(R.drawable.icon_collect_uncheck)
                        activity.findViewById<TextView>(R.id.collectTv).setText("收藏")
                    }
                } else if (respBaseInfo!!.message != null) {
                    activity.toast(respBaseInfo.message)
                }
            }
        }

        /**
         * Failures are ignored, so collectType and the button keep their previous state.
         */
        override fun onFail(e: ApiException) {

        }
    }
