/*
 * Handles the reply to the watch-point request. Only a reply with code 0 acts: it swaps the score
 * card background, sets the activity's doScare flag and posts GainAppWatchPointRunnable 1.5 s
 * later. Other codes and failures change nothing.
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
 * Marks the score card as earned and slides it away 1.5 s later.
 */
class GainAppWatchPointObserver (val activity: RePlayRecordingActivity, context: Context) : BaseObserver<RespBaseInfo>(context) {
    override fun onSuccess(t: RespBaseInfo?) {
        if (t != null && t.code == 0) {
            activity.findViewById<LinearLayout>(R.id.scoreLl).setBackgroundResource(R.drawable.icon_live_do_score)
            activity.doScare = true
            val handler = Handler()
            handler.postDelayed(GainAppWatchPointRunnable(this), 1500)
        }
    }

    override fun onFail(e: ApiException?) {
    }
}
