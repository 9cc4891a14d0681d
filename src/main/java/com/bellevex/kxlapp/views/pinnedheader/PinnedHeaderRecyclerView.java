/* The list of a screen whose section titles stay pinned at its top (see PinnedHeaderItemDecoration). */
package com.bellevex.kxlapp.views.pinnedheader;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class PinnedHeaderRecyclerView extends RecyclerView {
    public PinnedHeaderRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
