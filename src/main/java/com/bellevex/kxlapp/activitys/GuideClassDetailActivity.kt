/*
 * Full-screen guide overlay for the class detail screen. It registers with EventBus in initView
 * and waits for a MyClassDetailGuideEvent to decide which guide parts to show. Tapping sureIv
 * saves the "beginners_guide_myclass_detail" flag in the "jswApp" preferences and closes the
 * overlay. Back presses are swallowed, so sureIv is the only way out.
 */
package com.bellevex.kxlapp.activitys

import android.view.View

import classcool_enterprise.zhixing.com.classcool_enterprise.utils.SPUtils

import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.event.MyClassDetailGuideEvent

import kotlinx.android.synthetic.main.guide_myclass_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GuideClassDetailActivity : BaseActivity() {

    override fun getContentView(): Int {
        return R.layout.guide_myclass_detail
    }

    override fun initData() {
    }

    override fun initView() {
        EventBus.getDefault().register(this)
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        // Light status-bar icons over a translucent dark bar to match the overlay.
        mImmersionBar?.statusBarDarkFont(false)?.statusBarColor(R.color.color_66000000)?.init()
    }

    override fun initListener() {
        sureIv.setOnClickListener(this)
    }


    override fun onClick(v: View?) {
        if (v?.id == R.id.sureIv) {
            // The flag is written before finish(), so closing through sureIv is what records the
            // guide as seen.
            SPUtils.setBooleanPreferences(this, "jswApp", "beginners_guide_myclass_detail", true)
            finish()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMyClassDetailGuideEvent(eventDetail: MyClassDetailGuideEvent) {
        // isFourFlag gates the whole guideLl block. When it is false only guideLl is hidden and
        // fourRv keeps its visibility; when it is true, each of oneTv, twoTv and threeTv follows
        // its own flag.
        if (eventDetail.isFourFlag) {
            fourRv.visibility = View.VISIBLE
            guideLl.visibility = View.VISIBLE
            if (eventDetail.isOneFlag) {
                oneTv.visibility = View.VISIBLE
            } else {
                oneTv.visibility = View.GONE
            }
            if (eventDetail.isTwoFlag) {
                twoTv.visibility = View.VISIBLE
            } else {
                twoTv.visibility = View.GONE
            }
            if (eventDetail.isThreeFlag) {
                threeTv.visibility = View.VISIBLE
            } else {
                threeTv.visibility = View.GONE
            }
        } else {
            guideLl.visibility = View.GONE
        }
    }


    /**
     * Unregisters before super.onDestroy, matching the register in initView.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * The empty override keeps the back key from closing the guide.
     */
    override fun onBackPressed() {

    }


}
