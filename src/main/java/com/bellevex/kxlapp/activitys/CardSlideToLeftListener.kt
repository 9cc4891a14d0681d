/*
 * Animation listener that slides the same view back to the right through the activity 1.5 seconds
 * after a slide-left animation ends, but only when isHide is set. Start, repeat and cancel are
 * ignored.
 */
package com.bellevex.kxlapp.activitys

import android.animation.Animator
import android.os.Handler
import android.view.View

class CardSlideToLeftListener(val activity: LessonPlayerActivity?, private val isHide:Boolean, val view: View):Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator?) {
    }

    override fun onAnimationEnd(animation: Animator?) {
        if (isHide) {
            // The no-argument Handler posts to the looper of the thread that ended the animation.
            Handler().postDelayed(CardSlideToLeftRunnable(this), 1500)
        }
    }

    override fun onAnimationCancel(animation: Animator?) {
    }

    override fun onAnimationStart(animation: Animator?) {
    }
}
