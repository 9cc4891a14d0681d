/*
 * Stand-in (the DiscreteScrollView library is not served): a list of cards that pages one card at
 * a time and tells its listeners when paging starts and where it ends, with the members the app
 * calls. Built on RecyclerView: a linear layout manager and a pager snap.
 */
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.yarolegovich.discretescrollview.transform.DiscreteScrollItemTransformer;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages cards with RecyclerView's linear layout and pager snap, rescales each child through the
 * transformer on every scroll and layout, tells listeners onScrollStart when a scroll begins, and
 * onScrollEnd with the card nearest the middle once it rests.
 */
public class DiscreteScrollView extends RecyclerView {
    private final LinearLayoutManager manager;
    private final List<ScrollStateChangeListener<ViewHolder>> listeners = new ArrayList<>();
    private DiscreteScrollItemTransformer transformer;
    private int current;
    private boolean scrolling;

    public DiscreteScrollView(Context context) {
        this(context, null);
    }

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        manager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        setLayoutManager(manager);
        new PagerSnapHelper().attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView view, int state) {
                ViewHolder holder = holder(current);
                if (state != SCROLL_STATE_IDLE && !scrolling && holder != null) {
                    for (ScrollStateChangeListener<ViewHolder> l : listeners) l.onScrollStart(holder, current);
                } else if (state == SCROLL_STATE_IDLE) {
                    current = centred();
                    holder = holder(current);
                    if (holder != null) for (ScrollStateChangeListener<ViewHolder> l : listeners) l.onScrollEnd(holder, current);
                }
                scrolling = state != SCROLL_STATE_IDLE;
            }

            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                transform();
            }
        });
    }

    public void setOrientation(DSVOrientation orientation) {
        manager.setOrientation(orientation == DSVOrientation.HORIZONTAL ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL);
    }

    /** Keeps that many cards beside the centred one laid out. */
    public void setOffscreenItems(int items) {
        // The library lays out this many extra cards beside the centred one; this stub only sizes
        // RecyclerView's cache of detached views.
        setItemViewCacheSize(items);
    }

    public void setItemTransformer(DiscreteScrollItemTransformer transformer) {
        this.transformer = transformer;
    }

    @SuppressWarnings("unchecked")
    public <T extends ViewHolder> void addScrollStateChangeListener(ScrollStateChangeListener<T> listener) {
        listeners.add((ScrollStateChangeListener<ViewHolder>) listener);
    }

    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
        current = position;
    }

    private ViewHolder holder(int position) {
        return findViewHolderForAdapterPosition(position);
    }

    /** The position of the card whose middle is nearest the list's middle. */
    private int centred() {
        int best = current;
        float bestDistance = Float.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            float distance = Math.abs(offset(getChildAt(i)));
            if (distance < bestDistance) {
                bestDistance = distance;
                best = getChildAdapterPosition(getChildAt(i));
            }
        }
        return best;
    }

    /** How far a card is from the centre, in cards. */
    private float offset(View child) {
        boolean horizontal = manager.getOrientation() == LinearLayoutManager.HORIZONTAL;
        float size = Math.max(1, horizontal ? child.getWidth() : child.getHeight());
        float middle = horizontal ? (child.getLeft() + child.getRight()) / 2f - getWidth() / 2f
                : (child.getTop() + child.getBottom()) / 2f - getHeight() / 2f;
        return middle / size;
    }

    private void transform() {
        if (transformer == null) return;
        for (int i = 0; i < getChildCount(); i++) transformer.transformItem(getChildAt(i), offset(getChildAt(i)));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        transform();
    }

    public interface ScrollStateChangeListener<T extends ViewHolder> {
        void onScrollStart(@NonNull T currentItemHolder, int adapterPosition);

        void onScrollEnd(@NonNull T currentItemHolder, int adapterPosition);

        /**
         * The library calls this as a scroll moves between cards; this stub never calls it.
         */
        void onScroll(float scrollPosition, int currentPosition, int newPosition, T currentHolder, T newCurrent);
    }
}
