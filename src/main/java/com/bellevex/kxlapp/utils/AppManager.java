/*
 * Keeps the stack of open activities, so that a screen can find another one (getActivity) and
 * the app can close every screen at once (appExit).
 */
package com.bellevex.kxlapp.utils;

import android.app.Activity;

import java.util.Stack;

public class AppManager {
    private static final AppManager INSTANCE = new AppManager();
    private final Stack<Activity> activities = new Stack<>();

    public static AppManager getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** The open activity of that class, or null. */
    public Activity getActivity(Class<?> cls) {
        for (Activity activity : activities) {
            if (activity.getClass().equals(cls)) return activity;
        }
        return null;
    }

    public void appExit() {
        for (Activity activity : new java.util.ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }

    /** Whether an activity of that class is open. */
    public boolean isActivityExist(Class<?> cls) {
        return getActivity(cls) != null;
    }

    /** Finishes every open activity of that class. */
    public void finishActivity(Class<?> cls) {
        for (Activity activity : new java.util.ArrayList<>(activities)) {
            if (activity.getClass().equals(cls)) activity.finish();
        }
    }
}
