/*
 * Shows a single IntegralMineFragment in the integralFl container, reusing the points-detail
 * layout, with its own title and a back button. The fragment is added by a replace transaction
 * committed in initView, and onClick only drops rapid repeated clicks.
 */
package com.bellevex.kxlapp.activitys

import android.view.View
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.fragments.IntegralMineFragment
import com.bellevex.kxlapp.utils.ButtonUtils

class IntegralMineActivity : BaseActivity() {
    override fun getContentView(): Int {
        return R.layout.activity_integral_detail
    }

    override fun initView() {
        setTitle("我的兑换")
        isVisibleBack(true)
        val manager = supportFragmentManager
        val transaction = manager.beginTransaction()
        var getFragment = IntegralMineFragment()
        // The fragment added is the one returned by newInstance.
        getFragment = getFragment.newInstance()
        transaction.replace(R.id.integralFl, getFragment)
        transaction.commit()
    }

    override fun initData() {

    }

    override fun initListener() {

    }

    override fun onClick(p0: View) {
        if (ButtonUtils.isFastDoubleClick()) {
            return
        }
        when (p0.id) {
        }
    }
}
