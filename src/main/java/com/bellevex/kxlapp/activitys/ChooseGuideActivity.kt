/*
 * Runs the entry screen that routes the user to the guide, to SMS login or to the main screen, and
 * asks for consent to the service and privacy terms on first start. initData checks the stored
 * isAgree flag and, if it is absent, shows ChooseServiceWindow after a 500 ms delay. Agreeing
 * grants SDK data collection, stores the flag and initializes the SDKs through App; declining
 * revokes the grant and exits the app. The activity registers with EventBus in initView and
 * unregisters in onDestroy, and it closes itself when a login-success or guide-close event
 * arrives.
 */
package com.bellevex.kxlapp.activitys

import android.content.Intent
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import classcool_enterprise.zhixing.com.classcool_enterprise.utils.SPUtils

import cn.jiguang.api.utils.JCollectionAuth

import com.bellevex.kxlapp.App
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.event.GuideCloseEvent
import com.bellevex.kxlapp.event.LoginSuccessEvent
import com.bellevex.kxlapp.utils.AppManager
import com.bellevex.kxlapp.utils.MPermissionUtils
import com.bellevex.kxlapp.views.popwindow.ChooseServiceWindow
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChooseGuideActivity : BaseActivity() {
    override fun getContentView(): Int {
        return R.layout.activity_guide
    }

    /**
     * Held so showServicePop can tell whether a dialog is already on screen and so the agree
     * handler can dismiss it.
     */
    private var servicePopWindow: ChooseServiceWindow? = null

    override fun initView() {
        EventBus.getDefault().register(this)

    }

    override fun initListener() {
        findViewById<TextView>(R.id.leftTv).setOnClickListener(this)
        findViewById<TextView>(R.id.rightTv).setOnClickListener(this)
    }

    override fun initData() {
        // Defaults to false, so the consent dialog appears on every start until the user agrees.
        val isAgree = SPUtils.getBooleanPreference(this, "jswApp", "isAgree", false);
        if (!isAgree) {
            // The delay gives the layout time to attach, since showAtLocation needs R.id.ll_parent
            // to be in a window.
            Handler().postDelayed({
                showServicePop()
            }, 500)
        }
    }

    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.leftTv -> {
                MobclickAgent.onEvent(this, "event014")
                startActivity(
                    Intent(this, GuideOneActivity::class.java)
                        .putExtra("isLogin", true)
                )

            }
            R.id.rightTv -> {
                MobclickAgent.onEvent(this, "event015")
                // With no user the user is sent to SMS login; loginType is reset to 0 before
                // each of the first two routes.
                if (App.getInstance().user == null) {
                    App.getInstance().loginType = 0
                    startActivity(Intent(this, SmsLoginActivity::class.java))
                    return
                }

                // A logged-in user who has no tag has not finished the guide, so the guide opens
                // again instead of the main screen.
                if (App.getInstance().user!!.tag == null) {
                    App.getInstance().loginType = 0
                    startActivity(
                        Intent(this, GuideOneActivity::class.java)
                            .putExtra("isLogin", true)
                    )
                    return
                }
                startActivity(Intent(this, MainActivity::class.java))
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the result on to MPermissionUtils so that permission requests made through it
        // receive their callbacks.
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    fun showServicePop() {
        // Calling this again while the dialog is showing does nothing, which prevents stacked
        // dialogs.
        if (servicePopWindow != null && servicePopWindow!!.isShowing) return
        servicePopWindow = ChooseServiceWindow(this, object : View.OnClickListener {
            override fun onClick(v: View?) {
                when (v!!.id) {
                    R.id.rightTv -> {

                        // The grant is recorded with both SDKs and saved before the SDKs are
                        // initialized, so initialization always runs after consent is given.
                        JCollectionAuth.setAuth(this@ChooseGuideActivity, true)
                        UMConfigure.submitPolicyGrantResult(this@ChooseGuideActivity, true);
                        SPUtils.setBooleanPreferences(this@ChooseGuideActivity, "jswApp", "isAgree", true)
                        App.getInstance().initJiGuang()
                        App.getInstance().initUmeng()
                        App.getInstance().initCc()
                        servicePopWindow?.dismiss()
                    }
                    R.id.leftTv -> {
                        JCollectionAuth.setAuth(this@ChooseGuideActivity, false)
                        UMConfigure.submitPolicyGrantResult(this@ChooseGuideActivity, false);
                        // Declining closes every activity tracked by AppManager, and the flag
                        // stays unset, so the dialog appears again on the next start.
                        AppManager.getInstance().appExit()
                        finish()
                    }
                    R.id.userAgreementTv -> {
                        startActivity(
                            Intent(this@ChooseGuideActivity, WebsActivity::class.java)
                                .putExtra("title", "服务协议")
                                .putExtra(
                                    "webUrl",
                                    "https://public.example/android/app/UserAgreement.html"
                                )
                        )
                    }
                    R.id.privateProtocolTv -> {
                        startActivity(
                            Intent(this@ChooseGuideActivity, WebsActivity::class.java)
                                .putExtra("title", "隐私政策")
                                .putExtra(
                                    "webUrl",
                                    "https://public.example/android/app/PrivacyProtocol.html"
                                )
                        )
                    }
                }
            }
        })
        // The dialog is centred over the root layout with no offset.
        servicePopWindow?.showAtLocation(findViewById<RelativeLayout>(R.id.ll_parent), Gravity.CENTER, 0, 0)
    }

    override fun onDestroy() {
        // Unregister
        EventBus.getDefault().unregister(this);
        super.onDestroy()
    }


    /**
     * Both subscriptions run on the main thread and only close this screen once the user has moved
     * on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSuccessEvent(event: LoginSuccessEvent) {
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGuideCloseEvent(event: GuideCloseEvent) {
        finish()
    }

}
