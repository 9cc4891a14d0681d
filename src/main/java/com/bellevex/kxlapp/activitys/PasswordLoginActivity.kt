/*
 * Drives phone-and-password sign-in. The screen checks the input and opens a verification screen,
 * then waits on the event bus for a SetPwdEvent. That event's randstr and ticket values are sent,
 * together with the typed phone and password, in the password-login request. A successful login
 * stores tokens in the "jswApp" preferences and on App.instance, and loadUser then fetches the
 * profile, saves it and picks MainActivity or GuideOneActivity. isSetPwd and showPop form a
 * separate path that branches on the server code. Registration in initView and unregistration in
 * onDestroy must stay paired, since both subscribers fire only while registered.
 */
package com.bellevex.kxlapp.activitys

import android.content.Intent
import android.view.Gravity
import android.view.View
import classcool_enterprise.zhixing.com.classcool_enterprise.utils.SPUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.bellevex.kxlapp.App
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.entity.RespBaseInfo
import com.bellevex.kxlapp.entity.RespSmsLoginBean
import com.bellevex.kxlapp.entity.RespUserBean
import com.bellevex.kxlapp.event.LoginSuccessEvent
import com.bellevex.kxlapp.event.SetPwdEvent
import com.bellevex.kxlapp.utils.AppManager
import com.bellevex.kxlapp.utils.PhoneUtil
import com.bellevex.kxlapp.utils.ToolUtils
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException
import com.bellevex.kxlapp.views.popwindow.SmsPopWindow
import com.umeng.analytics.MobclickAgent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_password_login.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PasswordLoginActivity : BaseActivity() {
    override fun initView() {
        // Registering here lets onLoginSuccessEvent and onSetPwdEvent receive posts for the whole
        // life of the screen; onDestroy undoes it.
        EventBus.getDefault().register(this)
    }

    override fun initListener() {
        // Every clickable view routes to this activity's onClick, which dispatches on the view id.
        loginTv.setOnClickListener(this)
        backIv.setOnClickListener(this)
        psdLoginTv.setOnClickListener(this)
    }

    override fun initData() {
        // The phone field is prefilled only when the caller passed a "phone" extra; otherwise it
        // keeps what the layout sets. A passed number is asked about at once: whether it has a
        // password, is unregistered (SMS login) or needs one set (the pop-up).
        if (intent.hasExtra("phone")) {
            val phone = intent.getStringExtra("phone")
            phoneEt.setText(phone)
            isSetPwd(phone)
        }
    }

    override fun getContentView(): Int {
        return R.layout.activity_password_login
    }

    override fun onClick(v: View?) {
        // The keyboard is hidden before any branch runs, so even a tap that fails validation
        // closes it.
        ToolUtils.HideKeyboard(phoneEt)
        when (v?.id) {
            // Both psdLoginTv and backIv just close the screen; only psdLoginTv reports an
            // analytics event first.
            R.id.psdLoginTv -> {
                MobclickAgent.onEvent(this,"event012")
                finish()
            }
            R.id.backIv -> {
                finish()
            }
            R.id.loginTv -> {
                MobclickAgent.onEvent(this,"event013")
                // The password is checked before the phone, so with both fields wrong the user
                // sees only the empty-password toast.
                if (psdEt.text.toString().isNullOrBlank()) {
                    toast("密码不能为空")
                    return
                }
                // A number must be exactly 11 characters and also pass PhoneUtil.isMobileNO;
                // either failure stops here with the same toast.
                if (phoneEt.text.toString().length != 11 || !PhoneUtil.isMobileNO(phoneEt.text.toString())) {
                    toast("请输入正确的手机号码")
                    return
                }
                // Valid input does not log in directly: it opens the routed verification screen
                // with the phone and type 1, and the request itself starts later from
                // onSetPwdEvent.
                ARouter.getInstance().build("/app/login/JsInvalidActivity")
                    .withString("phoneStr", phoneEt.text.toString())
                    .withInt("type", 1)
                    .navigation()
            }
        }
    }

    /**
     * Kept in a field so onDestroy can dismiss a popup that is still showing, and so the popup's
     * own click handler can close it.
     */
    var popWindow: SmsPopWindow? = null
    /**
     * Sends the credentials on an io thread and handles the reply on the main thread;
     * bindToLifecycle ties the subscription to this activity's lifecycle. onFail adds no handling
     * of its own beyond what BaseObserver does.
     */
    private fun psdLogin(phone: String, pwd: String,randstr:String,ticket:String) {
        RetrofitFactory.getFactory()
            .createService()
            .phonePwd(phone, pwd,randstr,ticket)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespSmsLoginBean>(this) {
                override fun onFail(e: ApiException?) {
                }

                override fun onSuccess(t: RespSmsLoginBean?) {
                    if (t != null) {
                        // On code 0 the refresh and cc tokens go to preferences at once, while the
                        // access token is only held in memory until loadUser succeeds.
                        if (t.code == 0) {
                            SPUtils.setStringPreferences(
                                this@PasswordLoginActivity,
                                "jswApp",
                                "refreshToken",
                                t.data.refresh_token
                            )
                            SPUtils.setStringPreferences(
                                this@PasswordLoginActivity,
                                "jswApp",
                                "ccToken",
                                t.data.cc_token
                            )
                            // These are set before loadUser runs, because loadUser later saves
                            // App.instance.token to preferences.
                            App.instance.token = t.data.access_token
                            App.instance.ccToken = t.data.cc_token
                            loadUser()
                        } else if (t.message != null && t.message.length > 0) {
                            toast(t.message)
                        }
                    }
                }
            })
    }

    /**
     * Second step of login, reached only from a successful psdLogin.
     */
    private fun loadUser() {
        val service = RetrofitFactory.getFactory().createService()
        service.user
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespUserBean>(this) {
                override fun onFail(e: ApiException?) {

                }

                override fun onSuccess(t: RespUserBean?) {
                    if (t != null) {
                        // Only code 0 is handled; any other code leaves the screen open and shows
                        // nothing from here.
                        if (t.code == 0) {
                            App.instance.user = t.data
                            // The access token is written to preferences only now, after the
                            // profile has loaded.
                            SPUtils.setStringPreferences(
                                this@PasswordLoginActivity,
                                "jswApp",
                                "token",
                                App.instance.token
                            )
                            SPUtils.setStringPreferences(this@PasswordLoginActivity, "jswApp", "user", Gson().toJson(t.data).toString())
                            ToolUtils.HideKeyboard(phoneEt)
                            // A non-empty tag sends the user into the main flow; a null or empty
                            // tag opens GuideOneActivity with isLogin set to true.
                            if (App.instance.user!!.tag != null && App.instance.user!!.tag.length > 0) {
                                // The two checks are independent: loginType 0 starts MainActivity,
                                // and AppManager having no MainActivity instance starts it as
                                // well.
                                if (App.instance.loginType == 0) {
                                    startActivity(
                                        Intent(
                                            this@PasswordLoginActivity,
                                            MainActivity::class.java
                                        )
                                    )
                                }
                                if (AppManager.getInstance()
                                        .getActivity(MainActivity::class.java) == null
                                ) {
                                    startActivity(
                                        Intent(
                                            this@PasswordLoginActivity,
                                            MainActivity::class.java
                                        )
                                    )
                                }
                                // This post also reaches this activity's own onLoginSuccessEvent
                                // and any other registered subscriber for the event.
                                EventBus.getDefault().post(LoginSuccessEvent())
                            } else {
                                startActivity(
                                    Intent(
                                        this@PasswordLoginActivity,
                                        GuideOneActivity::class.java
                                    ).putExtra("isLogin", true)
                                )
                            }
                            // Closes this screen on both branches once the profile is saved.
                            finish()
                        }
                    }
                }
            })
    }

    /**
     * Asks the server whether the phone has a password and branches on the reply code.
     */
    private fun isSetPwd(phone: String) {
        RetrofitFactory.getFactory()
            .createService()
            .isSetPwd(phone)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                override fun onFail(e: ApiException?) {

                }

                override fun onSuccess(t: RespBaseInfo?) {
                    // Code 0 only warns when the password field is empty; it starts no login.
                    if (t != null && t.code == 0) {
                        if (psdEt.text.toString().length == 0) {
                            toast("请输入密码")
                        }
                    } else if (t != null && t.code == 61002) {
                        // Code 61002 opens IdentifyingCodeActivity with the phone and type 0,
                        // without a popup.
                        startActivity(
                            Intent(
                                this@PasswordLoginActivity,
                                IdentifyingCodeActivity::class.java
                            )
                                .putExtra("phone", phoneEt.text.toString())
                                .putExtra("type", 0)
                        )
                    } else if (t != null && t.code == 1000) {
                        // Code 1000 lets the user choose between type 1 and type 0 for
                        // IdentifyingCodeActivity through the popup.
                        showPop()
                    } else if (t != null && t.message != null && t.message.length > 0) {
                        toast(t.message)
                    }
                }
            })
    }

    fun showPop() {
        // Each call builds a new SmsPopWindow and replaces the previous reference, then shows it
        // centred over ll_parent.
        popWindow = SmsPopWindow(this@PasswordLoginActivity, View.OnClickListener { p0 ->
            when (p0!!.id) {
                // setPasswordTv sends type 1 and smsTv sends type 0; both pass the current phone
                // text and then close the popup.
                R.id.setPasswordTv -> {
                    startActivity(
                        Intent(
                            this@PasswordLoginActivity,
                            IdentifyingCodeActivity::class.java
                        )
                            .putExtra("phone", phoneEt.text.toString())
                            .putExtra("type", 1)
                    )
                    popWindow?.dismiss()
                }
                R.id.smsTv -> {
                    startActivity(
                        Intent(
                            this@PasswordLoginActivity,
                            IdentifyingCodeActivity::class.java
                        )
                            .putExtra("phone", phoneEt.text.toString())
                            .putExtra("type", 0)
                    )
                    popWindow?.dismiss()
                }
            }
        })
        popWindow?.showAtLocation(ll_parent, Gravity.CENTER, 0, 0)
    }

    override fun onDestroy() {
        // A popup that is still showing is dismissed before the activity's window goes away.
        if (popWindow != null && popWindow!!.isShowing()) {
            popWindow?.dismiss()
        }
        // Unregistering comes before super.onDestroy so that no event reaches an activity that is
        // being destroyed.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSuccessEvent(event: LoginSuccessEvent) {
        // Closes this screen whenever any subscriber-visible login posts LoginSuccessEvent,
        // including the post from loadUser.
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSetPwdEvent(event: SetPwdEvent) {
        // Both fields are read when the event arrives, so any edits made after tapping loginTv are
        // what gets sent.
        psdLogin(phoneEt.text.toString(), psdEt.text.toString(),event.randstr,event.ticket)
    }
}
