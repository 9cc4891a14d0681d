/*
 * Saves a loaded bitmap to the gallery via MediaStore, titled with the text after the URL's last
 * slash (for a URL ending in /a/qr.png, the title is qr.png). It then sends a media-scan broadcast
 * for the URL and toasts success. The activity and URL come through the runnable, permission
 * listener and long-click listener chain.
 */
package com.bellevex.kxlapp.activitys

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

class QrImageTarget(val runnable: QrImageRunnable,w: Int,h: Int) : SimpleTarget<Bitmap>(w,h) {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        // Saves the image to the gallery, named after the last path segment of the URL
        MediaStore.Images.Media.insertImage(runnable.listener.longClickListener.activity.contentResolver, resource, runnable.listener.longClickListener.url!!.substring(runnable.listener.longClickListener.url!!.lastIndexOf("/")+1,runnable.listener.longClickListener.url!!.length), null) ?: return
        runnable.listener.longClickListener.activity.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(runnable.listener.longClickListener.url)))
        runnable.listener.longClickListener.activity.toast("保存成功")
    }
}
