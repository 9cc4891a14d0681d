/*
 * A gap of the given size between the items of a list: below each row of a vertical list, and
 * before each item but the first of a horizontal one (a negative size makes them overlap).
 */
package com.bellevex.kxlapp.views.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class LinearDividerDecoration extends RecyclerView.ItemDecoration {
    private final int height;

    public LinearDividerDecoration(int height) {
        this.height = height;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof LinearLayoutManager && ((LinearLayoutManager) manager).getOrientation() == RecyclerView.HORIZONTAL) {
            if (parent.getChildAdapterPosition(view) > 0) outRect.left = height;
        } else {
            outRect.bottom = height;
        }
    }
}
