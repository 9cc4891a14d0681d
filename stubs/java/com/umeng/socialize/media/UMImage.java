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

    /** A picture, held as PNG bytes. */
    public UMImage(Context context, android.graphics.Bitmap bitmap) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        this.bytes = out.toByteArray();
    }

    /** The small picture shown with the share; the client makes its own here. */
    public void setThumb(UMImage thumb) {
    }
}
