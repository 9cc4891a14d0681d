/*
 * Seeks the player to the last tracked bar position, scaled to the whole duration.
 */
package com.bellevex.kxlapp.activitys

class SeekStopRunnable(private val listener: SeekProgressListener?) : Runnable {
    override fun run() {
        if (listener!!.activity!!.isFinishing) {
            return
        }
        // progress is on a 0..100000 scale of the whole duration
        if (listener.activity?.mVodPlayer != null && listener.activity?.allDuration!! > 0)
            // For example, mProgress 50000 with allDuration 600000 seeks to 300000. Multiplying
            // before dividing keeps the integer result from truncating to zero.
            listener.activity.mVodPlayer!!.seek(listener.activity.mProgress * listener.activity.allDuration / 100000)
    }
}
