/*
 * A Glide target for the share thumbnail. The loaded bitmap becomes a UMImage in the shared
 * umImage holder and is set as the thumb of the UMWeb in web, so other holders of these Refs see
 * the same objects. It then shows the share window centred over allLl.
 */
package com.bellevex.kxlapp.activitys

import android.graphics.Bitmap
import android.view.Gravity
import android.widget.LinearLayout
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.utils.ToolUtils
import com.bellevex.kxlapp.views.popwindow.ChooseShareWindow
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import kotlin.jvm.internal.Ref

/**
 * Uses the loaded bitmap as the share thumbnail and shows the share window if it is not already showing.
 */
class SharePopTarget (val activity: RePlayRecordingActivity, private val umImage: Ref.ObjectRef<UMImage>,
                      val web: Ref.ObjectRef<UMWeb>, width: Int, height: Int) : SimpleTarget<Bitmap>(width, height)  {
    override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
        umImage.element = UMImage(activity, ToolUtils.bitmap2Bytes(bitmap, 32))
        web.element!!.setThumb(umImage.element)

        // If a window is already showing, the new thumbnail is still stored but no second window
        // opens.
        if (activity.popWindow != null && activity.popWindow!!.isShowing) {
            return
        }
        activity.popWindow = ChooseShareWindow(activity, ShareClickListener(this))
        // The negative y offset raises the window by the navigation bar height reported by the
        // helper.
        activity.popWindow?.showAtLocation(activity.findViewById<LinearLayout>(R.id.allLl),
                Gravity.CENTER, 0, -ToolUtils.getNavigationBarHeightIfRoom(activity))
    }
}
