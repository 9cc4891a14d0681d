/*
 * The pop-up that offers to go on with the lesson the user last watched: its name and where they
 * stopped (videoCoordinate, in seconds), and a button (bottomBtnTv) whose tap goes to the listener
 * that the screen hands in.
 */
package com.bellevex.kxlapp.views.popwindow;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bellevex.kxlapp.R;

public class ChooseClassALertWindow extends PopupWindow {
    public ChooseClassALertWindow(Activity activity, String lesperiodName, String videoCoordinate, View.OnClickListener listener) {
        super(activity.getLayoutInflater().inflate(R.layout.pop_class_alert, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        View view = getContentView();
        ((TextView) view.findViewById(R.id.titleTv)).setText("上次学到：" + (lesperiodName == null ? "" : lesperiodName));
        int seconds = TextUtils.isEmpty(videoCoordinate) ? 0 : (int) Double.parseDouble(videoCoordinate);
        ((TextView) view.findViewById(R.id.timeTv)).setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
        view.findViewById(R.id.bottomBtnTv).setOnClickListener(listener);
    }
}
