/*
 * A main-thread Handler that holds its activity weakly, so a delayed message does not keep a
 * closed screen alive.
 */
package com.bellevex.kxlapp.views;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

public class MyHandler extends Handler {
    private final WeakReference<Activity> activity;

    public MyHandler(Activity activity) {
        super(Looper.getMainLooper());
        this.activity = new WeakReference<>(activity);
    }

    public Activity getActivity() {
        return activity.get();
    }
}
