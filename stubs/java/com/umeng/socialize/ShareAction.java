/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize, not served here): hands a web page to the
 * chosen platform's client app as a text share (title, description, link). Where that client is
 * not installed, the listener hears onError; else it hears onResult once the client is started.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMWeb web;
    private UMShareListener listener;
    private UMImage image;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        if (listener != null) listener.onStart(platform);
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(platform.clientPackage);
        if (image != null) {
            intent.setType("image/png").putExtra("image", image.bytes);
        } else {
            intent.setType("text/plain").putExtra(Intent.EXTRA_SUBJECT, web.title)
                    .putExtra(Intent.EXTRA_TEXT, web.title + "\n" + web.description + "\n" + web.url);
        }
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            if (listener != null) listener.onError(platform, new IllegalStateException(platform + " client not installed"));
            return;
        }
        activity.startActivity(intent);
        if (listener != null) listener.onResult(platform);
    }
}
