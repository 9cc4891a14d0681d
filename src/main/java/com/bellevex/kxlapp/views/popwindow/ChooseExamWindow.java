/*
 * The home tab's study-direction pop-up: the direction now chosen (the first of the tag tree
 * handed in), 取消 (noTv) and 重新选择 (yesTv), whose taps go to the listener that the screen hands
 * in.
 */
package com.bellevex.kxlapp.views.popwindow;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bellevex.kxlapp.R;
import com.bellevex.kxlapp.entity.RespMainTagBean;

import java.util.List;

public class ChooseExamWindow extends PopupWindow {

    public ChooseExamWindow(Activity activity, List<RespMainTagBean.DataBean> tags, View.OnClickListener listener) {
        super(activity.getLayoutInflater().inflate(R.layout.pop_choose_exam, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        View view = getContentView();
        String chosen = tags == null || tags.isEmpty() ? "" : tags.get(0).tagName;
        ((TextView) view.findViewById(R.id.titleTv)).setText(activity.getString(R.string.main_exam_title, chosen));
        view.findViewById(R.id.noTv).setOnClickListener(listener);
        view.findViewById(R.id.yesTv).setOnClickListener(listener);
        setOutsideTouchable(false);
    }
}
