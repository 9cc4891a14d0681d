/*
 * Lays a list's items out as words in a paragraph: left to right, onto the next row where one no
 * longer fits. The list takes the height of its rows.
 */
package com.bellevex.kxlapp.views;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Every item is bound and placed on each layout pass, with no recycling of items off screen.
 */
public class FlowLayoutManager extends RecyclerView.LayoutManager {

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        // Items default to their own size in both directions, which measureChildWithMargins then
        // measures against the list's width.
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        // Lets RecyclerView size a wrap_content list from the bounds of the laid-out children,
        // which is how the list takes the height of its rows.
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Each pass starts from nothing: attached views go to the scrap and are fetched and added
        // again below.
        detachAndScrapAttachedViews(recycler);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, rowHeight = 0;
        for (int i = 0; i < state.getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int w = getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
            int h = getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;
            // Wraps only when the row already holds something, so an item wider than the whole row
            // gets a row of its own. E.g. width 300 and items 120, 120, 100: the third would end
            // at 340, so it starts the next row at x 0.
            if (x > 0 && x + w > width) {
                x = 0;
                y += rowHeight;
                rowHeight = 0;
            }
            layoutDecoratedWithMargins(child, getPaddingLeft() + x, getPaddingTop() + y,
                    getPaddingLeft() + x + w, getPaddingTop() + y + h);
            x += w;
            // A row is as tall as its tallest item; that height is added to y when the next row
            // begins.
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
