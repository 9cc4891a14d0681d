/*
 * Keeps a full-screen activity's content above the soft keyboard: when the visible part of the
 * window shrinks, the content's height follows it.
 */
package com.bellevex.kxlapp.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

public class AndroidBug5497Workaround {
    private final View child;
    private final FrameLayout.LayoutParams params;
    private int usableHeightPrevious;

    /**
     * Must run after setContentView, since the constructor reads the content's first child; the
     * layout listener holds the instance, so nothing needs to keep it.
     */
    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        child = content.getChildAt(0);
        params = (FrameLayout.LayoutParams) child.getLayoutParams();
        child.getViewTreeObserver().addOnGlobalLayoutListener(this::resize);
    }

    private void resize() {
        Rect r = new Rect();
        child.getWindowVisibleDisplayFrame(r);
        int usableHeight = r.bottom - r.top;
        // This runs on every layout pass, so it acts only when the visible height has changed, and
        // it skips a height of 0.
        if (usableHeight != usableHeightPrevious && usableHeight > 0) {
            int full = child.getRootView().getHeight();
            // With a 2000 px root, 1200 px visible hides 800 > 500, so the content becomes 1200 px
            // high; 1900 px visible hides 100, so it goes back to MATCH_PARENT.
            params.height = full - usableHeight > full / 4 ? usableHeight : FrameLayout.LayoutParams.MATCH_PARENT;
            child.requestLayout();
            usableHeightPrevious = usableHeight;
        }
    }
}
