/*
 * Confirmation screen shown at the route that IntegralSubmitActivity opens after a successful
 * exchange. It loads no data, and its only action, goTv, opens the IntegralMineActivity route. It
 * never calls finish itself, so it stays beneath the screen it opens.
 */
package com.bellevex.kxlapp.activitys

import android.view.View

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.utils.ButtonUtils

import kotlinx.android.synthetic.main.activity_integral_success.*

/**
 * 描    述：兑换提交成功
 */
@Route(path = "/app/integral/IntegralSuccessActivity")
class IntegralSuccessActivity : BaseActivity() {

    override fun initView() {
        setTitle("兑换结果")
        isVisibleBack(true)
    }

    override fun initListener() {
        goTv.setOnClickListener(this)
    }

    override fun getContentView(): Int = R.layout.activity_integral_success

    override fun initData() {
    }

    override fun onClick(view: View) {
        if (ButtonUtils.isFastDoubleClick()) return
        when (view.id) {
            //返回积分详情
            R.id.goTv -> {
                ARouter.getInstance().build("/app/integral/IntegralMineActivity").navigation()
            }
        }
    }

}
