/*
 * Shows a full-screen, two-page guide for orders. The first tap on sureIv swaps both images to the
 * second page. The second tap records "beginners_guide_order" as true in the "jswApp" preferences
 * and closes the screen.
 */
package com.bellevex.kxlapp.activitys

import android.view.View

import classcool_enterprise.zhixing.com.classcool_enterprise.utils.SPUtils

import com.bellevex.kxlapp.R

import kotlinx.android.synthetic.main.guide_order.*

class GuideOrderActivity : BaseActivity(){
    override fun initView() {

    }

    // Stays true until the first tap on sureIv.
    var nextOne = true

    override fun initImmersionBar() {
        super.initImmersionBar()
        mImmersionBar?.statusBarDarkFont(false)?.statusBarColor(R.color.color_666666)?.init()
    }
    override fun getContentView(): Int {

        return R.layout.guide_order
    }

    override fun initListener() {
        sureIv.setOnClickListener(this)
    }
    // The empty override stops the back key from closing the guide, so only sureIv can leave it.
    override fun onBackPressed() {
    }

    override fun initData() {
    }

    override fun onClick(v: View?) {
        when (v?.id) {
           R.id.sureIv-> {
               // first tap shows the second guide page, second tap closes the guide
               if(nextOne){
                   nextOne = false
                   sureIv.setImageResource(R.drawable.guide_order_next_two)
                   bgIv.setImageResource(R.drawable.guide_order_two)
               }else{
                   SPUtils.setBooleanPreferences(this, "jswApp", "beginners_guide_order",true)
                   finish()
               }

            }
        }
    }
}
