/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview, not served here): a date picker of three
 * columns, year, month and day, within the range given (1900 to 2100 without one), opening on the
 * date given; 确定 hands the chosen day to the listener.
 */
package com.bigkoo.pickerview.view;

import android.graphics.Color;
import android.view.View;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimePickerView extends BasePickerView {
    private final OnTimeSelectListener listener;
    private final int firstYear;
    private final int lastYear;

    public TimePickerView(TimePickerBuilder builder) {
        super(builder.context, "", builder.cancelColor, builder.submitColor, Color.parseColor("#F5F5F5"));
        listener = builder.listener;
        // Only the years of the range dates count here; the library also narrows the months and
        // days at the ends of the range.
        firstYear = builder.startDate != null ? builder.startDate.get(Calendar.YEAR) : 1900;
        lastYear = builder.endDate != null ? builder.endDate.get(Calendar.YEAR) : 2100;
        selected[0] = Math.max(0, Math.min(builder.date.get(Calendar.YEAR), lastYear) - firstYear);
        selected[1] = builder.date.get(Calendar.MONTH);
        selected[2] = builder.date.get(Calendar.DAY_OF_MONTH) - 1;
        fill();
    }

    private void fill() {
        columns.clear();
        List<String> years = new ArrayList<>(), months = new ArrayList<>(), days = new ArrayList<>();
        for (int y = firstYear; y <= lastYear; y++) years.add(y + "年");
        for (int m = 1; m <= 12; m++) months.add(m + "月");
        Calendar month = chosen(1);
        int length = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int d = 1; d <= length; d++) days.add(d + "日");
        selected[2] = Math.min(selected[2], length - 1);
        columns.add(years);
        columns.add(months);
        columns.add(days);
    }

    private Calendar chosen(int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(firstYear + selected[0], selected[1], day);
        return calendar;
    }

    @Override
    protected void onColumnChanged(int column) {
        fill();
        redraw();
    }

    @Override
    protected void onSubmit(View v) {
        listener.onTimeSelect(chosen(selected[2] + 1).getTime(), v);
    }
}
