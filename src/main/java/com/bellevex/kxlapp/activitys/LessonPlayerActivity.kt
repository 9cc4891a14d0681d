/*
 * Base of the lesson screens (live, replay, recorded lesson, classroom): the points card, scoreLl,
 * slides in from the right, and slides back out once its points are taken (doScare), after
 * the 1.5 seconds the card listeners wait.
 */
package com.bellevex.kxlapp.activitys

import android.animation.Animator
import android.view.View

abstract class LessonPlayerActivity : BaseActivity() {
    var doScare = false

    fun cardSlideToLeft(view: View, listener: Animator.AnimatorListener) {
        view.translationX = view.width.toFloat()
        view.visibility = View.VISIBLE
        view.animate().translationX(0f).setDuration(300).setListener(listener).start()
    }

    fun cardSlideToRight(view: View) {
        view.animate().translationX(view.width.toFloat()).setDuration(300).setListener(null).start()
    }
}
