/*
 * Where the user reports an error in the question shown ("topicId"): what kind of error it is and
 * what is wrong, sent to the server; the screen closes once it is received.
 */
package com.bellevex.kxlapp.activitys

import android.view.View
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.entity.RespStateBean
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_correction_error.*

class CorrectionErrorActivity : BaseActivity() {
    override fun getContentView(): Int = R.layout.activity_correction_error

    override fun initView() {
        setTitle("纠错")
        isVisibleBack(true)
    }

    override fun initListener() {
        // submitTv is the only view sent here, so onClick does not check the id.
        submitTv.setOnClickListener(this)
    }

    override fun initData() {
    }

    override fun onClick(v: View?) {
        // The error type is the tag of the checked radio button; with none checked the id is -1,
        // findViewById returns null and type is null.
        val type = findViewById<View>(typeRg.checkedRadioButtonId)?.tag?.toString()
        // Whitespace-only text counts as empty, so both a type and a real description are needed.
        if (type == null || contentEt.text.isBlank()) {
            toast("请选择错误类型并描述错误")
            return
        }
        RetrofitFactory.getFactory().createService().addTopicCorrection(intent.getStringExtra("topicId") ?: "", type, contentEt.text.toString())
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespStateBean>(this) {
                override fun onSuccess(t: RespStateBean?) {
                    // Only code 0 closes the screen; any other code, like a failure, keeps the
                    // input so the user can send it again.
                    if (t != null && t.code == 0) {
                        toast("感谢您的纠错")
                        finish()
                    } else {
                        toast("提交失败")
                    }
                }

                override fun onFail(e: ApiException?) {
                    toast("提交失败")
                }
            })
    }
}
