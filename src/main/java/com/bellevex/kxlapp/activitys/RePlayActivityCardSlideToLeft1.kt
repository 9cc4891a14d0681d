/*
 * Animation listener for a card slide on the replay screen; only the end event does any work.
 */
package com.bellevex.kxlapp.activitys

import android.animation.Animator
import android.os.Handler
import android.view.View

/**
 * activity  回放页动画
 */
class RePlayActivityCardSlideToLeft1 (val activity : RePlayActivity,
                                      private val isHide : Boolean,
                                      val view : View
                                      ) : Animator.AnimatorListener {

    override fun onAnimationStart(animator: Animator) {

    }

    override fun onAnimationEnd(animator: Animator) {
        // When isHide is true, waits 1500 ms and then slides the same view back to the right
        // through cardSlideToRight.
        if (isHide) {
            Handler().postDelayed(RePlayActivityCardSlideToLeft1OnAnimationEnd1(this), 1500)
        }
    }

    override fun onAnimationCancel(animator: Animator) {

    }

    override fun onAnimationRepeat(animator: Animator) {

    }
}
