/*
 * The pop-up with the class teacher's WeChat QR image and a button (nextTv) that copies the WeChat
 * number and opens WeChat: its tap goes to the listener that the screen hands in.
 */
package com.bellevex.kxlapp.views.popwindow;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.bellevex.kxlapp.Glide.GlideImageLoader;
import com.bellevex.kxlapp.R;

public class TeacherWeChatWindow extends PopupWindow {
    public TeacherWeChatWindow(Activity activity, String url, View.OnClickListener listener) {
        super(activity.getLayoutInflater().inflate(R.layout.pop_teacher_wechat, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        new GlideImageLoader().displayImage(activity, url, (ImageView) getContentView().findViewById(R.id.imageIv));
        getContentView().findViewById(R.id.nextTv).setOnClickListener(listener);
    }
}
