/*
 * Periodic replay job: it posts an icon refresh to the UI thread, and while playing it reports the
 * current time to the activity and calls setChat.
 */
package com.bellevex.kxlapp.activitys

import android.widget.ImageView
import com.bellevex.kxlapp.R
import java.util.TimerTask

class RePlayTimerTask(private val activity: RePlayActivity) : TimerTask() {

    override fun run() {
        // Until a player exists, each tick does nothing.
        if (activity.player == null) {
            return
        }
        activity.findViewById<ImageView>(R.id.startIv).post(RePlayTimerIconUpdate(activity))
        // 当两者相减少于500的时候，就设置为结束
        if (activity.player!!.isPlaying()) {
            // Example: duration 60000 and position 59600 leave 400, so the time is reported as
            // 60000.
            if (activity.player!!.duration - activity.player!!.currentPosition < 500) {
                activity.setCurrentTime(activity.player!!.duration)
            } else {
                activity.setCurrentTime(activity.player!!.currentPosition)
            }
        }
        if (activity.player!!.isPlaying()) {
            activity.setChat()
        }
    }
}
