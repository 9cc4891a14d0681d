/*
 * Lets a user who is not logged in set a new password, then logs them in with it. Clicking loginTv
 * validates the two password fields, clears the in-memory session and sends the new password with
 * the phone and stsToken taken from the launching intent. A SetPwdEvent arriving on EventBus
 * carries randstr and ticket, which start a password login, then a profile fetch, then navigation
 * onward. Each request is bound to this activity's lifecycle, runs on the io scheduler and
 * delivers its result on the main thread. EventBus registration in initView is paired with
 * unregistration in onDestroy.
 */
package com.bellevex.kxlapp.activitys

import android.content.Intent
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
import com.bellevex.kxlapp.utils.ToolUtils
import com.bellevex.kxlapp.utils.http.ApiService
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_setting_pwd.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SetPwdActivity : BaseActivity(),View.OnClickListener {
    /**
     * Stays empty when the intent has no "phone" extra, and is still sent as-is to setPwd,
     * psdLogin and the route extra.
     */
    private var phoneStr = ""
    private var stsToken = ""
    override fun initView() {
        // Without this registration onSetPwdEvent never fires, so the login step after setting the
        // password would not run.
        EventBus.getDefault().register(this)
       isVisibleBack(true)
    }

    override fun initListener() {
        loginTv.setOnClickListener(this)
    }

    override fun initData() {
        // The hasExtra guard keeps the empty default when the key is absent.
        if(intent.hasExtra("phone")){
            phoneStr = intent.getStringExtra("phone")
        }

        if(intent.hasExtra("stsToken")){
            stsToken = intent.getStringExtra("stsToken")
        }
    }

    override fun onClick(v: View?) {
        // The keyboard is hidden on every click, before the view id is checked.
        ToolUtils.HideKeyboard(v)
        when(v?.id){
            R.id.loginTv->{
                //校验密码的规范性
                if(!ToolUtils.isLetterDigit(psdEt.text.toString())){
                    toast("为了更好的保障您的账户安全，请输入6-18位数字加字母组合密码")
                    return
                }
                // Only the first field goes through isLetterDigit, but the two fields must match,
                // so that rule covers both.
                if(psdEt.text.toString() != psdNextEt.text.toString()){
                    toast("请确认两次输入密码一致")
                    return
                }
                // The fields are equal by now, so this 6–18 length bound holds for both; a
                // matching 5-character entry is rejected here if isLetterDigit let it through.
                if(psdNextEt.text.toString().length<6 || psdNextEt.text.toString().length>18){
                    toast("为了更好的保障您的账户安全，请输入6-18位数字加字母组合密码")
                    return
                }

                // The in-memory token and user are cleared before the request, so they stay
                // cleared even if it fails.
                App.instance.token = ""
                App.instance.user = null
                setPwd(psdEt.text.toString(),psdNextEt.text.toString(), stsToken)
            }
        }

    }

    private fun setPwd(newPwd: String, againNewPwd: String , stsToken: String) {
        // Sends both fields, phoneStr, stsToken and the fixed "5". bindToLifecycle stops delivery
        // once the activity's lifecycle ends.
        RetrofitFactory.getFactory().createService().setPwd4NotLogin(newPwd, againNewPwd, phoneStr, stsToken , "5")
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                    override fun onSuccess(t: RespBaseInfo?) {
                        // Code 0 means success. Any other code shows the server message when there
                        // is one. A null response does nothing.
                        if(t != null && t.code == 0) {
                            // Opens the routed screen with the phone and type 1 but does not
                            // finish this activity.
                            ARouter.getInstance().build("/app/login/JsInvalidActivity")
                                    .withString("phoneStr", phoneStr)
                                    .withInt("type", 1)
                                    .navigation()
                        } else if (t!= null && t.message != null){
                            toast(t.message)
                        }
                    }
                    override fun onFail(e: ApiException) {
                    }
                })
    }


    /**
     * Called only from onSetPwdEvent, with the verification values that event carries.
     */
    private fun psdLogin(phone: String, pwd: String,randstr: String,ticket: String){
        RetrofitFactory.getFactory().createService().phonePwd(phone,pwd,randstr,ticket)
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespSmsLoginBean>(this) {
                    override fun onSuccess(t: RespSmsLoginBean?) {
                        if (t!= null && t.code == 0) {
                            // The refresh token and ccToken are persisted at once, while the
                            // access token stays in memory until loadUser succeeds.
                            SPUtils.setStringPreferences(this@SetPwdActivity, "jswApp", "refreshToken", t.data.refresh_token)
                            SPUtils.setStringPreferences(this@SetPwdActivity, "jswApp", "ccToken", t.data.cc_token)
                            App.instance.token = t.data.access_token
                            App.instance.ccToken = t.data.cc_token
                            loadUser()
                        } else if (t!= null && t.message != null){
                            // An empty message is not shown.
                            if(t.message.length>0){
                                toast(t.message)
                            }
                        }
                    }

                    override fun onFail(e: ApiException) {
                    }
                })
    }

    /**
     * Loads the profile using the token that psdLogin just placed in App.instance.
     */
    private fun loadUser() {
        val service: ApiService = RetrofitFactory.getFactory().createService()
        service.getUser()
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespUserBean>(this) {
                    override fun onSuccess(t: RespUserBean?) {
                        if(t!=null && t.code==0){
                            App.instance.user = t.data
                            // On success, ccToken, token and the user serialized to JSON are saved
                            // under the "jswApp" preferences.
                            SPUtils.setStringPreferences(this@SetPwdActivity, "jswApp", "ccToken", App.instance.ccToken)
                            SPUtils.setStringPreferences(this@SetPwdActivity, "jswApp", "token", App.instance.token)
                            SPUtils.setStringPreferences(this@SetPwdActivity, "jswApp", "user", Gson().toJson(t.data).toString())
                            ToolUtils.HideKeyboard(psdEt)

                            // A non-empty tag on App.instance.user leads to MainActivity and
                            // LoginSuccessEvent; otherwise GuideOneActivity opens with isLogin
                            // true.
                            if(App.instance.user!!.tag!=null && App.instance.user!!.tag.length>0){
                                // MainActivity starts when loginType is 0, and again by the next
                                // check whenever AppManager holds no MainActivity.
                                if(App.instance.loginType == 0){
                                    startActivity(Intent(this@SetPwdActivity, MainActivity::class.java))
                                }
                                if (AppManager.getInstance().getActivity(MainActivity::class.java) == null) {
                                    startActivity(Intent(this@SetPwdActivity, MainActivity::class.java))
                                }

                                EventBus.getDefault().post(LoginSuccessEvent())

                            } else {
                                startActivity(Intent(this@SetPwdActivity, GuideOneActivity::class.java).putExtra("isLogin", true))
                            }
                            // The activity closes only after a code-0 profile response.
                            finish()

                        }
                    }

                    override fun onFail(e: ApiException) {
                    }
                })
    }


    /**
     * MAIN delivery lets the handler read psdEt safely; it uses the field's current text without
     * validating it again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSetPwdEvent(event: SetPwdEvent){
        psdLogin(phoneStr,psdEt.text.toString(),event.randstr,event.ticket)
    }

    override fun onDestroy() {
        // Unregisters before the base teardown so no event reaches a destroyed screen.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun getContentView(): Int {
        return R.layout.activity_setting_pwd
    }
}
