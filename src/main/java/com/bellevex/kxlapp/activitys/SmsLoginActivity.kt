/*
 * Runs a phone-number login screen with three routes: entering a valid 11-digit mobile number and
 * continuing to a verification-code screen, switching to password login, or signing in through
 * WeChat. The WeChat route is asynchronous. WxUtils.wxLogin hands control to WeChat, and the
 * result comes back as an EventBus MessageEvent, which drives wechatLogin and then loadUser. Both
 * network calls subscribe on the io scheduler, deliver on the main thread and are bound to the
 * activity lifecycle. Tokens and the user profile are written to App.instance and to the "jswApp"
 * preferences before navigation. The EventBus registration made in initListener is undone in
 * onDestroy.
 */
package com.bellevex.kxlapp.activitys

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Toast

import classcool_enterprise.zhixing.com.classcool_enterprise.utils.SPUtils
import classcool_enterprise.zhixing.com.classcool_enterprise.utils.wechat.WxUtils

import com.google.gson.Gson
import com.bellevex.kxlapp.App
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.entity.RespUserBean
import com.bellevex.kxlapp.entity.RespWeChatCodeBean
import com.bellevex.kxlapp.event.LoginSuccessEvent
import com.bellevex.kxlapp.event.MessageEvent
import com.bellevex.kxlapp.utils.AppManager
import com.bellevex.kxlapp.utils.PhoneUtil
import com.bellevex.kxlapp.utils.ToastUtil
import com.bellevex.kxlapp.utils.ToolUtils
import com.bellevex.kxlapp.utils.http.ApiService
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.analytics.MobclickAgent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_sms_login.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SmsLoginActivity : BaseActivity(), View.OnClickListener {

    /**
     * Created in initView and null before that, which is why the WeChat click branch checks it
     * before use.
     */
    private var iwxapi: IWXAPI? = null

    /**
     * Set from the "from" extra in initData and empty otherwise, so the login reminder toast
     * appears only when this screen was opened from CourseDetailActivity.
     */
    private var from = ""

    override fun initImmersionBar() {
        super.initImmersionBar()
        mImmersionBar?.keyboardEnable(false)
        mImmersionBar?.init()
    }

    override fun getContentView(): Int {
        return R.layout.activity_sms_login
    }

    override fun initView() {
        // The third argument turns on the WeChat SDK's signature check. registerApp must run
        // before WxUtils.wxLogin sends a request through this api.
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        iwxapi?.registerApp("YOUR_WECHAT_APP_ID");
    }

    override fun initListener() {
        // Pairs with the unregister in onDestroy. Without it, neither LoginSuccessEvent nor the
        // WeChat MessageEvent reaches this activity.
        EventBus.getDefault().register(this)

        loginTv.setOnClickListener(this)
        backRl.setOnClickListener(this)
        agreementTv.setOnClickListener(this)
        privateTv.setOnClickListener(this)
        psdLoginTv.setOnClickListener(this)
        wxLoginIv.setOnClickListener(this)

        phoneEt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Fires on every edit, before the text changes, so the analytics event is logged
                // once per keystroke or deletion.
                MobclickAgent.onEvent(this@SmsLoginActivity,"event002")
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Recomputed on every change, so the button tracks the current text. For example,
                // "1111111111" (10 characters) leaves it disabled with no hint, while an
                // 11-character string rejected by PhoneUtil.isMobileNO disables it and triggers
                // the toast below.
                loginTv.isEnabled = phoneEt.text.toString().length == 11 && PhoneUtil.isMobileNO(
                    phoneEt.text.toString()
                )
                // A full-length number that fails validation gets a hint
                if (phoneEt.text.toString().length == 11) {
                    if (loginTv.isEnabled) {
                    } else {
                        ToastUtil.showShort(this@SmsLoginActivity, R.string.please_enter_the_correct_mobile_phone_number)
                    }
                }
            }

        })
    }

    override fun initData() {
        if (intent.hasExtra("from")) {
            from = intent.getStringExtra("from")
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The reminder is shown as the screen closes, matching the back button's behaviour in
        // onClick.
        if (from == "CourseDetailActivity") {
            toast("为了购买后正常给您开课，请先登录哦~")
        }
    }

    override fun onClick(v: View?) {
        // Runs before the branch, so every click dismisses the keyboard, including clicks that
        // open another screen.
        ToolUtils.HideKeyboard(v)
        when (v?.id) {
            R.id.agreementTv -> {
                MobclickAgent.onEvent(this@SmsLoginActivity,"event004")
                startActivity(
                    Intent(this, WebsActivity::class.java)
                        .putExtra("title", "开学啦协议")
                        .putExtra("webUrl", "https://docs.example/android/UserAgreement.html")
                )
            }
            R.id.privateTv -> {
                MobclickAgent.onEvent(this@SmsLoginActivity,"event005")
                startActivity(Intent(this,WebsActivity::class.java)
                    .putExtra("title", "隐私政策")
                    .putExtra("webUrl","https://docs.example/android/PrivacyProtocol.html"))
            }
            R.id.backRl -> {
                if (from == "CourseDetailActivity") {
                    toast("为了购买后正常给您开课，请先登录哦~")
                }
                finish()
            }
            R.id.loginTv -> {
                // Reachable only while the button is enabled, so the number passed here has 11
                // characters and passed PhoneUtil.isMobileNO.
                startActivity(Intent(this, IdentifyingCodeActivity::class.java).putExtra(
                    "phone",
                    phoneEt.text.toString()
                ).putExtra("type", 0))
            }
            R.id.psdLoginTv -> {
                MobclickAgent.onEvent(this@SmsLoginActivity,"event001")
                // Passes whatever is typed, even an empty or incomplete number, because this route
                // is not gated by validation.
                startActivity(
                    Intent(this, PasswordLoginActivity::class.java).putExtra(
                        "phone",
                        phoneEt.text.toString()
                    )
                )
            }
            R.id.wxLoginIv -> {
                MobclickAgent.onEvent(this@SmsLoginActivity,"event003")
                // The null check short-circuits before the !!, so a missing api falls through to
                // the install hint instead of throwing.
                if ((iwxapi != null) && (iwxapi?.isWXAppInstalled!!)) {
                    WxUtils.wxLogin(iwxapi!!)
                } else {
                    ToastUtil.showShort(this@SmsLoginActivity, "请先安装微信！")
                }
            }
        }
    }

    /**
     * Exchanges the WeChat auth code for one of three outcomes. Code 62002 with a unionId opens
     * BindPhoneActivity, and code 0 with an access_token stores the tokens and fetches the user.
     * Anything else shows the server message if it is non-empty. A null response or onFail does
     * nothing, leaving the user on this screen.
     */
    private fun wechatLogin(code: String) {
        val api = RetrofitFactory.getFactory().createService()
        api.wechatLogin(code).compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespWeChatCodeBean>(this@SmsLoginActivity) {
                override fun onSuccess(t: RespWeChatCodeBean?) {
                    if (t != null) {
                        // WeChat account not yet bound to a phone number
                        if ((t.code == 62002) && t.extra != null && t.extra.unionId != null) {
                            startActivity(Intent(this@SmsLoginActivity, BindPhoneActivity::class.java)
                                .putExtra("unionId", t.extra.unionId))
                        }
                        else if (t.code == 0 && t.data != null && t.data.access_token != null) {
                            // The access token is held in App before loadUser runs, but it is
                            // only written to preferences under "token" once the user fetch
                            // succeeds.
                            App.instance.token = t.data.access_token
                            App.instance.ccToken = t.data.cc_token
                            SPUtils.setStringPreferences(this@SmsLoginActivity, "jswApp", "ccToken", t.data.cc_token)
                            // The refresh token is optional; when it is null, any previously
                            // stored "refreshToken" is left untouched.
                            if (t.data.refresh_token != null) {
                                SPUtils.setStringPreferences(this@SmsLoginActivity, "jswApp", "refreshToken", t.data.refresh_token)
                            }
                            loadUser()
                        } else {
                            if (t.message != null && t.message.length > 0) {
                                this@SmsLoginActivity.toast(t.message)
                            }
                        }
                    }
                }
                override fun onFail(e: ApiException?) {

                }
            })
    }

    /**
     * Runs only after a successful token exchange. On code 0 it stores the profile as JSON plus
     * the token, then picks the next screen. On another code, a null body or onFail it does
     * nothing, and this screen stays open.
     */
    private fun loadUser() {

        val api: ApiService = RetrofitFactory.getFactory().createService()
        api.user.compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespUserBean?>(this@SmsLoginActivity) {
                override fun onSuccess(t: RespUserBean?) {
                    if (t != null && t.code == 0) {
                        App.instance.user = t.data
                        SPUtils.setStringPreferences(
                            this@SmsLoginActivity,
                            "jswApp",
                            "user",
                            Gson().toJson(t.data).toString()
                        )
                        SPUtils.setStringPreferences(
                            this@SmsLoginActivity,
                            "jswApp",
                            "token",
                            App.instance.token
                        )
                        ToolUtils.HideKeyboard(phoneEt)

                        // Users without a tag go through the guide first
                        if (App.instance.user!!.tag == null || App.instance.user!!.tag.length == 0){
                            startActivity(Intent(this@SmsLoginActivity, GuideOneActivity::class.java).putExtra("isLogin", true))
                        }else{
                            // 跳转首页
                            if (App.instance.loginType == 0) {
                                startActivity(Intent(this@SmsLoginActivity, MainActivity::class.java))
                            }
                            // Ensures a MainActivity exists after login whatever loginType is,
                            // using AppManager's record of live activities.
                            if (AppManager.getInstance().getActivity(MainActivity::class.java) == null) {
                                startActivity(Intent(this@SmsLoginActivity, MainActivity::class.java))
                            }

                            // Every registered subscriber receives this, including this activity's
                            // own onLoginSuccessEvent.
                            EventBus.getDefault().post(LoginSuccessEvent())
                        }
                        // Reached in both the guide and main-screen branches, so a successful
                        // fetch always closes this screen.
                        finish()
                    }
                }

                override fun onFail(e: ApiException?) {}
            })
    }

    override fun onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching an activity that is
        // being torn down.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Closes this screen whenever any LoginSuccessEvent is posted while it is registered, not only
     * the one sent from loadUser.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSuccessEvent(event: LoginSuccessEvent) {
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent<String>) {
        // Events of any other type are ignored here.
        if (event.type == 200) {
            var data = event.data
            // Code 201 carries the WeChat auth code, anything else an error text
            if (event.code == 201) {
                // The event data is the auth code itself, passed straight to the server exchange.
                wechatLogin(data)
            } else {
                Toast.makeText(this, data, Toast.LENGTH_SHORT).show()
            }
        }
    }

}
