/*
 * A FrameLayout whose content is clipped to a rectangle with rounded corners (radius in dp).
 */
package com.bellevex.kxlapp.views;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import com.bellevex.kxlapp.utils.ToolUtils;

public class RoundRectLayout extends FrameLayout {

    public RoundRectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCornerRadius(int radiusDp) {
        // The dp value is turned into pixels here, once per call.
        int radius = ToolUtils.dip2px(getContext(), radiusDp);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Computed from the view's size each time the outline is asked for, so a resized
                // layout keeps its corners rounded at its new bounds.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        // Without this the outline would only shape the shadow; with it the children are clipped
        // to the rounded rectangle.
        setClipToOutline(true);
    }
}
