/*
 * Second step of account cancellation: the cancel button is enabled only after the user types an
 * exact confirmation sentence, and tapping it calls the account-cancel service. On a success code
 * the session in memory and in preferences is emptied, listeners are told through EventBus, and
 * the success screen replaces this one. The text watcher drives the button's state, while onClick
 * and removeUser handle the request.
 */
package com.bellevex.kxlapp.activitys

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import classcool_enterprise.zhixing.com.classcool_enterprise.utils.SPUtils

import com.alibaba.android.arouter.launcher.ARouter
import com.bellevex.kxlapp.App
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.entity.RespBaseInfo
import com.bellevex.kxlapp.event.AccountCancelEvent
import com.bellevex.kxlapp.utils.ButtonUtils
import com.bellevex.kxlapp.utils.ToolUtils
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

class AccountCancelNextActivity : BaseActivity() {
    override fun getContentView(): Int {
        return R.layout.activity_acount_cancel_next
    }

    override fun initData() {
    }

    override fun initView() {
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.backIv).setOnClickListener(this)
        findViewById<TextView>(R.id.cancelTv).setOnClickListener(this)
        findViewById<EditText>(R.id.statementEt).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Rechecks on every edit by reading the EditText itself; the text must equal the fixed
            // sentence exactly after trimming leading and trailing whitespace, so any extra or
            // missing character keeps the button disabled.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val et = findViewById<EditText>(R.id.statementEt)
                val statementStr = et.text.toString()
                if (statementStr.trim().toString() == "我已了解风险并确定注销开学啦账户") {
                    // Enabled state, background and text color are switched together, so the
                    // button's look always matches whether it can be clicked.
                    findViewById<TextView>(R.id.cancelTv).isEnabled = true
                    findViewById<TextView>(R.id.cancelTv).setBackgroundResource(R.drawable.shape_ellipse_solid_ff4e00_24dp)
                    findViewById<TextView>(R.id.cancelTv).setTextColor(ContextCompat.getColor(this@AccountCancelNextActivity, R.color.white))
                } else {
                    findViewById<TextView>(R.id.cancelTv).isEnabled = false
                    findViewById<TextView>(R.id.cancelTv).setBackgroundResource(R.drawable.shape_ellipse_solid_e4e4e4_24dp)
                    findViewById<TextView>(R.id.cancelTv).setTextColor(ContextCompat.getColor(this@AccountCancelNextActivity, R.color.color_999999))
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
    }

    override fun onClick(v: View) {
        if (ButtonUtils.isFastDoubleClick()) return
        // The keyboard is hidden on every click that passes the debounce, before the id is
        // checked.
        ToolUtils.HideKeyboard(v)
        when (v.id) {
            R.id.backIv -> {
                finish()
            }
            R.id.cancelTv -> {
                removeUser()
            }
        }
    }

    /**
     * 注销账户，成功后清除本地登录信息
     */
    private fun removeUser() {
        // bindToLifecycle ends the subscription with this activity's lifecycle; work runs on the
        // IO scheduler, and results arrive on the main thread, where views and toasts are touched.
        RetrofitFactory.getFactory().createService()
            .accountCancelled()
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBaseInfo?>(this) {
                override fun onSuccess(t: RespBaseInfo?) {
                    // A null body does nothing: no state is cleared and no message is shown.
                    if (t == null) return
                    // Only code 0 counts as success; any other code shows the server message as a
                    // toast when one is present.
                    if (t.code == 0) {
                        // The session on App is cleared first, then the same keys in the jswApp
                        // preferences are overwritten with empty strings, so a restart finds no
                        // login either.
                        App.instance.token = ""
                        App.instance.ccToken = ""
                        App.instance.user = null
                        App.instance.newsPraiseList.clear()
                        SPUtils.setStringPreferences(this@AccountCancelNextActivity, "jswApp", "user", "")
                        SPUtils.setStringPreferences(this@AccountCancelNextActivity, "jswApp", "token", "")
                        SPUtils.setStringPreferences(this@AccountCancelNextActivity, "jswApp", "ccToken", "")
                        SPUtils.setStringPreferences(this@AccountCancelNextActivity,
                            "jswApp",
                            "guideId",
                            "")
                        SPUtils.setStringPreferences(this@AccountCancelNextActivity,
                            "jswApp",
                            "refreshToken",
                            "")
                        SPUtils.setStringPreferences(this@AccountCancelNextActivity,
                            "jswApp",
                            "exam_subject_id",
                            "")
                        SPUtils.setStringPreferences(this@AccountCancelNextActivity,
                            "jswApp",
                            "exam_subject_name",
                            "")
                        SPUtils.setStringPreferences(this@AccountCancelNextActivity,
                            "jswApp",
                            "interview_time",
                            "")
                        // The event is posted only after all state is cleared, so receivers see a
                        // logged-out app; the success screen then opens, and this one finishes so
                        // back does not return to it.
                        EventBus.getDefault().post(AccountCancelEvent())
                        ARouter.getInstance().build("/app/personal/AccountCancelSuccessActivity").navigation()
                        finish()
                    } else {
                        t?.message?.let { toast(it) }
                    }
                }

                override fun onFail(e: ApiException?) {
                }
            })
    }
}
