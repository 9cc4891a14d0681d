/*
 * Runs 1.5 s after a score is granted. It finds scoreLl in the observer's activity and slides it
 * back to the right.
 */
package com.bellevex.kxlapp.activitys

import android.widget.LinearLayout
import com.bellevex.kxlapp.R

class GainAppWatchPointRunnable(private val observer: GainAppWatchPointObserver) : Runnable {
    override fun run() {
        val scoreLl = observer.activity.findViewById<LinearLayout>(R.id.scoreLl)
        observer.activity.cardSlideToRight(scoreLl)
    }

}
