/*
 * When run, it slides its listener's view back to the right.
 */
package com.bellevex.kxlapp.activitys

class CardSlideToLeftRunnable(private val listener: CardSlideToLeftListener?) : Runnable {
    override fun run() {
        listener!!.activity!!.cardSlideToRight(listener.view)
    }

}
