/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize, not served here): an image to share,
 * held as encoded bytes.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public final byte[] bytes;

    public UMImage(Context context, byte[] bytes) {
        this.bytes = bytes;
    }
}
