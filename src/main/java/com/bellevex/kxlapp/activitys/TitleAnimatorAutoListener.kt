/*
 * An empty animator listener whose start, end, cancel and repeat callbacks all do nothing.
 */
package com.bellevex.kxlapp.activitys

import android.animation.Animator

class TitleAnimatorAutoListener:Animator.AnimatorListener
{

    override fun onAnimationRepeat(animator: Animator) {
    }

    override fun onAnimationEnd(animator: Animator) {
    }

    override fun onAnimationCancel(animator: Animator) {
    }

    override fun onAnimationStart(animator: Animator) {
    }
}
