/*
 * Runnable that slides the listener's view back to the right when run.
 */
package com.bellevex.kxlapp.activitys

class RePlayActivityCardSlideToLeft1OnAnimationEnd1 (private val outer : RePlayActivityCardSlideToLeft1) : Runnable{

     override fun run() {
        outer.activity.cardSlideToRight(outer.view)
    }
}
