/*
 * Runnable that applies a finished seek-bar drag to the player.
 */
package com.bellevex.kxlapp.activitys

import android.widget.SeekBar
import com.bellevex.kxlapp.R

class RePlayActivityInitListener1OnStopTrackingTouch1 (private val outer: RePlayActivityInitListener1) : Runnable{

    private val activity = outer.activity

     override fun run() {
        if (activity.isFinishing)
            return
        if (activity.player != null) {
            // mProgress is a percent of duration: at 50 with a duration of 120000 the target is
            // 60000, which is saved and sought to before playback resumes.
            activity.setSeekProgress((activity.mProgress * activity.player!!.duration / 100.toLong()).toString())
            activity.player!!.seekTo(activity.mProgress * activity.player!!.duration / 100)
            activity.player!!.start()
            val seekBar = activity.findViewById<SeekBar>(R.id.replaySeekBar)
            seekBar.progress = activity.mProgress
        }
    }
}
