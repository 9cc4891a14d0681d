/*
 * Screen where the user types a six-digit SMS code, which is sent to one of six server checks as
 * soon as the code is complete. The check is chosen by the "type" extra: 0 SMS login, 1 and 3
 * password code, 2 WeChat-linked code, 4 old phone check, 5 new phone binding. Both login paths
 * store tokens in App and preferences, then call loadUser to load the user and pick the next
 * screen. EventBus links the screen to the app-wide countdown timers and to resend requests, so
 * register in initView and unregister in onDestroy must stay paired.
 */
package com.bellevex.kxlapp.activitys

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.core.content.ContextCompat

import classcool_enterprise.zhixing.com.classcool_enterprise.utils.SPUtils

import cn.udesk.UdeskSDKManager
import cn.udesk.config.UdeskConfig

import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.bellevex.kxlapp.App
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.entity.CheckOldPhoneBean
import com.bellevex.kxlapp.entity.RespBaseInfo
import com.bellevex.kxlapp.entity.RespSetPsdCodeBean
import com.bellevex.kxlapp.entity.RespSmsLoginBean
import com.bellevex.kxlapp.entity.RespUserBean
import com.bellevex.kxlapp.event.LoginSuccessEvent
import com.bellevex.kxlapp.event.SendCodeEvent
import com.bellevex.kxlapp.event.SmsTimerEvent
import com.bellevex.kxlapp.event.SmsTimerTwoEvent
import com.bellevex.kxlapp.event.UpdatePhoneEvent
import com.bellevex.kxlapp.utils.AppManager
import com.bellevex.kxlapp.utils.DeviceIdUtil
import com.bellevex.kxlapp.utils.MPermissionUtils
import com.bellevex.kxlapp.utils.ToastUtil
import com.bellevex.kxlapp.utils.ToolUtils
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException
import com.umeng.analytics.MobclickAgent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_identifying_code.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class IdentifyingCodeActivity : BaseActivity() {
    /**
     * Flow selector read from the "type" extra, 0 to 5. It decides which request onTextChanged
     * sends, which countdown event updates the resend button, and which timer onSendCodeEvent
     * restarts.
     */
    private var type: Int = 0
    /**
     * Phone number from the "phone" extra. It is sent with every verification request, and in
     * flows 1 and 3 it is passed on to the password screens.
     */
    var phoneStr:String = ""
    /**
     * Only used by flow 2, where it goes to the smscode request together with the phone and code.
     */
    private var unionId:String = ""
    /**
     * Only used by flow 5. It comes from the "oldSign" extra, which checkOldPhone passes to
     * ChangePhoneActivity.
     */
    private var oldSign:String = ""
    override fun getContentView(): Int {
        return R.layout.activity_identifying_code
    }

    override fun initView() {
        // Registered here and unregistered in onDestroy. Without it, the timer, resend and
        // login-success subscribers below never fire.
        EventBus.getDefault().register(this)
        isVisibleBack(true,0,this)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the result to MPermissionUtils so its pending permission callbacks can complete.
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }


    override fun initListener() {
        getCodeTv.setOnClickListener(this)
        serviceTv.setOnClickListener(this)
        codeEt.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // The code is sent on every text change that leaves exactly six characters after
            // trimming. For example, "12345" does nothing, and typing the sixth digit to make
            // "123456" with type 0 calls smsLogin("…", "123456"). An edit that keeps the length at
            // six sends the request again.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (codeEt.text.toString().trim().length == 6){
                    // An unknown type value sends nothing, so the screen just waits.
                    when(type){
                        0 -> smsLogin(phoneStr,codeEt.text.toString())
                        1 -> checkPhoneCodeForPwd(phoneStr,codeEt.text.toString(),1)
                        2 -> weChatSmscode(phoneStr,codeEt.text.toString())
                        3 -> checkPhoneCodeForPwd(phoneStr,codeEt.text.toString(),3)
                        4 -> checkOldPhone(phoneStr,codeEt.text.toString())
                        5 -> updatePhone(oldSign,phoneStr,codeEt.text.toString())
                    }
                }
            }
        })
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        if (intent.hasExtra("type")){
            type = intent.getIntExtra("type",0)
            if (type == 4){
                // The customer service row is shown only in flow 4.
                serviceLl.visibility = View.VISIBLE
            }else{
                serviceLl.visibility = View.GONE
            }
        }
        if (intent.hasExtra("phone")){
            phoneStr = intent.getStringExtra("phone")
            phoneTv.text = "短信验证码发送至+86 $phoneStr"
            // Flow 5 reads the second timer (second2) and every other flow reads second. A value
            // of 60 is the idle state, the same one onSmsTimerEvent treats as "can request again".
            // In that state JsInvalidActivity opens at once with the phone number.
            if (type == 5){
                if (App.instance.second2 == 60){
                    ARouter.getInstance().build("/app/login/JsInvalidActivity")
                            .withString("phoneStr",phoneStr).navigation()
                }
            }else{
                if (App.instance.second == 60){
                    ARouter.getInstance().build("/app/login/JsInvalidActivity")
                            .withString("phoneStr",phoneStr).navigation()
                }
            }

        }
        if (intent.hasExtra("unionId")){
            unionId = intent.getStringExtra("unionId")
        }
        if (intent.hasExtra("oldSign")){
            oldSign = intent.getStringExtra("oldSign")
        }

        // Records when the screen was set up. This runs on every initData call, whether or not any
        // extras are present.
        App.instance.codeTime = System.currentTimeMillis()
    }
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.getCodeTv -> {
                // The analytics event is logged on every tap, even when no navigation follows.
                MobclickAgent.onEvent(this, "event006")
                // The tap only acts while the button shows the idle label set at timer position
                // 60. During the countdown the label differs, so nothing opens.
                if (getCodeTv.text == "获取短信验证码") {

                    ARouter.getInstance().build("/app/login/JsInvalidActivity")
                            .withString("phoneStr",phoneStr).navigation()
                }

            }
            // Hides the keyboard before finishing so it does not stay open over the previous
            // screen.
            R.id.iv_back -> {
                ToolUtils.HideKeyboard(v)
                finish()
            }
            R.id.serviceTv -> {

                // When a user is logged in, the chat identity is the user id and the cellphone is
                // added. Otherwise it falls back to the device id and sends no phone.
                val udesk_token: String
                val clientInfoMap: MutableMap<String, String> = HashMap()
                if (App.instance.user != null){
                    udesk_token = App.instance.user!!.id
                    val phonenum: String =App.instance.user!!.phone
                    clientInfoMap["cellphone"] = phonenum

                }else{
                    udesk_token = DeviceIdUtil.getDeviceId(this)
                }
                clientInfoMap["sdk_token"] = udesk_token
                val builder = UdeskConfig.Builder()
                builder.setDefaultUserInfo(clientInfoMap)
                if (App.instance.user != null){
                    // The avatar URL is set only for a logged-in user, matching the branch above.
                    builder.setCustomerUrl(App.instance.user!!.photoUrl)
                }
                UdeskSDKManager.getInstance().entryChat(applicationContext, builder.build(), udesk_token)
            }
        }
    }

    private fun smsLogin(phone:String,smsCode:String) {
        val service = RetrofitFactory.getFactory().createService()
        service.smsLogin(phone,smsCode,"")
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object :BaseObserver<RespSmsLoginBean>(this){

                    override fun onSuccess(t: RespSmsLoginBean?) {
                        // A response counts as failed when it is null, has a non-zero code or has
                        // no access token. A non-empty server message is shown, and nothing is
                        // stored.
                        if (t == null || t.code != 0 || t.data?.access_token == null) {
                            if (t != null && t.message != null) {
                                val message = t.message
                                if (message.isNotEmpty()) toast(message)
                            }
                            return
                        }
                        val data = t.data!!
                        // The refresh and cc tokens are written to preferences right away. The
                        // access token is kept only in App memory until loadUser succeeds and
                        // saves it.
                        SPUtils.setStringPreferences(this@IdentifyingCodeActivity, "jswApp", "refreshToken", data.refresh_token)
                        SPUtils.setStringPreferences(this@IdentifyingCodeActivity, "jswApp", "ccToken", data.cc_token)
                        App.instance.token = data.access_token
                        App.instance.ccToken = data.cc_token
                        // The tokens must already be in App when loadUser runs, because it copies
                        // App.instance.token and ccToken into preferences.
                        loadUser()
                    }

                    override fun onFail(e: ApiException?) {

                    }

                })
    }

    private fun sendInvalidCodeSms(phone:String) {
        val service = RetrofitFactory.getFactory().createService()
        service.sendInvalidCodeSms(phone)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object :BaseObserver<RespBaseInfo>(this){

                    override fun onSuccess(t: RespBaseInfo?) {
                        // Code 0 is success and gives no feedback. Any other code shows the server
                        // message, unless that message is null or blank.
                        if (t == null || t.code == 0) return
                        val message = t.message
                        if (message.isNullOrBlank()) return
                        toast(message)
                    }

                    override fun onFail(e: ApiException?) {

                    }

                })
    }

    /**
     * Used by flow 5 after the second timer restarts. It sends the same sendInvalidCodeSms request
     * and handles the response the same way.
     */
    private fun sendNewInvalidCodeSms(phone:String) {
        val service = RetrofitFactory.getFactory().createService()
        service.sendInvalidCodeSms(phone)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object :BaseObserver<RespBaseInfo>(this){

                    override fun onSuccess(t: RespBaseInfo?) {
                        if (t == null || t.code == 0) return
                        val message = t.message
                        if (message.isNullOrBlank()) return
                        toast(message)
                    }

                    override fun onFail(e: ApiException?) {

                    }

                })
    }

    private fun checkOldPhone(phone:String,code:String) {
        val service = RetrofitFactory.getFactory().createService()
        service.checkOldPhone(phone,code)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object :BaseObserver<CheckOldPhoneBean>(this){

                    override fun onSuccess(t: CheckOldPhoneBean?) {
                        // On a non-zero code the user stays on this screen and sees the server
                        // message, if there is one.
                        if (t == null || t.code != 0) {
                            if (t != null && t.message != null) {
                                val message = t.message
                                if (message.isNotEmpty()) toast(message)
                            }
                            return
                        }
                        // If the server returns no oldSign, a single space is passed on, so the
                        // next screen always receives a non-null extra.
                        val oldSign = t.extra?.oldSign ?: " "
                        startActivity(
                            Intent(this@IdentifyingCodeActivity, ChangePhoneActivity::class.java)
                                .putExtra("oldSign", oldSign)
                        )
                        // Finishing means that going back from ChangePhoneActivity skips this
                        // screen.
                        finish()

                    }

                    override fun onFail(e: ApiException?) {

                    }

                })
    }

    private fun updatePhone(oldSign:String,phone:String,code:String) {
        val service = RetrofitFactory.getFactory().createService()
        service.updateNewPhone(oldSign,phone,code)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object :BaseObserver<RespBaseInfo>(this){

                    override fun onSuccess(t: RespBaseInfo?) {
                        if (t == null || t.code != 0) {
                            if (t != null && t.message != null) {
                                val message = t.message
                                if (message.isNotEmpty()) toast(message)
                            }
                            return
                        }
                        // Closes the keyboard before finishing.
                        ToolUtils.HideKeyboard(phoneTv)
                        // 发送修改手机修改成功消息
                        EventBus.getDefault().post(UpdatePhoneEvent())
                        ToastUtil.showLong(this@IdentifyingCodeActivity,"修改手机号成功")
                        finish()
                    }

                    override fun onFail(e: ApiException?) {

                    }

                })
    }


    private fun loadUser() {
        val service = RetrofitFactory.getFactory().createService()
        service.user
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object :BaseObserver<RespUserBean>(this){

                    override fun onSuccess(t: RespUserBean?) {
                        // A null response or non-zero code leaves the stored session unchanged and
                        // keeps the user here.
                        if (t == null || t.code != 0) return
                        App.instance.user = t.data
                        SPUtils.setStringPreferences(this@IdentifyingCodeActivity, "jswApp", "ccToken", App.instance.ccToken)
                        SPUtils.setStringPreferences(this@IdentifyingCodeActivity, "jswApp", "token", App.instance.token)
                        // The user data is saved as a JSON string under "user" in the same
                        // "jswApp" preferences as the tokens.
                        SPUtils.setStringPreferences(this@IdentifyingCodeActivity, "jswApp", "user", Gson().toJson(t.data).toString())
                        ToolUtils.HideKeyboard(codeEt)
                        // A non-empty tag sends the user to MainActivity. An empty or null tag
                        // sends them to GuideOneActivity with isLogin = true.
                        if (!App.instance.user!!.tag.isNullOrEmpty()){
                            if (App.instance.loginType == 0){
                                startActivity(
                                    Intent(
                                        this@IdentifyingCodeActivity,
                                        MainActivity::class.java
                                    )
                                )
                            }
                            // MainActivity is started when AppManager has no instance of it,
                            // whatever the loginType.
                            if (AppManager.getInstance().getActivity(MainActivity::class.java) == null){
                                startActivity(
                                    Intent(this@IdentifyingCodeActivity, MainActivity::class.java)
                                )
                            }

                            // This event also reaches this activity's own onLoginSuccessEvent,
                            // which calls finish. Other subscribers receive it as well.
                            EventBus.getDefault().post(LoginSuccessEvent())
                        }else{
                            startActivity(
                                Intent(this@IdentifyingCodeActivity, GuideOneActivity::class.java)
                                    .putExtra("isLogin", true)
                            )
                        }

                        // Runs on both branches, so this screen always closes after a successful
                        // user load.
                        finish()
                    }

                    override fun onFail(e: ApiException?) {

                    }

                })
    }

    private fun checkPhoneCodeForPwd(phone:String,smsCode:String,type:Int){
        val service = RetrofitFactory.getFactory().createService()
        service.checkPhoneCodeForPwd(phone,smsCode)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object :BaseObserver<RespSetPsdCodeBean>(this){

                    override fun onSuccess(t: RespSetPsdCodeBean?) {
                        // Success requires code 0 and a non-null stsToken in extra. Anything else
                        // shows the server message, if there is one, and stays here.
                        if (t == null || t.code != 0 || t.extra?.stsToken == null) {
                            if (t != null && t.message != null) {
                                val message = t.message
                                if (message.isNotEmpty()) toast(message)
                            }
                            return
                        }
                        val stsToken = t.extra!!.stsToken
                        // Type 3 opens UpdatePwdActivity and finishes this screen. Type 1 opens
                        // SetPwdActivity and keeps this screen on the back stack.
                        if (type == 3){
                            startActivity(Intent(this@IdentifyingCodeActivity,UpdatePwdActivity::class.java)
                                    .putExtra("phone",phoneStr)
                                    .putExtra("stsToken",stsToken))
                            finish()
                        }else{
                            startActivity(Intent(this@IdentifyingCodeActivity,SetPwdActivity::class.java)
                                    .putExtra("phone",phoneStr)
                                    .putExtra("stsToken",stsToken))
                        }


                    }

                    override fun onFail(e: ApiException?) {

                    }

                })
    }

    private fun weChatSmscode(phone:String,smsCode:String){
        val service = RetrofitFactory.getFactory().createService()
        // Same response handling as smsLogin, except unionId is sent with the phone and code so
        // the server can check the code against it.
        service.smscode(phone,smsCode,unionId)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object :BaseObserver<RespSmsLoginBean>(this){

                    override fun onSuccess(t: RespSmsLoginBean?) {
                        if (t == null || t.code != 0 || t.data?.access_token == null) {
                            if (t != null && t.message != null) {
                                val message = t.message
                                if (message.isNotEmpty()) toast(message)
                            }
                            return
                        }
                        val data = t.data!!
                        SPUtils.setStringPreferences(this@IdentifyingCodeActivity, "jswApp", "refreshToken", data.refresh_token)
                        SPUtils.setStringPreferences(this@IdentifyingCodeActivity, "jswApp", "ccToken", data.cc_token)
                        App.instance.token = data.access_token
                        App.instance.ccToken = data.cc_token
                        loadUser()

                    }

                    override fun onFail(e: ApiException?) {

                    }

                })
    }

    override fun onDestroy() {
        // Unregisters before super.onDestroy, so no timer event can reach the view fields of a
        // destroyed screen.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSmsTimerEvent(event: SmsTimerEvent) {
        // Only flows other than 5 follow this timer. Flow 5 listens to SmsTimerTwoEvent instead,
        // so the two countdowns never drive the same button.
        if (type != 5){
            // Position 60 restores the idle label, the orange color and the enabled state. Any
            // other position shows the remaining count in gray and disables the button. For
            // example, position 42 shows "42秒后可重新获取".
            if (event.position == 60){
                getCodeTv.text = "获取短信验证码"
                getCodeTv.setTextColor(ContextCompat.getColor(this, R.color.color_FF4E00))
                getCodeTv.isEnabled = true
            }else{
                getCodeTv.text = "${event.position}秒后可重新获取"
                getCodeTv.setTextColor(ContextCompat.getColor(this, R.color.color_b3b3b3))
                getCodeTv.isEnabled = false
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSmsTimerTwoEvent(event: SmsTimerTwoEvent) {
        // This mirrors onSmsTimerEvent but only for flow 5, which uses the second timer.
        if (type == 5){
            if (event.position == 60){
                getCodeTv.text = "获取短信验证码"
                getCodeTv.setTextColor(ContextCompat.getColor(this, R.color.color_FF4E00))
                getCodeTv.isEnabled = true
            }else{
                getCodeTv.text = "${event.position}秒后可重新获取"
                getCodeTv.setTextColor(ContextCompat.getColor(this, R.color.color_b3b3b3))
                getCodeTv.isEnabled = false
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSuccessEvent(event: LoginSuccessEvent) {
        // Closes this screen whenever a login success is posted, including the one posted by
        // loadUser.
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSendCodeEvent(event: SendCodeEvent) {
        // Flow 5 restarts the second timer through initTimer2 and all other flows call startTimer.
        // The timer is restarted before the code request is sent.
        if (type == 5){
            App.instance.initTimer2()
            sendNewInvalidCodeSms(phoneStr)
        }else{
            App.instance.startTimer()
            sendInvalidCodeSms(phoneStr)
        }
    }


    private val mHandler:Handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            if(msg != null){
                // A message with what = 1 fills the code field with msg.obj as text. That goes
                // through onTextChanged, so a six-character value sends the request at once.
                when(msg.what) {
                    1 ->{
                        val code = msg.obj.toString()
                        codeEt.setText(code)
                    }
                }

            }
        }
    }


}
