/*
 * Starts account cancellation: the back icon closes the screen, and the unregister button opens
 * the confirmation screen by its ARouter path.
 */
package com.bellevex.kxlapp.activitys

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.utils.ButtonUtils

class AccountCancelActivity : BaseActivity() {
    override fun getContentView(): Int {
        return R.layout.activity_acount_cancel
    }

    override fun initData() {
    }

    override fun initView() {
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.backIv).setOnClickListener(this)
        findViewById<TextView>(R.id.unRegisterTv).setOnClickListener(this)
    }


    override fun onClick(v: View) {
        // Taps that ButtonUtils reports as too soon after the previous one are dropped.
        if (ButtonUtils.isFastDoubleClick()) return
        when (v.id) {
            R.id.backIv -> {
                finish()
            }
            R.id.unRegisterTv -> {
                ARouter.getInstance().build("/app/personal/AccountCancelNextActivity").navigation()
                // Finishing after navigating means back from the next screen skips this one.
                finish()
            }
        }
    }

}
