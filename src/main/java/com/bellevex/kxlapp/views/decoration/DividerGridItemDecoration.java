/*
 * Gaps of one colour between the cells of a grid: a horizontal and a vertical span, with the line
 * under the last row drawn or not. Made through its Builder.
 */
package com.bellevex.kxlapp.views.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * horizontalSpan is the height in pixels of the gap below a cell and verticalSpan the width of the
 * gap to its right.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
    private final int horizontalSpan;
    private final int verticalSpan;
    private final boolean showLastLine;
    private final Paint paint = new Paint();

    private DividerGridItemDecoration(int horizontalSpan, int verticalSpan, int color, boolean showLastLine) {
        this.horizontalSpan = horizontalSpan;
        this.verticalSpan = verticalSpan;
        this.showLastLine = showLastLine;
        paint.setColor(color);
    }

    private static int spanCount(RecyclerView parent) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        // Any other layout manager counts as a single column, so every item is in the last column.
        return manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int spans = spanCount(parent);
        int count = state.getItemCount();
        // True for every spans-th item: with 3 spans, positions 2, 5, 8 and so on.
        boolean lastColumn = (position + 1) % spans == 0;
        // The last row holds count % spans items, or a full row when that is 0: count 7 with 3
        // spans puts positions 6 and up in it, count 6 puts 3 and up.
        boolean lastRow = position >= count - (count % spans == 0 ? spans : count % spans);
        // Space only to the right and below: none right of the last column and, unless
        // showLastLine, none under the last row.
        outRect.set(0, 0, lastColumn ? 0 : verticalSpan, lastRow && !showLastLine ? 0 : horizontalSpan);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The bar under the child runs verticalSpan past its right edge, so the corner where
            // the two gaps cross is filled as well.
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight() + verticalSpan, child.getBottom() + horizontalSpan, paint);
            // The vertical bar covers the child's own height at its right; a decoration's onDraw
            // paints before the items, so the bars sit under them.
            c.drawRect(child.getRight(), child.getTop(), child.getRight() + verticalSpan, child.getBottom(), paint);
        }
    }

    public static class Builder {
        private final Context context;
        private int horizontalSpan;
        private int verticalSpan;
        private int color;
        /**
         * Lines under the last row are drawn unless turned off; the spans and colour stay 0 unless
         * set, meaning no gaps and a fully transparent paint.
         */
        private boolean showLastLine = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setHorizontalSpan(int dimenRes) {
            // Takes a dimension resource id and stores its size in whole pixels.
            horizontalSpan = context.getResources().getDimensionPixelSize(dimenRes);
            return this;
        }

        public Builder setVerticalSpan(int dimenRes) {
            verticalSpan = context.getResources().getDimensionPixelSize(dimenRes);
            return this;
        }

        public Builder setColorResource(int colorRes) {
            // Takes a colour resource id and stores the ARGB value it resolves to.
            color = ContextCompat.getColor(context, colorRes);
            return this;
        }

        public Builder setShowLastLine(boolean show) {
            showLastLine = show;
            return this;
        }

        public DividerGridItemDecoration build() {
            return new DividerGridItemDecoration(horizontalSpan, verticalSpan, color, showLastLine);
        }
    }
}
