/*
 * Receives a bitmap loaded by Glide at the requested size, turns it into the share thumbnail and
 * opens the share popup on the course detail screen. The image and web share objects are held in
 * Ref.ObjectRef cells shared with the caller, so assigning element here changes what the caller
 * later shares.
 */
package com.bellevex.kxlapp.activitys

import android.graphics.Bitmap
import android.view.Gravity
import android.widget.RelativeLayout

import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.utils.ToolUtils
import com.bellevex.kxlapp.views.popwindow.ChooseShareWindow
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

import kotlin.jvm.internal.Ref

internal class ShowPhotoTarget(val activity: CourseDetailActivity, val umImage: Ref.ObjectRef<UMImage>, val web: Ref.ObjectRef<UMWeb>, val shareUrl: Ref.ObjectRef<*>, wigth: Int, height: Int) : SimpleTarget<Bitmap>(wigth, height) {
    // CourseDetailActivity hands in the share objects themselves, and the share
    // pop-up's taps (CourseDetailSharePopClickListener) read them under these names.
    constructor(activity: CourseDetailActivity, umImage: UMImage?, web: UMWeb, shareUrl: String, wigth: Int, height: Int) :
            this(activity, Ref.ObjectRef<UMImage>().also { it.element = umImage }, Ref.ObjectRef<UMWeb>().also { it.element = web },
                    Ref.ObjectRef<String>().also { it.element = shareUrl }, wigth, height)

    val activityD get() = activity
    val webD: UMWeb get() = web.element
    val shareUrlD get() = shareUrl.element as String

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        umImage.element = UMImage(activity, ToolUtils.bitmap2Bytes(resource, 32))//分享图片
        web.element.setThumb(umImage.element)
        // An already visible popup is kept rather than stacking a second one, but the thumbnail
        // above has still been replaced.
        if (activity.popWindow != null && activity.popWindow!!.isShowing) {
            return
        } else {
            activity.popWindow = ChooseShareWindow(activity, ShareWindowClickListener(this))
        }
        activity.popWindow?.showAtLocation(activity.findViewById<RelativeLayout>(R.id.ll_parent), Gravity.CENTER, 0, -ToolUtils.getNavigationBarHeightIfRoom(activity))
    }
}

internal typealias CourseDetailPhotoPopTarget = ShowPhotoTarget
