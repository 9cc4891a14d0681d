/*
 * The share pop-up: WeChat friend, WeChat moments, QQ and microblog. A tap on a target goes to the
 * listener that the screen hands in (which shares and dismisses); cancel or a tap outside the
 * sheet closes it.
 */
package com.bellevex.kxlapp.views.popwindow;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.bellevex.kxlapp.R;

public class ChooseShareWindow extends PopupWindow {

    public ChooseShareWindow(Activity activity, View.OnClickListener listener) {
        super(activity.getLayoutInflater().inflate(R.layout.pop_choose_share, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        View view = getContentView();
        for (int id : new int[]{R.id.ll_sendWxFriend, R.id.ll_wxCircleFriends, R.id.ll_QQFriend, R.id.ll_microblog}) {
            view.findViewById(id).setOnClickListener(listener);
        }
        view.findViewById(R.id.shareCancelTv).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.shareBgFl).setOnClickListener(v -> dismiss());
    }

    /** With onlyImage (a picture to share, the mock exam report), QQ is not offered. */
    public ChooseShareWindow(Activity activity, boolean onlyImage, View.OnClickListener listener) {
        this(activity, listener);
        getContentView().findViewById(R.id.ll_QQFriend).setVisibility(onlyImage ? View.GONE : View.VISIBLE);
    }
}
