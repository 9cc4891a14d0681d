/*
 * Listens to the points icon's shake: when a shake limited to its last loop (checked in today)
 * ends, the icon is left level.
 */
package com.bellevex.kxlapp.fragments

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.view.View

class ShakeAnimatorListener : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        ((animation as? ObjectAnimator)?.target as? View)?.rotation = 0f
    }
}
