/*
 * Asks before a mock exam with unanswered questions is handed in: the message (HTML, naming the
 * points at stake), a left (tv_cancel) and a right (tv_submit) button with their texts and
 * colours. Taps on both go to the listener that the screen hands in.
 */
package com.bellevex.kxlapp.views.popwindow;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bellevex.kxlapp.R;
import com.bellevex.kxlapp.utils.ToolUtils;

public class ChooseMockUnAnswerWindow extends PopupWindow {

    public ChooseMockUnAnswerWindow(Activity activity, String title, String left, int leftColor, String right, int rightColor,
                                    View.OnClickListener listener) {
        super(activity.getLayoutInflater().inflate(R.layout.pop_mock_un_answer, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        View view = getContentView();
        ((TextView) view.findViewById(R.id.titleTv)).setText(ToolUtils.fromHtml(title));
        TextView cancel = view.findViewById(R.id.tv_cancel);
        cancel.setText(left);
        cancel.setTextColor(leftColor);
        cancel.setOnClickListener(listener);
        TextView submit = view.findViewById(R.id.tv_submit);
        submit.setText(right);
        submit.setTextColor(rightColor);
        submit.setOnClickListener(listener);
    }
}
