/*
 * Final screen of account cancellation: the back icon and the finish button both just close it,
 * and fast repeated taps are ignored through ButtonUtils.
 */
package com.bellevex.kxlapp.activitys

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.utils.ButtonUtils

class AccountCancelSuccessActivity : BaseActivity() {
    override fun getContentView(): Int {
        return R.layout.activity_acount_cancel_success
    }

    override fun initData() {
    }

    override fun initView() {
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.backIv).setOnClickListener(this)
        findViewById<TextView>(R.id.finishTv).setOnClickListener(this)
    }


    override fun onClick(v: View) {
        if (ButtonUtils.isFastDoubleClick()) return
        when (v.id) {
            R.id.backIv -> {
                finish()
            }
            // Same effect as backIv; nothing further is opened from here.
            R.id.finishTv -> {
                finish()
            }
        }
    }

}
