/*
 * An animator listener with four empty callbacks, so attaching it leaves the animation's behaviour
 * unchanged.
 */
package com.bellevex.kxlapp.activitys

import android.animation.Animator

class RePlayTitleAnimatorListener : Animator.AnimatorListener {

    override fun onAnimationRepeat(animation: Animator) {
    }

    override fun onAnimationEnd(animator: Animator) {

    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationStart(animation: Animator) {
    }
}
