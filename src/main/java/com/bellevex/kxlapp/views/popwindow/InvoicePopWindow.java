/*
 * The card that the invoice and refund screens' pop-ups share, centred over a dimmed screen: a
 * title, a message or label-value rows, and one or two buttons. Each button takes the id that
 * its screen's listener looks for; a button without a listener closes the pop-up.
 */
package com.bellevex.kxlapp.views.popwindow;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bellevex.kxlapp.R;

abstract class InvoicePopWindow extends PopupWindow {
    private final LinearLayout rows;

    InvoicePopWindow(Activity activity, String title, String message) {
        super(activity.getLayoutInflater().inflate(R.layout.pop_invoice, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        View view = getContentView();
        ((TextView) view.findViewById(R.id.titleTv)).setText(title);
        TextView content = view.findViewById(R.id.contentTv);
        content.setText(message);
        content.setVisibility(message == null ? View.GONE : View.VISIBLE);
        rows = view.findViewById(R.id.rowsLl);
        setOutsideTouchable(false);
    }

    /** Adds a line "label：value". */
    void row(String label, String value) {
        TextView row = new TextView(getContentView().getContext());
        row.setText(label + "：" + (value == null ? "" : value));
        row.setTextColor(ContextCompat.getColor(row.getContext(), R.color.color_333333));
        row.setPadding(0, 2, 0, 2);
        row.setTextSize(13);
        rows.addView(row);
    }

    /** Shows the left (R.id.leftBtn) or right (R.id.rightBtn) button under id, with its text. */
    void button(int which, int id, String text, int color, View.OnClickListener listener) {
        TextView button = getContentView().findViewById(which);
        button.setVisibility(View.VISIBLE);
        button.setId(id);
        button.setText(text);
        button.setTextColor(color);
        button.setOnClickListener(listener != null ? listener : v -> dismiss());
    }

    int color(int colorRes) {
        return ContextCompat.getColor(getContentView().getContext(), colorRes);
    }
}
