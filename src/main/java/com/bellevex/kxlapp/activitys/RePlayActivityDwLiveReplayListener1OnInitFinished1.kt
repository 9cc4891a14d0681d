/*
 * Runs on the UI thread once the replay SDK reports that initialization has finished.
 */
package com.bellevex.kxlapp.activitys

import android.view.View
import android.widget.SeekBar
import com.bellevex.kxlapp.R

class RePlayActivityDwLiveReplayListener1OnInitFinished1 (private val outer: RePlayActivityDwLiveReplayListener1) : Runnable {

    private val activity = outer.activity

     override fun run() {
        // Skips a closing activity; otherwise shows the seek bar and starts the timer task.
        if (activity.isFinishing)
            return
        val seekBar = activity.findViewById<SeekBar>(R.id.replaySeekBar)

        seekBar.visibility = View.VISIBLE
        activity.startTimerTask()
    }

}
