/*
 * First step of changing the account's phone number. The user types a new number, and the go
 * button is enabled only for an 11-digit number that PhoneUtil accepts. A click asks the server
 * whether that number is registered. On code 0 it opens IdentifyingCodeActivity with type 5, the
 * oldSign from the launching intent and the new number. The activity is registered with EventBus
 * from initView until onDestroy, and it closes itself when an UpdatePhoneEvent is posted.
 */
package com.bellevex.kxlapp.activitys

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.entity.RespBaseInfo
import com.bellevex.kxlapp.event.UpdatePhoneEvent
import com.bellevex.kxlapp.utils.ButtonUtils
import com.bellevex.kxlapp.utils.PhoneUtil
import com.bellevex.kxlapp.utils.ToastUtil
import com.bellevex.kxlapp.utils.ToolUtils
import com.bellevex.kxlapp.utils.http.ApiService
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_change_phone_one.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChangePhoneActivity : BaseActivity(),View.OnClickListener{

    /**
     * Stays empty when the launching intent has no "oldSign" extra, and is forwarded unchanged to
     * the next screen.
     */
    private var oldSign = ""

    override fun getContentView(): Int {
        return R.layout.activity_change_phone_one
    }

    override fun initView() {
        EventBus.getDefault().register(this)
        setTitle("更换手机号")
        isVisibleBack(true, 0, this)
    }

    override fun initListener() {
        goTv.setOnClickListener(this)
        phoneEt.addTextChangedListener(object :TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Only a complete, valid mobile number enables the button
                goTv.isEnabled = phoneEt.text.toString().length == 11 && PhoneUtil.isMobileNO(phoneEt.text.toString())
                // The toast fires only once all 11 digits are typed and the check has failed, so
                // partial input such as 10 digits is disabled without a message. It fires again on
                // each later edit that keeps the text at 11 invalid digits.
                if (phoneEt.text.toString().length == 11 && !goTv.isEnabled) {
                    ToastUtil.showShort(this@ChangePhoneActivity,R.string.please_enter_the_correct_mobile_phone_number)
                }
            }

        })
    }

    override fun initData() {
        if (intent.hasExtra("oldSign")) {
            // When present, the extra must be a non-null String, or the !! assertion throws.
            oldSign = intent.getStringExtra("oldSign")!!
        }
    }

    override fun onClick(p0: View?) {
        // Clicks that ButtonUtils judges too fast are dropped for both buttons, so a double tap
        // cannot send two checks or open two verification screens.
        if (ButtonUtils.isFastDoubleClick()){
            return
        }
        when (p0?.id){
            R.id.iv_back -> {
                ToolUtils.HideKeyboard(p0)
                finish()
            }

            R.id.goTv -> {
                ToolUtils.HideKeyboard(p0)
                checkNewPhone()
            }
        }
    }

    fun checkNewPhone(){
        // The request runs on the io scheduler and is delivered on the main thread, so onSuccess
        // can touch views. bindToLifecycle ties the subscription to this activity's lifecycle.
        val apiService: ApiService = RetrofitFactory.getFactory().createService()
        apiService.phoneIsReg(phoneEt.text.toString())
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                override fun onSuccess(t: RespBaseInfo?) {
                    // The phone text is read again when the response arrives, so any edit made
                    // during the request is what gets forwarded. Codes other than 0 and 1000 do
                    // nothing here.
                    if (t?.code == 0){
                        startActivity(Intent(this@ChangePhoneActivity,IdentifyingCodeActivity::class.java)
                            .putExtra("type", 5).putExtra("oldSign", oldSign).putExtra("phone", phoneEt.text.toString()))
                    } else if (t?.code == 1000) {
                        // 1000: the number is already registered
                        ToastUtil.showShort(this@ChangePhoneActivity,"该手机号已被注册")
                    }
                }

                override fun onFail(e: ApiException?) {

                }

            })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdatePhoneEvent(event: UpdatePhoneEvent) {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // This pairs with the register call in initView. Without it, EventBus would keep
        // delivering events to a destroyed activity.
        EventBus.getDefault().unregister(this)
    }
}
