/*
 * Shows the check-in rules by setting up a WebView and fetching the rule text from the server once
 * in initData, then rendering the returned HTML into that WebView on the main thread. The success
 * branch writes straight into ruleWeb, so initWebView must have configured it first. Server errors
 * only produce a toast of the returned message.
 */
package com.bellevex.kxlapp.activitys

import android.view.View
import android.webkit.WebSettings

import androidx.core.content.ContextCompat

import com.bellevex.kxlapp.App
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.entity.PointRulesRespBean
import com.bellevex.kxlapp.utils.ButtonUtils
import com.bellevex.kxlapp.utils.ToolUtils
import com.bellevex.kxlapp.utils.http.ApiService
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_integral_rule.*

/**
 * 描    述：签到说明
 */
class IntegralRuleActivity : BaseActivity() {

    override fun initView() {
        setTitle("签到说明")
        isVisibleBack(true)
        initWebView()
    }

    override fun initData() {
        getJfscCheckRules()
    }

    override fun initListener() {

    }

    override fun getContentView(): Int = R.layout.activity_integral_rule

    override fun onClick(view: View) {
        if (ButtonUtils.isFastDoubleClick()) return
        when (view.id) {
            else -> {
            }
        }
    }

    /**
     * 初始化WebView
     */
    fun initWebView() {
        // Single-column layout plus zoom support lets the rule HTML reflow to the screen width
        // instead of scrolling sideways.
        ruleWeb.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN//设置适应屏幕，内容将自动缩放
        ruleWeb.settings.textZoom = 100
        ruleWeb.settings.setSupportZoom(true)  //设置可以支持缩放
        ruleWeb.settings.javaScriptEnabled = true
        ruleWeb.settings.domStorageEnabled = true//支持数据存储
        ruleWeb.isDrawingCacheEnabled = false//关闭webView中缓存
        // The WebView is white before any HTML is loaded and stays white if nothing ever loads.
        ruleWeb.setBackgroundColor(ContextCompat.getColor(App.instance, R.color.white))
        ruleWeb.setBackgroundResource(R.color.white)
    }

    //获取规则说明
    private fun getJfscCheckRules() {
        val mApiService = RetrofitFactory.getFactory().createService()
        // The request runs on the io scheduler and results return on the main thread for the
        // WebView. bindToLifecycle ends the subscription with the activity, so a late response
        // does not touch a destroyed view.
        mApiService.getJfscCheckRules()
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<PointRulesRespBean>(this) {
                    override fun onSuccess(respBean: PointRulesRespBean?) {
                        // A null body, null data or blank text leaves the WebView empty; only code
                        // 0 with non-blank textExplain loads anything.
                        respBean?.let { bean ->
                            when (bean.code) {
                                0 -> {
                                    bean.data?.let { data ->
                                        if (!data.textExplain.isNullOrBlank()) {
                                            // The text passes through ToolUtils.getNewContent
                                            // before loading; with a null base URL, relative links
                                            // or images in it have nothing to resolve against.
                                            ruleWeb.loadDataWithBaseURL(null
                                                    , ToolUtils.getNewContent(data.textExplain)
                                                    , "text/html"
                                                    , "utf-8"
                                                    , null)
                                        }
                                    }
                                }
                                else -> {
                                    // Any non-zero code shows the server message, if there is one,
                                    // and leaves the WebView untouched.
                                    if (!bean.message.isNullOrBlank()) toast(bean.message) else {}
                                }
                            }
                        }
                    }

                    override fun onFail(e: ApiException) {
                    }
                })
    }

}
