/*
 * Handles the reply to the watch-points request on the replay screen.
 */
package com.bellevex.kxlapp.activitys

import android.content.Context
import android.os.Handler
import android.widget.LinearLayout
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.entity.RespBaseInfo
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.exception.ApiException

/**
 * activity  回放页 获取观看积分
 */

class RePlayActivityGainAppWatchPoint1 (val activity: RePlayActivity, context: Context)
    : BaseObserver<RespBaseInfo>(context) {
    override fun onSuccess(t: RespBaseInfo?) {
        // Only code 0 counts: the score view gets the done background, doScare is set, and 1500 ms
        // later the layout slides right.
        if(t != null && t.code == 0){
            val scoreLl = activity.findViewById<LinearLayout>(R.id.scoreLl)
            scoreLl.setBackgroundResource(R.drawable.icon_live_do_score)
            activity.doScare = true
            Handler().postDelayed(RePlayActivityGainAppWatchPoint1OnSuccess1(this), 1500)
        }
    }

    /**
     * Failures are ignored and leave the view unchanged.
     */
    override fun onFail(e: ApiException) {

    }
}
