/*
 * Rates an enrolled course (the skuId extra): stars (five to begin with, whole stars) and a
 * comment, sent on 提交评价; a sent rating closes the screen, a refused one shows why.
 */
package com.bellevex.kxlapp.activitys

import android.view.View
import android.widget.EditText
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.entity.RespBaseInfo
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException
import com.bellevex.kxlapp.views.StarBar
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CourseAppraiseActivity : BaseActivity() {
    private var skuId = ""

    override fun getContentView(): Int = R.layout.activity_course_appraise

    override fun initView() {
        setTitle("课程评价")
        isVisibleBack(true)
        val starBar = findViewById<StarBar>(R.id.starBar)
        // Whole stars only, so starMark.toInt() at submit loses nothing.
        starBar.isIntegerMark = true
        // Five stars to begin with, so an untouched bar rates five.
        starBar.setStarMark(5f)
    }

    override fun initListener() {
        findViewById<View>(R.id.submitTv).setOnClickListener(this)
    }

    override fun initData() {
        // A missing skuId extra leaves an empty id, which is then sent with the rating.
        skuId = intent.getStringExtra("skuId") ?: ""
    }

    override fun onClick(v: View?) {
        // Only the submit view leads past this check.
        if (v?.id != R.id.submitTv) return
        // The text is trimmed, so blank input is refused and the trimmed text is what gets sent.
        val content = findViewById<EditText>(R.id.contentEt).text.toString().trim()
        if (content.isEmpty()) {
            toast("请写下您的评价")
            return
        }
        RetrofitFactory.getFactory().createService()
            .addSkuAppraise(skuId, findViewById<StarBar>(R.id.starBar).starMark.toInt().toString(), content)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                override fun onSuccess(t: RespBaseInfo?) {
                    if (t != null && t.code == 0) {
                        toast("评价成功")
                        finish()
                    } else {
                        // Shows the server's message, or 评价失败 when there is none; the screen stays
                        // open so the user can retry.
                        toast(t?.message ?: "评价失败")
                    }
                }

                // A failed request adds no message of its own here, and the screen stays open.
                override fun onFail(e: ApiException?) {}
            })
    }
}
