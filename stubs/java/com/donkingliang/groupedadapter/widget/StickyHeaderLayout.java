/*
 * Stand-in for the grouped list adapter library (com.donkingliang.groupedadapter, not served
 * here): the frame around a grouped list. The library pins the current group's header on top
 * while the list scrolls; here the list scrolls with its headers, and the switch is kept.
 */
package com.donkingliang.groupedadapter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class StickyHeaderLayout extends FrameLayout {
    private boolean sticky = true;

    public StickyHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSticky(boolean sticky) {
        this.sticky = sticky;
    }

    public boolean isSticky() {
        return sticky;
    }
}
