/*
 * Rates the reply to a feedback entry, over a dimmed screen: five stars (all five until the user
 * taps the bar) and optional words; 提交 posts them as a CommentInfoEvent to the screen, which
 * sends the rating and closes this. A tap outside the card closes it.
 */
package com.bellevex.kxlapp.views.popwindow;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.bellevex.kxlapp.R;
import com.bellevex.kxlapp.event.CommentInfoEvent;
import com.bellevex.kxlapp.views.StarBar;

import org.greenrobot.eventbus.EventBus;

public class ChooseFeedBackWindow extends PopupWindow {

    public ChooseFeedBackWindow(Activity activity) {
        super(activity.getLayoutInflater().inflate(R.layout.pop_choose_feedback, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        StarBar stars = getContentView().findViewById(R.id.starBar);
        stars.setIntegerMark(true);
        stars.setStarMark(5);
        EditText words = getContentView().findViewById(R.id.commentEt);
        getContentView().findViewById(R.id.submitTv).setOnClickListener(v ->
                EventBus.getDefault().post(new CommentInfoEvent((int) stars.getStarMark(), words.getText().toString())));
        getContentView().findViewById(R.id.feedbackBgFl).setOnClickListener(v -> dismiss());
    }
}
