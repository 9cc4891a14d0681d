/*
 * Handles taps inside CourseDetailActivity's share popup, reading activityD, webD and shareUrlD
 * from the CourseDetailPhotoPopTarget. The two WeChat buttons share webD through a Umeng
 * ShareAction with activityD as the callback, and ll_microblog passes shareUrlD to ToolUtils.copy.
 * Each handled tap dismisses popWindow; other view ids do nothing.
 */
package com.bellevex.kxlapp.activitys

import android.view.View

import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.utils.ToolUtils
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * 页面描述：CourseDetailActivity 分享弹窗点击
 */
internal class CourseDetailSharePopClickListener(private val target: CourseDetailPhotoPopTarget) : View.OnClickListener {
    override fun onClick(v: View?) {
        // v!! throws if the click arrives with a null view.
        when (v!!.getId()) {
            R.id.ll_sendWxFriend -> {
                ShareAction(target.activityD).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(target.webD).setCallback(target.activityD).share()
                target.activityD.popWindow?.dismiss()
            }
            R.id.ll_wxCircleFriends -> {
                ShareAction(target.activityD).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(target.webD).setCallback(target.activityD).share()
                target.activityD.popWindow?.dismiss()
            }
            R.id.ll_microblog -> {
                ToolUtils.copy(target.shareUrlD,target.activityD)
                target.activityD.popWindow?.dismiss()
            }
        }
    }
}
