/*
 * Guide overlay for the exercises screen. It shows the saved exam subject name as its title.
 * Tapping sureIv saves the "beginners_guide_exercises" flag in the "jswApp" preferences and
 * finishes, and back presses are ignored.
 */
package com.bellevex.kxlapp.activitys

import android.view.View

import classcool_enterprise.zhixing.com.classcool_enterprise.utils.SPUtils

import com.bellevex.kxlapp.R

import kotlinx.android.synthetic.main.guide_exercises.*

class GuideExercisesActivity : BaseActivity() {

    override fun getContentView(): Int {
        return R.layout.guide_exercises
    }

    override fun initData() {
        // The title is replaced only when the stored subject name is non-blank; otherwise the
        // layout's own text stays.
        if (SPUtils.getStringPreference(this, "jswApp", "exam_subject_name", "").toString().isNotBlank()) {
            titleSelectTv.text = SPUtils.getStringPreference(this, "jswApp", "exam_subject_name", "").toString()
        }
    }

    override fun initView() {
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        mImmersionBar?.statusBarDarkFont(false)?.statusBarColor(R.color.color_66000000)?.init()
    }

    override fun initListener() {
        sureIv.setOnClickListener(this)
    }


    override fun onClick(v: View?) {
        if (v?.id == R.id.sureIv) {
            SPUtils.setBooleanPreferences(this, "jswApp", "beginners_guide_exercises", true)
            finish()
        }
    }


    override fun onBackPressed() {

    }


}
