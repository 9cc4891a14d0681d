/*
 * Starts Glide loading the long-pressed URL as a full-size bitmap (SIZE_ORIGINAL in both
 * dimensions) into a QrImageTarget, which saves it.
 */
package com.bellevex.kxlapp.activitys

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target

class QrImageRunnable(val listener: QrPermissionListener) : Runnable {

    override fun run() {
        val target = QrImageTarget(this,Target.SIZE_ORIGINAL,Target.SIZE_ORIGINAL)
        Glide.with(listener.longClickListener.activity).asBitmap().load(listener.longClickListener.url).into( target)
    }
}
