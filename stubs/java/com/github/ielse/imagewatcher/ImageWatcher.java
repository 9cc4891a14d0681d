/*
 * Stand-in for the ImageWatcher library's full-screen picture view (the library is not served):
 * a black layer over the screen that shows one picture, loaded by the app's Loader; a tap closes
 * it. Only what the app calls.
 */
package com.github.ielse.imagewatcher;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class ImageWatcher extends FrameLayout {

    /** Loads a picture for the viewer. */
    public interface Loader {
        void load(Context context, Uri uri, LoadCallback lc);
    }

    /** Told how a picture's loading goes. */
    public interface LoadCallback {
        void onResourceReady(Drawable resource);

        void onLoadStarted(Drawable placeholder);

        void onLoadFailed(Drawable errorDrawable);
    }

    final ImageView picture;

    ImageWatcher(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        picture = new ImageView(context);
        picture.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(picture, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    void show(Loader loader, Uri uri) {
        loader.load(getContext(), uri, new LoadCallback() {
            @Override
            public void onResourceReady(Drawable resource) {
                picture.setImageDrawable(resource);
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                picture.setImageDrawable(placeholder);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                picture.setImageDrawable(errorDrawable);
            }
        });
    }
}
