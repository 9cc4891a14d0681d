/*
 * Binds a phone number to a WeChat account that has none: the user types the number, and the go
 * button, enabled only for a valid 11-digit mobile number, opens the SMS code screen (type 2)
 * with the number and the WeChat unionId from the launching intent. It closes once the login
 * succeeds.
 */
package com.bellevex.kxlapp.activitys

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.event.LoginSuccessEvent
import com.bellevex.kxlapp.utils.ButtonUtils
import com.bellevex.kxlapp.utils.PhoneUtil
import com.bellevex.kxlapp.utils.ToolUtils

import kotlinx.android.synthetic.main.activity_change_phone_one.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BindPhoneActivity : BaseActivity() {

    private var unionId = ""

    override fun getContentView(): Int {
        return R.layout.activity_change_phone_one
    }

    override fun initView() {
        EventBus.getDefault().register(this)
        setTitle("绑定手机号")
        isVisibleBack(true)
    }

    override fun initListener() {
        goTv.setOnClickListener(this)
        phoneEt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                goTv.isEnabled = PhoneUtil.isMobileNO(phoneEt.text.toString())
            }
        })
    }

    override fun initData() {
        unionId = intent.getStringExtra("unionId") ?: ""
    }

    override fun onClick(v: View?) {
        if (ButtonUtils.isFastDoubleClick()) return
        if (v?.id == R.id.goTv) {
            ToolUtils.HideKeyboard(v)
            startActivity(Intent(this, IdentifyingCodeActivity::class.java)
                .putExtra("type", 2).putExtra("phone", phoneEt.text.toString()).putExtra("unionId", unionId))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSuccessEvent(event: LoginSuccessEvent) {
        finish()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
