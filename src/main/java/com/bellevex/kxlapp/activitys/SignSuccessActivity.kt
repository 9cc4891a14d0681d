/*
 * The course contract is signed: the user starts learning (the courses tab) or sees the order.
 */
package com.bellevex.kxlapp.activitys

import android.content.Intent
import android.view.View

import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.event.MainCheckItemEvent

import kotlinx.android.synthetic.main.activity_sign_success.*

import org.greenrobot.eventbus.EventBus

/**
 * Shown once a contract is signed. Both of its buttons close it after acting.
 */
class SignSuccessActivity : BaseActivity() {

    override fun getContentView(): Int = R.layout.activity_sign_success

    override fun initView() {
        setTitle("签约成功")
        isVisibleBack(true)
    }

    override fun initListener() {
        studyTv.setOnClickListener(this)
        orderTv.setOnClickListener(this)
    }

    override fun initData() {}

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.studyTv -> {
                // Posts MainCheckItemEvent(2) on the default bus for its subscribers, then closes
                // this screen.
                EventBus.getDefault().post(MainCheckItemEvent(2))
                finish()
            }
            R.id.orderTv -> {
                // The orderId extra is passed on unchanged. It is null if this screen was opened
                // without one.
                startActivity(Intent(this, OrderDetailActivity::class.java).putExtra("orderId", intent.getStringExtra("orderId")))
                finish()
            }
        }
    }
}
