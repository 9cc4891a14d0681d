/*
 * Applies a playback speed chosen by list position and writes the matching label: 0 gives 0.8x, 1
 * gives 1.0x, 2 gives 1.25x and 3 gives 1.5x.
 */
package com.bellevex.kxlapp.activitys

import android.widget.TextView
import com.bellevex.kxlapp.R

class RePlaySpeedApply(private val activity: RePlayActivity, private val position: Int) : Runnable {
    override fun run() {
        // Positions above 3 match no branch, so neither speed nor label changes. The label written
        // here replaces the SpeedBean title the click handler set.
        when (position) {
            0 -> {
                activity.findViewById<TextView>(R.id.speedTv).text = "0.8x"
                activity.player!!.setSpeed(0.8f)
            }
            1 -> {
                activity.findViewById<TextView>(R.id.speedTv).text = "1.0x"
                activity.player!!.setSpeed(1f)
            }
            2 -> {
                activity.findViewById<TextView>(R.id.speedTv).text = "1.25x"
                activity.player!!.setSpeed(1.25f)
            }
            3 -> {
                activity.findViewById<TextView>(R.id.speedTv).text = "1.5x"
                activity.player!!.setSpeed(1.5f)
            }
        }
    }
}
