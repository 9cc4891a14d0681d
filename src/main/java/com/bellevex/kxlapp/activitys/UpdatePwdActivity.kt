/*
 * Lets the user set a new password by typing it twice, without being logged in, using a token and
 * phone number passed in through the launching intent. initData must run before a submit, because
 * updatePwd sends both stored values. A click on loginTv checks the two fields and, only if every
 * check passes, calls updatePwd. updatePwd sends the request on an IO thread and handles the reply
 * on the main thread. A reply with code 0 shows a success toast and closes the screen.
 */
package com.bellevex.kxlapp.activitys

import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.entity.RespBaseInfo
import com.bellevex.kxlapp.utils.ToolUtils
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException
import com.umeng.analytics.MobclickAgent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_setting_pwd.*

class UpdatePwdActivity : BaseActivity() {

    // Both stay empty strings when the matching intent extra is missing, and are then sent empty
    // to the server.
    private var stsToken : String = ""
    private var phone : String = ""

    override fun initView() {
        setTitle("修改密码")
        loginTv.text="确定"
        isVisibleBack(true,0)
    }

    override fun initListener() {
        loginTv.setOnClickListener(this)

        // beforeTextChanged runs before every edit, so an analytics event is sent on each change
        // in this field; the second field's watcher does the same with its own event id.
        psdEt.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                MobclickAgent.onEvent(this@UpdatePwdActivity, "event009")
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        psdNextEt.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                MobclickAgent.onEvent(this@UpdatePwdActivity, "event010")
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
    }

    override fun initData() {
       if (intent.hasExtra("stsToken")){
           stsToken = intent.getStringExtra("stsToken")!!
       }
        if (intent.hasExtra("phone")){
            phone = intent.getStringExtra("phone")!!
        }

    }

    override fun onClick(v: View?) {
        // The keyboard is hidden for any click, before the view id is checked.
        ToolUtils.HideKeyboard(v)
        when(v?.id){
            R.id.loginTv->{
                MobclickAgent.onEvent(this@UpdatePwdActivity, "event011")
                // The checks run in order and only the first failure is shown: the isLetterDigit
                // check on the first field, then whether both fields match, then a 6-18 length
                // check. For example, "abc123" and "abc124" stop at the match check. The length is
                // read from the second field, which equals the first by then.
                if(ToolUtils.isLetterDigit(psdEt.text.toString()) == false){
                    toast("为了更好的保障您的账户安全，请输入6-18位数字加字母组合密码")
                }else if (psdEt.text.toString()!= psdNextEt.text.toString()){
                    toast("请确认两次输入密码一致")
                } else if (psdNextEt.text.toString().length<6||psdNextEt.text.toString().length>18){
                    toast("为了更好的保障您的账户安全，请输入6-18位数字加字母组合密码")
                } else {
                    updatePwd(psdEt.text.toString())
                }


            }
        }
    }

    override fun getContentView(): Int = R.layout.activity_setting_pwd

    private fun updatePwd(newPwd: String) {
        // The new password is passed twice, as value and confirmation. compose(bindToLifecycle())
        // ties the subscription to this activity's lifecycle.
        RetrofitFactory.getFactory().createService().setPwd4NotLogin(newPwd,newPwd,phone,stsToken,"5")
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :BaseObserver<RespBaseInfo>(this){
                override fun onSuccess(t: RespBaseInfo?) {
                    // A null reply, or an error reply with no message, shows nothing and leaves
                    // the screen open.
                    if (t!=null&&t.code==0){
                        toast("密码修改成功")
                        finish()
                    }else{
                        if (t!=null&&t.message!=null){
                            toast(t.message!!)
                        }

                    }
                }

                override fun onFail(e: ApiException?) {

                }

            })

    }
}
