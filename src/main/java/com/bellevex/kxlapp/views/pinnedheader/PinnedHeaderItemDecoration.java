/*
 * Keeps the title of the section at the top of a list pinned there while its rows scroll under
 * it: the title row above the first row shown is drawn again over the list's top.
 */
package com.bellevex.kxlapp.views.pinnedheader;

import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class PinnedHeaderItemDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (!(adapter instanceof PinnedHeaderAdapter) || parent.getChildCount() == 0) return;
        int first = parent.getChildAdapterPosition(parent.getChildAt(0));
        int header = first;
        while (header >= 0 && !((PinnedHeaderAdapter) adapter).isPinnedPosition(header)) header--;
        if (header < 0) return;
        RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, adapter.getItemViewType(header));
        adapter.bindViewHolder(holder, header);
        View view = holder.itemView;
        view.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, parent.getWidth(), view.getMeasuredHeight());
        view.draw(c);
    }
}
