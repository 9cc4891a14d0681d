/*
 * Seek-bar listener for the replay screen: it tracks the drag percent in mProgress, logs an
 * analytics event when a drag starts, and seeks when the drag ends.
 */
package com.bellevex.kxlapp.activitys

import android.widget.SeekBar
import android.widget.TextView
import com.bellevex.kxlapp.R
import com.tencent.liteav.demo.play.utils.TCTimeUtils
import com.umeng.analytics.MobclickAgent
import java.util.HashMap

/**
 * activity  回放页 进度条拖动监听
 */

class RePlayActivityInitListener1 (val activity: RePlayActivity) : SeekBar.OnSeekBarChangeListener {

     override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        activity.mProgress = progress
        // The time label shows elapsed and total in seconds: progress 25 with duration 200000
        // gives formattedTime(50) over formattedTime(200); nothing is shown while isFirst is true.
        if (activity.player != null && !activity.isFirst) {
            activity.findViewById<TextView>(R.id.timeTv).text = (TCTimeUtils.formattedTime(progress * activity.player!!.duration / 100 / 1000) + "/"
                    + TCTimeUtils.formattedTime(activity.player!!.duration / 1000))
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        val maps = HashMap<String, String>()
        maps.put("skuid", activity.skuId)
        maps.put("lesperiodId", activity.relationId)
        MobclickAgent.onEvent(activity, "event226", maps)
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        activity.runOnUiThread(RePlayActivityInitListener1OnStopTrackingTouch1(this))

    }
}
