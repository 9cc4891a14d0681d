/*
 * How the banner makes the view of one image and puts the image into it.
 */
package com.bellevex.kxlapp.views.banner.loader;

import android.content.Context;
import android.view.View;

public interface ImageLoaderInterface<T extends View> {

    void displayImage(Context context, Object path, T imageView);

    T createImageView(Context context);
}
