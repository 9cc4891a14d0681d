/*
 * Stand-in for the ImageWatcher library's helper (the library is not served): show() lays the
 * full-screen viewer over the activity with the tapped picture, the one of the list at the tapped
 * view's key; a tap on the viewer closes it. Only what the app calls.
 */
package com.github.ielse.imagewatcher;

import android.app.Activity;
import android.net.Uri;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public class ImageWatcherHelper {
    private final Activity activity;
    private final ImageWatcher.Loader loader;

    private ImageWatcherHelper(Activity activity, ImageWatcher.Loader loader) {
        this.activity = activity;
        this.loader = loader;
    }

    public static ImageWatcherHelper with(Activity activity, ImageWatcher.Loader loader) {
        return new ImageWatcherHelper(activity, loader);
    }

    public void show(ImageView tapped, SparseArray<ImageView> views, List<Uri> urls) {
        int index = views.indexOfValue(tapped);
        int position = index < 0 ? 0 : views.keyAt(index);
        if (position >= urls.size()) position = 0;
        ViewGroup content = activity.findViewById(android.R.id.content);
        final ImageWatcher watcher = new ImageWatcher(activity);
        watcher.setOnClickListener(v -> content.removeView(watcher));
        content.addView(watcher, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        watcher.setContentDescription(urls.get(position).toString());
        watcher.show(loader, urls.get(position));
    }
}
