/*
 * The photo source pop-up: take a photo (btn_takephoto) or pick one from the album
 * (btn_pickphoto), both handed to the screen's listener; cancel (btn_cancel) or a tap outside
 * closes it.
 */
package com.bellevex.kxlapp.views.popwindow;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.bellevex.kxlapp.R;

public class ChoosePhotoPopWindow extends PopupWindow {

    public ChoosePhotoPopWindow(Activity activity, View.OnClickListener listener) {
        super(activity.getLayoutInflater().inflate(R.layout.pop_choose_photo, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        View view = getContentView();
        view.findViewById(R.id.btn_takephoto).setOnClickListener(listener);
        view.findViewById(R.id.btn_pickphoto).setOnClickListener(listener);
        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
        view.setOnClickListener(v -> dismiss());
    }
}
