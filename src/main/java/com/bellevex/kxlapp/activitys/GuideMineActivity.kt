/*
 * Shows a one-page guide for the profile tab that only sureIv can close. Tapping sureIv stores its
 * flag ("beginners_guide_mine") as true in the "jswApp" preferences and finishes the activity.
 * GuideMyClassActivity is the same guide for the my-classes tab.
 */
package com.bellevex.kxlapp.activitys

import android.view.View

import classcool_enterprise.zhixing.com.classcool_enterprise.utils.SPUtils

import com.bellevex.kxlapp.R

open class GuideMineActivity : BaseActivity() {
    /** The "jswApp" preference that records this guide as seen. */
    open val flag = "beginners_guide_mine"

    override fun initView() {
    }

    override fun getContentView(): Int {
        return R.layout.guide_mine
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        mImmersionBar?.statusBarDarkFont(false)?.statusBarColor(R.color.color_66000000)?.init()
    }

    override fun initListener() {
        findViewById<View>(R.id.sureIv).setOnClickListener(this)
    }

    override fun onBackPressed() {
    }

    override fun initData() {
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.sureIv) {
            SPUtils.setBooleanPreferences(this, "jswApp", flag, true)
            finish()
        }
    }
}
