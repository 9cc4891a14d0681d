/*
 * Syncs the start button's selected state with whether the player is playing.
 */
package com.bellevex.kxlapp.activitys

import android.widget.ImageView
import com.bellevex.kxlapp.R

class RePlayTimerIconUpdate(private val activity: RePlayActivity) : Runnable {
    override fun run() {
        activity.findViewById<ImageView>(R.id.startIv).isSelected = activity.player!!.isPlaying()
    }
}
