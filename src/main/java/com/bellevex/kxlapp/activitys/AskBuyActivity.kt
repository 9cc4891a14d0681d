/*
 * Hosts AskBuyFragment in mainFl under a title, with the back arrow shown. Back clicks are matched
 * but do nothing here.
 */
package com.bellevex.kxlapp.activitys

import android.view.View
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.fragments.AskBuyFragment

class AskBuyActivity: BaseActivity() {

    override fun getContentView(): Int {
      return R.layout.activity_gather_buy
    }


    override fun initData() {
    }

    override fun initView() {
        setTitle("购买答疑套餐")
        isVisibleBack(true,0)
        // Adds a new fragment instance unless one is already in mainFl.
        if (supportFragmentManager.findFragmentById(R.id.mainFl) == null) {
            supportFragmentManager.beginTransaction().add(R.id.mainFl,  AskBuyFragment().newInstance()).commit()
        }
    }

    override fun initListener() {

    }



    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.iv_back -> {
            }
        }
    }

}
