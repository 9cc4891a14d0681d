/*
 * A frame around a screen's content that can put an empty or a no-network notice over it; the
 * no-network notice runs its retry listener when tapped.
 */
package com.bellevex.kxlapp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bellevex.kxlapp.R;

public class MultipleStatusView extends FrameLayout {
    private TextView notice;

    public MultipleStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showContent() {
        if (notice != null) notice.setVisibility(GONE);
    }

    public void showEmpty() {
        show(R.string.status_empty, null);
    }

    /** The empty notice with its own words. */
    public void showEmpty(String text) {
        show(R.string.status_empty, null);
        notice.setText(text);
    }

    /** The empty notice with its own words and a button (the notice) that does what the screen says. */
    public void showEmpty(String text, String button, View.OnClickListener listener) {
        show(R.string.status_empty, listener);
        notice.setText(text + "\n" + button);
    }

    public void showNoNetwork(View.OnClickListener retry) {
        show(R.string.status_no_network, retry);
    }

    /** The no-network notice whose tap runs retry (the screen's onReload takes the notice away). */
    public void showNetError(Runnable retry) {
        show(R.string.status_no_network, v -> retry.run());
    }

    private void show(int text, View.OnClickListener listener) {
        if (notice == null) {
            notice = new TextView(getContext());
            notice.setGravity(Gravity.CENTER);
            notice.setBackgroundResource(R.color.white);
            notice.setTextColor(getResources().getColor(R.color.color_666666));
            addView(notice, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        notice.setText(text);
        notice.setOnClickListener(listener);
        notice.setClickable(listener != null);
        notice.setVisibility(VISIBLE);
        notice.bringToFront();
    }
}
