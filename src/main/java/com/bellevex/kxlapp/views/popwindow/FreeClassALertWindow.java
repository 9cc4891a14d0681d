/*
 * The pop-up after a free enrolment: "报名成功", growing into view over a second. The listener
 * that the screen hands in hears the animation; animatorEnd ends it at once.
 */
package com.bellevex.kxlapp.views.popwindow;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.bellevex.kxlapp.R;

public class FreeClassALertWindow extends PopupWindow {
    private final ValueAnimator animator = ValueAnimator.ofFloat(0.3f, 1f).setDuration(1000);

    public FreeClassALertWindow(Activity activity, Animator.AnimatorListener listener) {
        super(activity.getLayoutInflater().inflate(R.layout.pop_free_class, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        View content = getContentView().findViewById(R.id.freeClassTv);
        animator.addUpdateListener(a -> {
            content.setScaleX((float) a.getAnimatedValue());
            content.setScaleY((float) a.getAnimatedValue());
        });
        animator.addListener(listener);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        animator.start();
    }

    public void animatorEnd() {
        animator.end();
    }
}
