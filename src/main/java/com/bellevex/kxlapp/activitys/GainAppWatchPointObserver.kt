/*
 * Observer for the watch-point claim request. A response with code 0 marks the score button as
 * claimed by changing its background, sets the activity's doScare flag, and slides the button to
 * the right 1.5 seconds later. Null responses, other codes and failures change nothing.
 */
package com.bellevex.kxlapp.activitys

import android.content.Context
import android.os.Handler
import android.widget.LinearLayout
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.entity.RespBaseInfo
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.exception.ApiException

class GainAppWatchPointObserver(val activity: LessonPlayerActivity, context: Context?) : BaseObserver<RespBaseInfo>(context) {

    override fun onSuccess(t: RespBaseInfo?) {
        if(t!=null){
            if(t.code==0){
                activity.findViewById<LinearLayout>(R.id.scoreLl).setBackgroundResource(R.drawable.icon_live_do_score)//把领取按钮的背景改成已领取
                // doScare is set before the delayed slide, so the claim already counts as done
                // during the 1.5-second wait.
                activity.doScare = true
                Handler().postDelayed(GainAppWatchPointRunnable(this), 1500)//动画效果,向右动画
            }
        }
    }

    override fun onFail(e: ApiException?) {

    }
}
