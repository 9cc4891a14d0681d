/*
 * Shows a single IntegralGetFragment inside the integralFl container, which is placed by a replace
 * transaction committed during initView under a titled bar with a back button. No data is loaded
 * and no listeners are set, and onClick only drops rapid repeated clicks before an empty dispatch.
 */
package com.bellevex.kxlapp.activitys

import android.view.View
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.fragments.IntegralGetFragment
import com.bellevex.kxlapp.utils.ButtonUtils

class IntegralDetailActivity : BaseActivity() {
    override fun getContentView(): Int {
        return R.layout.activity_integral_detail
    }

    override fun initView() {
        setTitle("积分明细")
        isVisibleBack(true)
        val manager = supportFragmentManager
        val transaction = manager.beginTransaction()
        var getFragment = IntegralGetFragment()
        // The object returned by newInstance is the one added, and the first object only serves to
        // call it.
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
