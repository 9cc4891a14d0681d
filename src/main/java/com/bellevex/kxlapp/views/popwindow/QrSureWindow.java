/*
 * The pop-up that shows a class group's QR code (im_my_class_detail_pop_qr), loaded from its
 * address; a long press on it goes to the listener that the screen hands in (saving it).
 */
package com.bellevex.kxlapp.views.popwindow;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.bellevex.kxlapp.Glide.GlideImageLoader;
import com.bellevex.kxlapp.R;

public class QrSureWindow extends PopupWindow {
    public QrSureWindow(Activity activity, String url, View.OnLongClickListener listener) {
        super(activity.getLayoutInflater().inflate(R.layout.pop_qr_sure, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        ImageView qr = getContentView().findViewById(R.id.im_my_class_detail_pop_qr);
        new GlideImageLoader().displayImage(activity, url, qr);
        qr.setOnLongClickListener(listener);
        getContentView().setOnClickListener(v -> dismiss());
    }
}
