/*
 * Handles taps in the replay's share window: WeChat friends get the replay page, and every target
 * closes the window.
 */
package com.bellevex.kxlapp.activitys

import android.view.View
import com.bellevex.kxlapp.R
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA

class RePlayShareClickListener(private val target: RePlayShareTarget) : View.OnClickListener {
    override fun onClick(v: View) {
        if (v.id == R.id.ll_sendWxFriend) {
            ShareAction(target.activity)
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .withMedia(target.web.element)
                .setCallback(target.activity)
                .share()
        }
        target.activity.popWindow?.dismiss()
    }
}
