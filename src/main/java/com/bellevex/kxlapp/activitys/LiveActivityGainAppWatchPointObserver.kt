/*
 * Handles the reply to a watch-point request. Only a non-null reply with code 0 switches the
 * scoreLl background, sets doScare on the activity and, 1500 ms later, slides that same layout to
 * the right through cardSlideToRight. Any other reply, or a failure, changes nothing.
 */
package com.bellevex.kxlapp.activitys

import android.content.Context
import android.os.Handler
import android.widget.LinearLayout
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.entity.RespBaseInfo
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.exception.ApiException

class LiveActivityGainAppWatchPointObserver(
    private val activity:LiveActivity,
    context: Context,
    ) : BaseObserver<RespBaseInfo>(context) {

    override fun onSuccess(info: RespBaseInfo?) {
        if(info!=null&&info.code==0){
            activity.findViewById<LinearLayout>(R.id.scoreLl).setBackgroundResource(R.drawable.icon_live_do_score)
            activity.doScare = true
            Handler().postDelayed({
                activity.cardSlideToRight(activity.findViewById<LinearLayout>(R.id.scoreLl))
            },1500)
        }

    }

    override fun onFail(e: ApiException?) {

    }
}
