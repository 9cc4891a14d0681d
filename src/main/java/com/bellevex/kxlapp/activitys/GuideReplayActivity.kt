/*
 * Shows a one-page guide for replay that only sureIv can close. Tapping sureIv stores
 * "beginners_guide_replay" as true in the "jswApp" preferences and finishes the activity.
 */
package com.bellevex.kxlapp.activitys

import android.view.View

import classcool_enterprise.zhixing.com.classcool_enterprise.utils.SPUtils

import com.bellevex.kxlapp.R

import kotlinx.android.synthetic.main.guide_replay.*

class GuideReplayActivity : BaseActivity(){
    override fun initView() {

    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        mImmersionBar?.statusBarDarkFont(false)?.statusBarColor(R.color.color_66000000)?.init()
    }
    override fun getContentView(): Int {

        return R.layout.guide_replay
    }

    override fun initListener() {
        sureIv.setOnClickListener(this)
    }
    // The empty override stops the back key from dismissing the guide before its flag is written.
    override fun onBackPressed() {
    }

    override fun initData() {
    }

    override fun onClick(v: View?) {
        when (v?.id) {
           R.id.sureIv-> {
                   SPUtils.setBooleanPreferences(this, "jswApp", "beginners_guide_replay",true)
                   finish()

            }
        }
    }
}
