/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview, not served here): a picker of up to three
 * columns of options, each option shown by its toString(). Choosing a row tells the change
 * listener the three chosen positions; 确定 hands them to the select listener.
 */
package com.bigkoo.pickerview.view;

import android.view.View;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final OnOptionsSelectListener selectListener;
    private final OnOptionsSelectChangeListener changeListener;

    public OptionsPickerView(OptionsPickerBuilder builder) {
        super(builder.context, builder.title, builder.cancelColor, builder.submitColor, builder.titleBgColor);
        selectListener = builder.selectListener;
        changeListener = builder.changeListener;
    }

    /** The three columns' options; a null or empty list leaves its column out. */
    public void setNPicker(List<T> options1Items, List<?> options2Items, List<?> options3Items) {
        columns.clear();
        columns.add(options1Items);
        columns.add(options2Items);
        columns.add(options3Items);
        for (int c = 0; c < 3; c++) {
            List<?> items = columns.get(c);
            if (items == null || selected[c] >= items.size()) selected[c] = 0;
        }
        if (isShowing()) redraw();
    }

    public void setSelectOptions(int option1) {
        setSelectOptions(option1, 0, 0);
    }

    public void setSelectOptions(int option1, int option2) {
        setSelectOptions(option1, option2, 0);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        selected[0] = option1;
        selected[1] = option2;
        selected[2] = option3;
        if (isShowing()) redraw();
    }

    @Override
    protected void onColumnChanged(int column) {
        redraw();
        if (changeListener != null) changeListener.onOptionsSelectChanged(selected[0], selected[1], selected[2]);
    }

    @Override
    protected void onSubmit(View v) {
        if (selectListener != null) selectListener.onOptionsSelect(selected[0], selected[1], selected[2], v);
    }
}
