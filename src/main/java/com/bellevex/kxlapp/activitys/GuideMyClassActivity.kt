/*
 * Shows a one-page guide for the my-classes tab that only sureIv can close. Tapping sureIv stores
 * "beginners_guide_myclass" as true in the "jswApp" preferences and finishes the activity.
 */
package com.bellevex.kxlapp.activitys

import android.view.View

import classcool_enterprise.zhixing.com.classcool_enterprise.utils.SPUtils

import com.bellevex.kxlapp.R

import kotlinx.android.synthetic.main.guide_myclass.*

class GuideMyClassActivity : BaseActivity() {
    override fun initView() {
    }

    override fun getContentView(): Int {
        return R.layout.guide_myclass
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        mImmersionBar?.statusBarDarkFont(false)?.statusBarColor(R.color.color_66000000)?.init()
    }

    override fun initListener() {
        sureIv.setOnClickListener(this)
    }

    override fun onBackPressed() {
    }

    override fun initData() {
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.sureIv) {
            SPUtils.setBooleanPreferences(this, "jswApp", "beginners_guide_myclass", true)
            finish()
        }
    }
}
