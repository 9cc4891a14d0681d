/*
 * Static guide overlay for the do-exercises screen. Tapping sureIv saves the
 * "beginners_guide_do_exercises" flag in the "jswApp" preferences and closes it.
 */
package com.bellevex.kxlapp.activitys

import android.view.View

import classcool_enterprise.zhixing.com.classcool_enterprise.utils.SPUtils

import com.bellevex.kxlapp.R

import kotlinx.android.synthetic.main.guide_do_exercises.*

class GuideDoExercisesActivity : BaseActivity() {

    override fun getContentView(): Int {
        return R.layout.guide_do_exercises
    }

    override fun initData() {
    }

    override fun initView() {
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        // Light status-bar icons over a translucent dark bar.
        mImmersionBar?.statusBarDarkFont(false)?.statusBarColor(R.color.color_66000000)?.init()
    }

    override fun initListener() {
        sureIv.setOnClickListener(this)
    }


    override fun onClick(v: View?) {
        if (v?.id == R.id.sureIv) {
            SPUtils.setBooleanPreferences(this, "jswApp", "beginners_guide_do_exercises", true)
            finish()
        }
    }


    // Swallows back presses, so sureIv is the only way to dismiss.
    override fun onBackPressed() {
    }


}
