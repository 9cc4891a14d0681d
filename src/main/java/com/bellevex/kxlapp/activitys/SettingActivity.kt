/*
 * Settings, opened from the profile tab: the service agreement and the privacy policy, each
 * opened as a web page as on the first start. The account's own settings (password, phone,
 * WeChat, cancel, log out) are on the personal info screen.
 */
package com.bellevex.kxlapp.activitys

import android.content.Intent
import android.view.View

import com.bellevex.kxlapp.R

class SettingActivity : BaseActivity() {

    override fun getContentView() = R.layout.activity_setting

    override fun initView() {
        setTitle("设置")
        isVisibleBack(true)
    }

    override fun initListener() {
        findViewById<View>(R.id.userAgreementTv).setOnClickListener(this)
        findViewById<View>(R.id.privateProtocolTv).setOnClickListener(this)
    }

    override fun initData() {}

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.userAgreementTv -> startActivity(Intent(this, WebsActivity::class.java).putExtra("title", "服务协议")
                .putExtra("webUrl", "https://public.example/android/app/UserAgreement.html"))
            R.id.privateProtocolTv -> startActivity(Intent(this, WebsActivity::class.java).putExtra("title", "隐私政策")
                .putExtra("webUrl", "https://public.example/android/app/PrivacyProtocol.html"))
        }
    }
}
