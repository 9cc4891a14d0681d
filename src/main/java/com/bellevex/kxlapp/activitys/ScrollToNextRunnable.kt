/*
 * Scrolls the activity's examRv to the item after callback.position, posting to the UI thread so
 * any thread can run it.
 */
package com.bellevex.kxlapp.activitys

import com.bellevex.kxlapp.R
import com.yarolegovich.discretescrollview.DiscreteScrollView

class ScrollToNextRunnable(private val callback: ReCheckinCallback) : Runnable {
    override fun run() {
        callback.activity.runOnUiThread{
            callback.activity.findViewById<DiscreteScrollView>(R.id.examRv).scrollToPosition(callback.position + 1)

        }
    }
}
