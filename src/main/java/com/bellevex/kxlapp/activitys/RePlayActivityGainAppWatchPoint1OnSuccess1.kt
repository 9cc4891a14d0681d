/*
 * Runnable posted after points are granted; it slides the score layout, scoreLl, back to the
 * right.
 */
package com.bellevex.kxlapp.activitys

import android.widget.LinearLayout
import com.bellevex.kxlapp.R

class RePlayActivityGainAppWatchPoint1OnSuccess1 (private val outer: RePlayActivityGainAppWatchPoint1) : Runnable {

     override fun run() {
         val scoreLl = outer.activity.findViewById<LinearLayout>(R.id.scoreLl)
        outer.activity.cardSlideToRight(scoreLl)
    }
}
