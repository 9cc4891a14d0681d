/*
 * The small menu under the download screen's top-right button: a first entry (button_ok) named by
 * the text the screen hands in, and the download list (btn_cancel). Taps go to the screen's
 * listener; a tap outside closes it.
 */
package com.bellevex.kxlapp.views.popwindow;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bellevex.kxlapp.R;

public class ChooseDownloadWindow extends PopupWindow {

    public ChooseDownloadWindow(Activity activity, int textId, View.OnClickListener listener) {
        super(activity.getLayoutInflater().inflate(R.layout.pop_choose_download, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View view = getContentView();
        ((TextView) view.findViewById(R.id.button_ok)).setText(textId);
        view.findViewById(R.id.button_ok).setOnClickListener(listener);
        view.findViewById(R.id.btn_cancel).setOnClickListener(listener);
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        setWidth(view.getMeasuredWidth());
        setOutsideTouchable(true);
    }
}
