/*
 * Stand-in for the CC document view (not served; the documents can't be had): it draws the
 * classroom's document area as a plain white surface until released.
 */
package com.bokecc.ccdocview;

import android.graphics.Color;
import android.view.View;

import com.bokecc.ccdocview.model.DocInfo;

public class CCDocViewManager {
    public interface OnTalkerAuthDocListener {
        void onAuth(String userId, boolean authorized);

        void onSetTeacherStatus(String userId, boolean isTeacher);

        void onTeacherToTalkerAuth(int state);

        void onSetTeacherToPage(DocInfo docInfo, int page);

        void onSetTeacherToDoc(DocInfo docInfo, int index);
    }

    private static CCDocViewManager instance;
    private View docView;
    private OnTalkerAuthDocListener listener;

    public static synchronized CCDocViewManager getInstance() {
        if (instance == null) instance = new CCDocViewManager();
        return instance;
    }

    public void setDocView(View view) {
        docView = view;
        docView.setBackgroundColor(Color.WHITE);
    }

    public void setOnTalkerAuthDocListener(OnTalkerAuthDocListener listener) {
        this.listener = listener;
    }

    public void release() {
        if (docView != null) docView.setBackgroundColor(Color.TRANSPARENT);
        docView = null;
        listener = null;
    }
}
