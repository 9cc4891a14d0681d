/*
 * Shows a puzzle captcha from a local HTML page in a WebView and acts on its result. When the page
 * finishes loading, show() is called in it. The page reports back through the "jsBridge" object as
 * a JSON string. JsBridge parses that string and posts a JsBridgeEvent, which onJsBridgeEvent
 * handles on the main thread. Result "2" closes the screen. Result "0" either forwards randstr and
 * ticket in a SetPwdEvent when type is 1, or has the server check them and posts SendCodeEvent on
 * success. The screen closes either way.
 */
package com.bellevex.kxlapp.activitys

import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.entity.CaptchaBean
import com.bellevex.kxlapp.entity.JsBridgeBean
import com.bellevex.kxlapp.event.JsBridgeEvent
import com.bellevex.kxlapp.event.SendCodeEvent
import com.bellevex.kxlapp.event.SetPwdEvent
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/** JS拼图验证页 JsInvalidActivity */

@Route(path = "/app/login/JsInvalidActivity")
class JsInvalidActivity : BaseActivity() {

    /**
     * Filled from the "phoneStr" extra. It is sent to the server check only when type is not 1.
     */
    @Autowired
    @JvmField
    var phoneStr: String = ""

    /**
     * Filled from the "type" extra and 0 when absent. A value of 1 sends the captcha result out as
     * a SetPwdEvent and skips the server check.
     */
    @Autowired
    @JvmField
    var type: Int = 0

    private var webSettings: WebSettings? = null

    override fun getContentView(): Int {
        return R.layout.activity_js_invalid
    }

    override fun initView() {
        ARouter.getInstance().inject(this@JsInvalidActivity)
        // Registration must come before the page loads, so the bridge's event has a subscriber
        // when it is posted.
        EventBus.getDefault().register(this)
        webSettings = findViewById<WebView>(R.id.webview).settings
        webSettings!!.useWideViewPort = true
        webSettings!!.loadWithOverviewMode = true
        webSettings!!.cacheMode = WebSettings.LOAD_NO_CACHE
        // A transparent background lets only the page's own drawing cover the layout.
        findViewById<WebView>(R.id.webview).setBackgroundColor(
            ContextCompat.getColor(
                this@JsInvalidActivity,
                R.color.transparent
            )
        )

        findViewById<WebView>(R.id.webview).webViewClient = object : WebViewClient() {

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Runs after every finished page load, including pages opened through
                // shouldOverrideUrlLoading below.
                findViewById<WebView>(R.id.webview).loadUrl("javascript:show()")
            }

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                // Keeps every navigation inside this WebView. Returning true stops the system from
                // handing the URL to another app.
                view?.loadUrl(request!!.url!!.toString())
                return true
            }

        }
        // JavaScript and the "jsBridge" interface are set before loadUrl, so the page can call
        // jsBridge.getData as soon as it runs.
        webSettings!!.javaScriptEnabled = true
        findViewById<WebView>(R.id.webview).addJavascriptInterface(JsBridge(), "jsBridge")
        findViewById<WebView>(R.id.webview).loadUrl("file:///android_asset/JStoOC.html")
    }

    override fun initData() {

    }

    override fun initListener() {

    }

    /**
     * 校验验证码结果请求
     * @param phoneStr String  手机号
     * @param randstr String   验证返回rand
     * @param ticket String    验证返回ticket
     */
    private fun getDescribeCaptchaResult(phoneStr: String, randstr: String, ticket: String) {

        // bindToLifecycle ties the request to this activity's lifecycle. The call runs on the IO
        // scheduler, and its result is delivered on the main thread.
        RetrofitFactory.getFactory().createService()
            .getDescribeCaptchaResult(phoneStr, randstr, ticket)
            .compose(this.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<CaptchaBean>(this@JsInvalidActivity) {
                override fun onSuccess(examBean: CaptchaBean?) {
                    // SendCodeEvent is posted only for response code 0 with captchaCode "1". Any
                    // other reply just closes the screen.
                    if (examBean != null && examBean.code == 0) {
                        if (examBean.data != null && examBean.data!!.captchaCode != null) {
                            if (examBean.data!!.captchaCode == "1") {
                                EventBus.getDefault().post(SendCodeEvent())
                            }
                        }
                    }
                    finish()
                }

                override fun onFail(e: ApiException?) {
                    // A failed request also closes the screen, without posting any event.
                    finish()
                }
            })
    }

    override fun onClick(v: View?) {

    }

    /**
     * Holds no reference to the activity, so results reach the screen only through EventBus.
     */
    class JsBridge {

        /**
         * 供前端回调，接收验证结果并通过事件转发
         *
         * @param data
         */
        @JavascriptInterface
        fun getData(data: String?) {
            val gson = Gson()
            // Gson returns null for null input, and then nothing is posted. Malformed JSON makes
            // fromJson throw JsonSyntaxException.
            val jsBridgeBean = gson.fromJson(data, JsBridgeBean::class.java)
            if (jsBridgeBean != null) {
                EventBus.getDefault().post(JsBridgeEvent(jsBridgeBean))
            }
        }

    }

    /**
     * WebView calls JavascriptInterface methods on a background thread. MAIN mode moves this
     * handling onto the UI thread before finish() or the request starts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onJsBridgeEvent(event: JsBridgeEvent) {
        // A ret other than "2" or "0" is ignored, and the screen stays open.
        if (event.jsBridgeBean.ret == "2") {
            finish()
        } else if (event.jsBridgeBean.ret == "0") {
            if (type == 1) {
                EventBus.getDefault()
                    .post(SetPwdEvent(event.jsBridgeBean.randstr, event.jsBridgeBean.ticket))
                finish()
            } else {
                getDescribeCaptchaResult(phoneStr, event.jsBridgeBean.randstr, event.jsBridgeBean.ticket)
            }

        }
    }

    override fun onDestroy() {
        // Unregisters before super.onDestroy so events from a late bridge callback no longer reach
        // this instance.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
