/*
 * Hosts a tabbed download screen: a ViewPager with three titled tabs linked to a TabLayout, a
 * waiting dialog that outside code can show or hide, and a popup anchored to the top-right button.
 * Setup is split between the getContentView, initView and initListener overrides. initView
 * registers with EventBus and onDestroy unregisters, so the two calls must stay paired. Storage
 * permission is requested through MPermissionUtils, and its result comes back through
 * onRequestPermissionsResult.
 */
package com.bellevex.kxlapp.activitys

import android.content.Intent
import android.view.Gravity
import android.view.View

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import classcool_enterprise.zhixing.com.classcool_enterprise.adapter.PagerFragmentAdapter

import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.utils.MPermissionUtils
import com.bellevex.kxlapp.utils.ToolUtils
import com.bellevex.kxlapp.views.loadingview.CustomWaitDialog
import com.bellevex.kxlapp.views.popwindow.ChooseDownloadWindow
import com.umeng.analytics.MobclickAgent

import kotlinx.android.synthetic.main.activity_course_details.*

import org.greenrobot.eventbus.EventBus

class CourseDownloadActivity : BaseActivity() {

    private var fragmentList: List<Fragment>? = null
    private var tabList = arrayOf("资料区", "录播课", "回放课")
    /**
     * Position of the selected page, updated by the page-change listener in initListener; it
     * starts at the first tab.
     */
    private var index: Int = 0
    private var popWindow: ChooseDownloadWindow? = null
    /**
     * Created in initView; it is null until then, hence the safe calls in showCustomWaitDialog and
     * dismissCustomWaitDialog.
     */
    private var customeDialog: CustomWaitDialog? = null
    override fun getContentView(): Int {
        return R.layout.activity_course_details
    }

    public var courseOneNum=0
    public var courseTwoNum=0


    override fun initImmersionBar() {
        super.initImmersionBar()
        mImmersionBar?.statusBarDarkFont(false)?.statusBarColor(R.color.color_ff4e00)?.init()
    }

    override fun initData() {
    }

    override fun initView() {
        customeDialog = CustomWaitDialog(this, false)
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this)

        title = ""
        isVisibleBack(true, R.drawable.icon_back2)
        isVisibleRight(true, R.drawable.icon_download_add, this)

        //设置属性
        vp_courseDetial.adapter = PagerFragmentAdapter(supportFragmentManager!!, fragmentList, tabList)
        (tab_courseDetial)?.setupWithViewPager(vp_courseDetial)
    }

    fun showCustomWaitDialog() {
        customeDialog?.show()
    }

    fun dismissCustomWaitDialog() {
        customeDialog?.dismiss()
    }

    override fun initListener() {
        tv_cancel_all.setOnClickListener(this)
        tv_down.setOnClickListener(this)
        tv_right.setOnClickListener(this)

        vp_courseDetial.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(p0: Int) {
            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
            }

            override fun onPageSelected(p0: Int) {
                index = p0
            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_cancel_all -> {

            }
            R.id.tv_down -> {
                // Request code 2 ties this request to the result forwarded from
                // onRequestPermissionsResult; on denial a tips dialog says that storage access is
                // needed.
                MPermissionUtils.requestPermissionsResult(this, 2,
                    arrayOf("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"),
                    object : MPermissionUtils.OnPermissionListener {
                        override fun onPermissionDenied() {
                            MPermissionUtils.showTipsDialog(this@CourseDownloadActivity, "读写手机存储")
                        }

                        override fun onPermissionGranted() {
                        }
                    })
            }
            R.id.tv_right -> {
                // Logs the analytics event before showing the popup anchored to the tapped view.
                MobclickAgent.onEvent(this,"DownloadMore")

                ChooseDownloadPop(v)
            }
        }
    }

    private fun ChooseDownloadPop(view:View) {
        popWindow = ChooseDownloadWindow(this, R.string.pop_delete_address, View.OnClickListener { v ->
            when (v.id) {
                R.id.button_ok -> {
                    popWindow?.dismiss()
                }

                R.id.btn_cancel -> {
                    popWindow?.dismiss()
                    startActivity(Intent(this,DownLoadListActivity::class.java))
                }
            }
        })

        var fives = IntArray(2)
        view.getLocationOnScreen(fives)

        // The content is measured first so that measuredHeight is valid before the popup has ever
        // been laid out.
        popWindow?.contentView!!.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        // The popup's right edge sits 10dp past the anchor's horizontal centre: with the anchor at
        // x=900, width 100, 10dp = 30px and popup width 300, x = 900+30+50-300 = 680. Vertically
        // it starts 2dp plus half the content height below the anchor's top.
        popWindow?.showAtLocation(view, Gravity.NO_GRAVITY,
            (fives.get(0) + ToolUtils.dip2px(this, 10F) + view.width / 2) - popWindow?.width!!,
            fives[1] + ToolUtils.dip2px(this, 2F) + popWindow?.contentView!!.measuredHeight/ 2
        )
    }

    override fun onDestroy() {
        // Closes any open popup and dialog before the activity goes away, so neither window
        // outlives it.
        if (popWindow != null) {
            if (popWindow!!.isShowing) {
                popWindow!!.dismiss()
            }
        }
        if (customeDialog!=null) {
            customeDialog!!.dismiss()
        }
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    public override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Forwards the result so that MPermissionUtils can call the listener passed in onClick.
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
