/*
 * The floating "lessons live now" card on a class's screen: a row that the screen shows, hides,
 * slides aside and listens to for taps.
 */
package com.bellevex.kxlapp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class DragLinearlayout extends LinearLayout {
    public DragLinearlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
