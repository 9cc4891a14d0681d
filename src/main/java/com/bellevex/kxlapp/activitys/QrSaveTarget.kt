/*
 * Once Glide delivers the bitmap, saves it to the image MediaStore under a name taken from the
 * url and, if that worked, asks the media scanner to scan that url and toasts success.
 */
package com.bellevex.kxlapp.activitys

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore

import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

class QrSaveTarget(val task: SaveQrPermissionTask, width: Int, height: Int) :
    SimpleTarget<Bitmap>(width, height) {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        task.outer.outer.outer.run {

            MediaStore.Images.Media.insertImage(
                contentResolver,
                resource,
                task.outer.outer.url!!.substring(
                    task.outer.outer.url!!.lastIndexOf("/") + 1,
                    task.outer.outer.url!!.length
                ), null
            ) ?: return
            sendBroadcast(
                Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse(task.outer.outer.url)
                )
            )
            toast("保存成功")
        }

    }
}
