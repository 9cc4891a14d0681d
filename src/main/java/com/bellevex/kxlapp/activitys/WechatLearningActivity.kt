/*
 * WeChat learning, opened from the profile tab: names the official account to follow for
 * studying in WeChat; its button copies the name and opens WeChat, as the class teacher's
 * WeChat pop-up does.
 */
package com.bellevex.kxlapp.activitys

import android.view.View

import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.utils.ToolUtils

class WechatLearningActivity : BaseActivity() {

    override fun getContentView() = R.layout.activity_wechat_learning

    override fun initView() {
        setTitle("微信学习")
        isVisibleBack(true)
    }

    override fun initListener() {
        findViewById<View>(R.id.nextTv).setOnClickListener(this)
    }

    override fun initData() {}

    override fun onClick(v: View?) {
        if (v?.id == R.id.nextTv) {
            ToolUtils.copy(getString(R.string.wechat_learning_account), this)
            ToolUtils.startWeChat(this)
        }
    }
}
