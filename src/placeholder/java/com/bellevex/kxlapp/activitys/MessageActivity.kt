/*
 * Placeholder: stands in for MessageActivity (the messages area) until the issue that brings that screen lands (see
 * README). It only opens, naming itself.
 */
package com.bellevex.kxlapp.activitys

import android.view.View
import android.widget.TextView
import com.bellevex.kxlapp.R

class MessageActivity : BaseActivity() {
    override fun getContentView(): Int = R.layout.activity_placeholder

    override fun initView() {
        findViewById<TextView>(R.id.placeholderTv).text = "MessageActivity"
    }

    override fun initListener() {}

    override fun initData() {}

    override fun onClick(v: View?) {}
}
