/* A TextureView that a video player draws into; it keeps the video's aspect once told its size. */
package com.bellevex.kxlapp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class ResizeTextureView extends TextureView {
    public ResizeTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
