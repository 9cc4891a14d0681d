/*
 * Asks whether to delete one of the user's own comments: 删除 goes to the listener that the screen
 * hands in (which deletes and dismisses); 取消 or a tap outside the card closes it.
 */
package com.bellevex.kxlapp.views.popwindow;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.bellevex.kxlapp.R;

public class ChooseDelSayCommentWindow extends PopupWindow {

    public ChooseDelSayCommentWindow(Activity activity, android.view.View.OnClickListener listener) {
        super(activity.getLayoutInflater().inflate(R.layout.pop_del_say_comment, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        getContentView().findViewById(R.id.tv_confirm_del).setOnClickListener(listener);
        getContentView().findViewById(R.id.delCancelTv).setOnClickListener(v -> dismiss());
        getContentView().findViewById(R.id.delBgFl).setOnClickListener(v -> dismiss());
    }
}
