/*
 * The consent pop-up of the first start: the service and privacy terms (both links open), agree
 * (rightTv) and decline (leftTv). Every tap goes to the listener that the screen hands in; the
 * pop-up can't be dismissed by tapping outside it.
 */
package com.bellevex.kxlapp.views.popwindow;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.bellevex.kxlapp.R;

public class ChooseServiceWindow extends PopupWindow {

    public ChooseServiceWindow(Activity activity, View.OnClickListener listener) {
        super(activity.getLayoutInflater().inflate(R.layout.pop_choose_service, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        View view = getContentView();
        for (int id : new int[]{R.id.leftTv, R.id.rightTv, R.id.userAgreementTv, R.id.privateProtocolTv}) {
            view.findViewById(id).setOnClickListener(listener);
        }
        setOutsideTouchable(false);
    }
}
