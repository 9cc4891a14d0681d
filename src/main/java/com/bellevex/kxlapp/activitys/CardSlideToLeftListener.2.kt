/*
 * Acts only when a card's slide-left animation ends with isHide set. It then posts a
 * CardSlideToLeftRunnable that slides the same view back after 1.5 s.
 */
package com.bellevex.kxlapp.activitys

import android.animation.Animator
import android.os.Handler
import android.view.View

/**
 * Slides the card back to the right 1.5 s after the left slide ends, if it is to be hidden.
 */
class CardSlideToLeftListener (val activity: RePlayRecordingActivity?,
                               private val isHide: Boolean, val view: View)  : Animator.AnimatorListener {
    override fun onAnimationRepeat(animator: Animator?) {
    }

    override fun onAnimationEnd(animator: Animator?) {
        if (isHide) {
            // Handler() with no argument binds to the looper of the thread that ends the
            // animation.
            val handler = Handler()
            handler.postDelayed(CardSlideToLeftRunnable(this), 1500)
        }
    }

    override fun onAnimationCancel(animator: Animator?) {
    }

    override fun onAnimationStart(animator: Animator?) {
    }
}
