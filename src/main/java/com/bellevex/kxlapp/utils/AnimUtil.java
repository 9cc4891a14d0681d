/*
 * A value animation from one number to another over a duration, telling its listeners each
 * step's value and its end.
 */
package com.bellevex.kxlapp.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

public class AnimUtil {
    private ValueAnimator animator;

    public interface UpdateListener {
        void progress(float progress);
    }

    public interface EndListener {
        void endUpdate(Animator animator);
    }

    /**
     * Must be called before the other methods, which use animator and fail while it is null;
     * calling it again makes a new animator without the listeners added to the old one.
     */
    public void setValueAnimator(float from, float to, long duration) {
        animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(duration);
    }

    public void addUpdateListener(UpdateListener listener) {
        // ofFloat animates Float values, so the cast holds; each value lies between from and to.
        animator.addUpdateListener(a -> listener.progress((Float) a.getAnimatedValue()));
    }

    public void addEndListner(EndListener listener) {
        // Only the end is passed on, and onAnimationEnd also runs after a cancel.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator a) {
                listener.endUpdate(a);
            }
        });
    }

    public void startAnimator() {
        animator.start();
    }
}
