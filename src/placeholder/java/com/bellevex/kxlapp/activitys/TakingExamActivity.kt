/*
 * Placeholder: stands in for TakingExamActivity (the exams area) until the issue that brings that screen lands (see
 * README). It only opens, naming itself.
 */
package com.bellevex.kxlapp.activitys

import android.view.View
import android.widget.TextView
import com.bellevex.kxlapp.R

class TakingExamActivity : BaseActivity() {
    override fun getContentView(): Int = R.layout.activity_placeholder

    override fun initView() {
        findViewById<TextView>(R.id.placeholderTv).text = "TakingExamActivity"
    }

    override fun initListener() {}

    override fun initData() {}

    override fun onClick(v: View?) {}
}
