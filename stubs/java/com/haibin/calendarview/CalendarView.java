/*
 * Stand-in for the haibin calendar view (not served): a small working month view. It shows one
 * month as rows of days, starting on today's month, marks the days given by setSchemeDate with
 * their scheme text and colour, reports a tapped day to the select listener and moves a month back
 * or forward, reporting the new month.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class CalendarView extends LinearLayout {
    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    private final int curYear, curMonth, curDay;
    private int year, month;
    private Map<String, Calendar> schemes = new HashMap<>();
    private OnCalendarSelectListener selectListener;
    private OnMonthChangeListener monthListener;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        java.util.Calendar now = java.util.Calendar.getInstance();
        curYear = year = now.get(java.util.Calendar.YEAR);
        curMonth = month = now.get(java.util.Calendar.MONTH) + 1;
        curDay = now.get(java.util.Calendar.DAY_OF_MONTH);
        showMonth();
    }

    public int getCurYear() { return curYear; }
    public int getCurMonth() { return curMonth; }
    public int getCurDay() { return curDay; }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        selectListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthListener = listener;
    }

    public void setSchemeDate(Map<String, Calendar> schemes) {
        this.schemes = schemes;
        showMonth();
    }

    public void scrollToNext() {
        moveMonth(1);
    }

    public void scrollToPre() {
        moveMonth(-1);
    }

    private void moveMonth(int by) {
        month += by;
        if (month > 12) { month = 1; year++; }
        if (month < 1) { month = 12; year--; }
        showMonth();
        if (monthListener != null) monthListener.onMonthChange(year, month);
    }

    private void showMonth() {
        removeAllViews();
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.set(year, month - 1, 1);
        int days = c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        int offset = c.get(java.util.Calendar.DAY_OF_WEEK) - 1;
        LinearLayout row = null;
        for (int cell = 0; cell < offset + days; cell++) {
            if (cell % 7 == 0) {
                row = new LinearLayout(getContext());
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            TextView tv = new TextView(getContext());
            tv.setGravity(Gravity.CENTER);
            row.addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            if (cell < offset) continue;
            Calendar day = new Calendar();
            day.setYear(year);
            day.setMonth(month);
            day.setDay(cell - offset + 1);
            Calendar scheme = schemes.get(day.toString());
            tv.setText(scheme == null ? String.valueOf(day.getDay()) : day.getDay() + "\n" + scheme.getScheme());
            tv.setTextColor(scheme == null ? Color.DKGRAY : scheme.getSchemeColor());
            // A tap always goes to onCalendarSelect, and this stub never calls
            // onCalendarOutOfRange. In the library, a tapped day outside the view's set date range
            // is reported there instead.
            tv.setOnClickListener(v -> {
                if (selectListener != null) selectListener.onCalendarSelect(day, true);
            });
        }
    }
}
