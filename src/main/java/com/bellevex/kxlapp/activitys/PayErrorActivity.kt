/*
 * Shows a failed course purchase screen with two ways forward: retrying through
 * CourseDetailActivity with the skuId from the intent, or opening a Udesk chat. The chat identity
 * comes from App.instance.user when it is present, and otherwise from DeviceIdUtil.
 */
package com.bellevex.kxlapp.activitys

import android.content.Intent
import android.view.View
import cn.udesk.UdeskSDKManager
import cn.udesk.config.UdeskConfig
import com.bellevex.kxlapp.App
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.utils.DeviceIdUtil
import kotlinx.android.synthetic.main.activity_pay_error.*

class PayErrorActivity : BaseActivity() {
    override fun initImmersionBar() {
        super.initImmersionBar()
        // Overrides the base status bar with light icons on a color_ff4e00 background.
        mImmersionBar?.statusBarDarkFont(false)?.statusBarColor(R.color.color_ff4e00)?.init()
    }

    // Stays empty when the intent has no "skuId" extra, and is then passed on to
    // CourseDetailActivity as an empty string.
    private var skuId = ""

    override fun initView() {
        setTitle("支付失败")
        isVisibleBack(true)
    }

    override fun initListener() {
        tv_pay.setOnClickListener(this)
        tv_online.setOnClickListener(this)
    }

    override fun initData() {
        tv_content.setText("课程购买失败！")
        if (intent.hasExtra("skuId")) {
            skuId = intent.getStringExtra("skuId")
        }
    }

    override fun getContentView(): Int {
        return R.layout.activity_pay_error
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_online -> {
                // A signed-in user chats under their user id with phone and photo attached; a
                // guest chats under the device id with only sdk_token set, and that same id is
                // passed to entryChat.
                var id = ""
                var map: HashMap<String, String> = HashMap()
                if (App.instance.user != null) {
                    id = App.instance.user!!.id
                    map["cellphone"] = App.instance.user!!.phone
                } else {
                    id = DeviceIdUtil.getDeviceId(this)
                }
                map["sdk_token"] = id
                val builder = UdeskConfig.Builder()
                builder.setDefaultUserInfo(map)
                if (App.instance.user != null) {
                    builder.setCustomerUrl(App.instance.user!!.photoUrl)
                }
                UdeskSDKManager.getInstance().entryChat(applicationContext, builder.build(), id)
            }
            R.id.tv_pay -> {
                startActivity(Intent(this, CourseDetailActivity::class.java).putExtra("skuId", skuId))
            }
        }
    }
}
