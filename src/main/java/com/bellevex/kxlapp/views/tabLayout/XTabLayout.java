/*
 * A row of tabs over a ViewPager, one a page titled by the adapter: a tab shows its custom view
 * when it has one, else its text. Tapping a tab turns the pager to its page, and a page change
 * selects its tab and tells the listeners which tab was left and which was chosen. The tabs follow
 * the pager's adapter: a new one, or a change in its pages, lays them anew.
 */
package com.bellevex.kxlapp.views.tabLayout;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class XTabLayout extends LinearLayout {
    public static final int MODE_SCROLLABLE = 0;
    public static final int MODE_FIXED = 1;

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    public static class Tab {
        private final FrameLayout view;
        private CharSequence text;
        private View customView;

        Tab(FrameLayout view, CharSequence text) {
            this.view = view;
            setText(text);
        }

        public CharSequence getText() { return text; }

        public void setText(CharSequence text) {
            this.text = text;
            if (customView == null) {
                view.removeAllViews();
                TextView tv = new TextView(view.getContext());
                tv.setGravity(Gravity.CENTER);
                tv.setText(text);
                view.addView(tv);
            }
        }

        public View getCustomView() { return customView; }

        public void setCustomView(View customView) {
            this.customView = customView;
            view.removeAllViews();
            if (customView == null) {
                setText(text);
            } else {
                if (customView.getParent() != null) ((FrameLayout) customView.getParent()).removeView(customView);
                view.addView(customView);
            }
        }
    }

    private final List<Tab> tabs = new ArrayList<>();
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    private int selected = 0;
    private int tabMode = MODE_FIXED;

    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public int getTabMode() { return tabMode; }

    public void setTabMode(int tabMode) { this.tabMode = tabMode; }

    public Tab getTabAt(int index) {
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    public int getTabCount() {
        return tabs.size();
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        listeners.add(listener);
    }

    public void setupWithViewPager(ViewPager pager) {
        populate(pager);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        // The tabs follow the pager's pages, laid anew for a new adapter or a
        // change in its pages.
        DataSetObserver pagesChanged = new DataSetObserver() {
            @Override
            public void onChanged() {
                populate(pager);
            }
        };
        if (pager.getAdapter() != null) pager.getAdapter().registerDataSetObserver(pagesChanged);
        pager.addOnAdapterChangeListener((view, oldAdapter, newAdapter) -> {
            if (oldAdapter != null) oldAdapter.unregisterDataSetObserver(pagesChanged);
            if (newAdapter != null) newAdapter.registerDataSetObserver(pagesChanged);
            populate(pager);
        });
    }

    private void populate(ViewPager pager) {
        removeAllViews();
        tabs.clear();
        int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            final int index = i;
            FrameLayout view = new FrameLayout(getContext());
            view.setOnClickListener(v -> pager.setCurrentItem(index));
            addView(view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            tabs.add(new Tab(view, pager.getAdapter().getPageTitle(i)));
        }
        selected = pager.getCurrentItem();
    }

    private void select(int position) {
        Tab old = getTabAt(selected);
        selected = position;
        for (OnTabSelectedListener l : new ArrayList<>(listeners)) {
            if (old == tabs.get(position)) {
                l.onTabReselected(old);
                continue;
            }
            if (old != null) l.onTabUnselected(old);
            l.onTabSelected(tabs.get(position));
        }
    }
}
