/*
 * A row of tabs over a ViewPager, one a page, titled by the pager adapter's page titles (or a
 * custom view that the screen sets). Tapping a tab shows its page; turning a page selects its tab,
 * and the listeners hear which tab was selected, unselected or selected again.
 */
package com.bellevex.kxlapp.views.tabLayout;

import android.content.Context;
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

    private final List<Tab> tabs = new ArrayList<>();
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    private int tabMode = MODE_FIXED;
    private int selected = -1;

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    public class Tab {
        private final FrameLayout cell;
        private final CharSequence text;
        private View customView;

        Tab(FrameLayout cell, CharSequence text) {
            this.cell = cell;
            this.text = text;
        }

        public CharSequence getText() {
            return text;
        }

        public View getCustomView() {
            return customView;
        }

        public void setCustomView(View view) {
            customView = view;
            cell.removeAllViews();
            if (view == null) {
                TextView title = new TextView(getContext());
                title.setText(text);
                view = title;
            } else if (view.getParent() != null) {
                ((FrameLayout) view.getParent()).removeView(view);
            }
            cell.addView(view, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
    }

    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public int getTabMode() {
        return tabMode;
    }

    public void setTabMode(int tabMode) {
        this.tabMode = tabMode;
    }

    public Tab getTabAt(int index) {
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        listeners.add(listener);
    }

    public void setupWithViewPager(final ViewPager pager) {
        removeAllViews();
        tabs.clear();
        int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            FrameLayout cell = new FrameLayout(getContext());
            final int index = i;
            cell.setOnClickListener(v -> pager.setCurrentItem(index));
            addView(cell, new LayoutParams(tabMode == MODE_FIXED ? 0 : LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1));
            Tab tab = new Tab(cell, pager.getAdapter().getPageTitle(i));
            tab.setCustomView(null);
            tabs.add(tab);
        }
        selected = pager.getCurrentItem();
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
    }

    private void select(int position) {
        Tab old = getTabAt(selected);
        selected = position;
        for (OnTabSelectedListener listener : new ArrayList<>(listeners)) {
            if (old == tabs.get(position)) {
                listener.onTabReselected(old);
            } else {
                if (old != null) listener.onTabUnselected(old);
                listener.onTabSelected(tabs.get(position));
            }
        }
    }
}
