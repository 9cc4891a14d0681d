/*
 * Modal notice shown when the session ends: it picks a message from the code extra and, on
 * confirmation, wipes the login state and opens SMS login. The back key is swallowed, so the
 * confirm button is the only way out.
 */
package com.bellevex.kxlapp.activitys

import android.content.Intent
import android.view.View
import android.widget.TextView
import classcool_enterprise.zhixing.com.classcool_enterprise.utils.SPUtils
import com.bellevex.kxlapp.App
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.event.MainCheckItemEvent
import com.bellevex.kxlapp.utils.ButtonUtils
import org.greenrobot.eventbus.EventBus

class LoginOutDialogActivity : BaseActivity() {

    override fun getContentView(): Int {
        return R.layout.activity_dialog
    }

    override fun onBackPressed() {
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        mImmersionBar?.statusBarDarkFont(false)?.statusBarColor(R.color.color_20000000)?.init()
    }

    override fun initView() {
    }

    override fun initListener() {
        findViewById<TextView>(R.id.btn_sure).setOnClickListener(this)
    }

    override fun initData() {
        //401
        val code = intent.getIntExtra("code",0)
        // Code 401 shows the expired-account text unless the isLiving extra is present, which
        // switches to the watching-elsewhere text. Any other code, including the default 0 when
        // the extra is missing, shows the logged-in-elsewhere text.
        if (code==401){
            if (intent.hasExtra("isLiving")){
                findViewById<TextView>(R.id.btn_title).text = "您的账号已在其它地方进行看课操作，如非本人操作请及时更换密码～"
            }else{
                findViewById<TextView>(R.id.btn_title).text = "当前帐号已过期\n请重新登录"
            }
        }else{
            findViewById<TextView>(R.id.btn_title).text = "当前帐号已在其他设备登录\n请重新登录"
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_sure -> {
                // When ButtonUtils.isFastDoubleClick reports a rapid repeat, the tap is dropped,
                // so the cleanup and navigation run once.
                if (ButtonUtils.isFastDoubleClick()) {
                    return
                }
                // Clears the in-memory session, then blanks every stored credential key in jswApp,
                // leaving the persisted user and tokens as empty strings.
                App.instance.token = ""
                App.instance.ccToken = ""
                App.instance.user = null
                SPUtils.setStringPreferences(this, "jswApp", "guideId", "")
                SPUtils.setStringPreferences(this, "jswApp", "user", "")
                SPUtils.setStringPreferences(this, "jswApp", "token", "")
                SPUtils.setStringPreferences(this, "jswApp", "ccToken", "")
                SPUtils.setStringPreferences(this, "jswApp", "refreshToken", "")
                //清除数据
                EventBus.getDefault().post(MainCheckItemEvent(0))
                // loginType is set to 1 before SmsLoginActivity opens. LoadingActivity only opens
                // MainActivity when loginType is 0.
                App.instance.loginType = 1
                val intent = Intent(this, SmsLoginActivity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                startActivity(intent)
                finish()
            }
        }
    }
}
