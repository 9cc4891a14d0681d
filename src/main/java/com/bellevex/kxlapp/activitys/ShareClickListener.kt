/*
 * Handles clicks in the share window. It reads the activity and the UMWeb from the SharePopTarget
 * that created it.
 */
package com.bellevex.kxlapp.activitys

import android.view.View
import com.bellevex.kxlapp.R
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * Only sharing to a WeChat friend is carried out; the other targets just close the window.
 */
class ShareClickListener(private val target: SharePopTarget?)  : View.OnClickListener {
    override fun onClick(v: View) {
        when (v.id) {
            R.id.ll_microblog -> {
                target?.activity?.popWindow?.dismiss()
            }
            R.id.ll_sendWxFriend -> {
                // The activity receives the share result callbacks. The window is dismissed right
                // after share() is called, without waiting for the result.
                ShareAction(target?.activity)
                        .setPlatform(SHARE_MEDIA.WEIXIN)//传入平台
                        .withMedia(target?.web!!.element)
                        .setCallback(target.activity)//回调监听器
                        .share();
                target.activity?.popWindow?.dismiss()
            }
            R.id.ll_wxCircleFriends -> {
                target?.activity?.popWindow?.dismiss()
            }
        }
    }
}
