/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview, not served here): a pop-up at the bottom
 * of the screen with a title bar (取消, the title, 确定) and up to three columns of options side by
 * side, each a scrolling list whose chosen row shows highlighted. Tapping a row chooses it; 确定
 * hands the chosen rows on and closes, 取消 closes.
 */
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The library's columns are wheels that snap to a centred row; here each column is a plain list,
 * and a tap chooses a row.
 */
public abstract class BasePickerView {
    protected final Context context;
    protected final List<List<?>> columns = new ArrayList<>();
    protected final int[] selected = new int[3];
    private final LinearLayout body;
    private final PopupWindow popup;

    protected BasePickerView(Context context, String title, int cancelColor, int submitColor, int titleBgColor) {
        this.context = context;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(titleBgColor);
        bar.addView(button("取消", cancelColor, v -> dismiss()));
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.BLACK);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        // The library hands the choice on before dismissing; here the picker is dismissed first.
        bar.addView(button("确定", submitColor, v -> {
            dismiss();
            onSubmit(v);
        }));
        root.addView(bar);
        body = new LinearLayout(context);
        root.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(220)));
        // The picker is shown in a PopupWindow with no slide-in animation, while the library adds
        // its view to the activity's decor view.
        popup = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    }

    private TextView button(String text, int color, View.OnClickListener listener) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setPadding(dp(16), dp(12), dp(16), dp(12));
        view.setOnClickListener(listener);
        return view;
    }

    private int dp(int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density);
    }

    /** Shows the columns again with their chosen rows. */
    protected void redraw() {
        body.removeAllViews();
        for (int c = 0; c < columns.size(); c++) {
            List<?> items = columns.get(c);
            if (items == null || items.isEmpty()) continue;
            LinearLayout list = new LinearLayout(context);
            list.setOrientation(LinearLayout.VERTICAL);
            for (int i = 0; i < items.size(); i++) {
                final int column = c, row = i;
                TextView item = new TextView(context);
                // Items show their toString(), even items that supply picker text, which the
                // library's wheels would show instead.
                item.setText(String.valueOf(items.get(i)));
                item.setGravity(Gravity.CENTER);
                item.setPadding(0, dp(8), 0, dp(8));
                boolean chosen = selected[c] == i;
                item.setTextColor(chosen ? Color.BLACK : Color.GRAY);
                item.setBackgroundColor(chosen ? Color.parseColor("#EEEEEE") : Color.WHITE);
                item.setOnClickListener(v -> {
                    selected[column] = row;
                    onColumnChanged(column);
                });
                list.addView(item);
            }
            ScrollView scroll = new ScrollView(context);
            scroll.addView(list);
            body.addView(scroll, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
    }

    /** A row of column was chosen. */
    protected abstract void onColumnChanged(int column);

    /** 确定 was tapped. */
    protected abstract void onSubmit(View v);

    public void show() {
        redraw();
        View anchor = ((Activity) context).getWindow().getDecorView();
        popup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    public boolean isShowing() {
        return popup.isShowing();
    }

    public void dismiss() {
        popup.dismiss();
    }
}
