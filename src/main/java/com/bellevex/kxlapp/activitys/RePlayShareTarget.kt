/*
 * Receives a Glide-loaded bitmap, turns it into a UMImage and sets it as the thumbnail of the
 * shared UMWeb, then opens the share chooser popup on the replay activity.
 */
package com.bellevex.kxlapp.activitys

import android.graphics.Bitmap
import android.view.Gravity
import android.view.View
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.utils.ToolUtils
import com.bellevex.kxlapp.views.popwindow.ChooseShareWindow
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import kotlin.jvm.internal.Ref

class RePlayShareTarget(val activity: RePlayActivity, private val umImage: Ref.ObjectRef<UMImage>, val web: Ref.ObjectRef<UMWeb>, width: Int, height: Int) : SimpleTarget<Bitmap>(width, height) {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        // The new image is written into the caller's Ref, so the caller also sees the thumbnail
        // built here.
        umImage.element = UMImage(activity, ToolUtils.bitmap2Bytes(resource, 32))
        web.element.setThumb(umImage.element)
        // The thumbnail is updated before this check, so it is refreshed even when a chooser is
        // already open and no second one is shown.
        if (activity.popWindow != null && activity.popWindow!!.isShowing) {
            return
        }
        activity.popWindow = ChooseShareWindow(activity, RePlayShareClickListener(this))
        // The negated navigation bar height moves the centred popup upward.
        activity.popWindow?.showAtLocation(activity.findViewById<View>(R.id.allLl), Gravity.CENTER, 0, -ToolUtils.getNavigationBarHeightIfRoom(activity))
    }
}
