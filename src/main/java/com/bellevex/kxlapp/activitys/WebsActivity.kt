/*
 * Shows web content in a WebView, either from a URL or from an HTML string, both passed as intent
 * extras. It routes file-picker requests from pages through a system chooser and sends the result
 * back to the page. Links that have special schemes are handed to other apps instead of being
 * loaded. An EventBus subscription is registered in initView and removed in onDestroy. finish and
 * onDestroy work together to tear down the WebView after its views have been detached.
 */
package com.bellevex.kxlapp.activitys

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.media.AudioManager
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.core.content.ContextCompat

import classcool_enterprise.zhixing.com.classcool_enterprise.utils.SPUtils

import com.bellevex.kxlapp.App
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.event.LoginSuccessEvent
import com.bellevex.kxlapp.event.MainCheckItemEvent
import com.bellevex.kxlapp.utils.CLog

import kotlinx.android.synthetic.main.activity_web.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WebsActivity : BaseActivity() {

    private var bannerUrl: String? = null
    /**
     * These hold the page's pending file-picker callback. uploadFile takes a single Uri and
     * uploadFiles takes an array. Whichever is set gets answered in onActivityResult and is then
     * cleared, so each request is answered at most once.
     */
    private var uploadFile: ValueCallback<Uri>? = null
    private var uploadFiles: ValueCallback<Array<Uri>>? = null
    /**
     * onLoginSuccessEvent acts only while this is 1.
     */
    private var loginWebType = 0
    /**
     * Set only in finish, before the decor views are removed. onDestroy can then still reach the
     * WebView once findViewById no longer finds it.
     */
    private var webView: WebView? = null

    override fun initView() {

        // This must be balanced by the unregister in onDestroy, or EventBus keeps a reference to
        // the finished activity.
        EventBus.getDefault().register(this)

        window.setFormat(PixelFormat.TRANSLUCENT)
        setTitle("")

        // The window flag is set inside a try, so a failure is only printed and the screen still
        // opens.
        initHardwareAccelerate()
        initWebViewSettings()
    }

    private fun initWebViewSettings() {
        val websettings = findViewById<WebView>(R.id.web_load).getSettings()
        // Pages may run scripts, open windows without a user gesture and read local files.
        websettings.setJavaScriptEnabled(true)//设置使用够执行JS脚本
        websettings.setJavaScriptCanOpenWindowsAutomatically(true)
        websettings.setAllowFileAccess(true)

        websettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS)
        websettings.setBuiltInZoomControls(false)
        // With a wide viewport and overview mode, a page is zoomed out to fit the screen width.
        websettings.setUseWideViewPort(true)
        websettings.setLoadWithOverviewMode(true)
        // The app cache is disabled and the cache mode is LOAD_NO_CACHE, so each load fetches from
        // the network.
        websettings.setAppCacheEnabled(false)
        websettings.setDomStorageEnabled(true)
        websettings.setGeolocationEnabled(true)
        websettings.setAppCacheMaxSize(java.lang.Long.MAX_VALUE)
        websettings.setPluginState(WebSettings.PluginState.ON_DEMAND)
        websettings.setCacheMode(WebSettings.LOAD_NO_CACHE)
        websettings.setLoadsImagesAutomatically(true)
        websettings.defaultTextEncodingName = "utf-8"
        // mixedContentMode exists only from API 21. On those versions, http resources inside https
        // pages are allowed to load.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            websettings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }

        // Each openFileChooser variant stores a single-Uri callback, and onShowFileChooser stores
        // an array callback. All of them open the same picker, and onActivityResult answers
        // whichever callback is set.
        findViewById<WebView>(R.id.web_load).webChromeClient = object : WebChromeClient() {
                fun openFileChooser(uploadMsg: ValueCallback<Uri>, acceptType: String) {
                    uploadFile = uploadMsg
                    openFileChooseProcess()
                }

                fun openFileChooser(uploadMsgs: ValueCallback<Uri>) {
                    uploadFile = uploadMsgs
                    openFileChooseProcess()
                }

                override fun openFileChooser(uploadMsg: ValueCallback<Uri>, acceptType: String, capture: String) {
                    uploadFile = uploadMsg
                    openFileChooseProcess()
                }

                override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams?): Boolean {
                    uploadFiles = filePathCallback
                    openFileChooseProcess()
                    // Returning true tells the WebView this app will call filePathCallback later.
                    return true
                }
            }
    }

    private fun openFileChooseProcess() {
        val i = Intent(Intent.ACTION_GET_CONTENT)
        i.addCategory(Intent.CATEGORY_OPENABLE)
        i.type = "*/*"
        this.startActivityForResult(
            Intent.createChooser(i, "test"),
            0
        )
    }

    override fun initListener() {
        ll_close.setOnClickListener(this)
        ll_back.setOnClickListener(this)

        findViewById<WebView>(R.id.web_load).webViewClient = object : WebViewClient() {
            // A certificate error cancels the request, so the page does not load.
            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                // 证书校验失败时中止加载
                handler?.cancel()
            }

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                // Returning true stops the WebView from loading the URL, and returning false lets
                // it load. The checks run in order, so a URL that matches an earlier rule never
                // reaches a later one.
                if (view != null && request != null){
                    val url = request.url.toString()
                    CLog.e("AA",url)

                    // This test looks anywhere in the URL, so it wins even over a tel: or payment
                    // link that contains the same text.
                    if (url.contains("jswapptype=1")) {
                        // 地址含jswapptype=1时清除用户信息并跳转到登录页
                        SPUtils.setStringPreferences(this@WebsActivity, "jswApp", "userInfo", "")
                        EventBus.getDefault().post(MainCheckItemEvent(0))
                        startActivity(Intent(this@WebsActivity, SmsLoginActivity::class.java))
                        return true
                    }

                    // These schemes go to another app through ACTION_VIEW. If no app can handle
                    // one, the failure is only logged, and true is still returned so the WebView
                    // does not try to load it.
                    if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:")) {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        try { startActivity(intent) } catch (e: ActivityNotFoundException) { CLog.e("AA", url) }
                        return true
                    }

                    if (url.contains("weixin://")) {
                        CLog.e("AA", "微信支付:$url")
                        val intent = Intent()
                        intent.action = Intent.ACTION_VIEW
                        intent.data = Uri.parse(url)
                        try { startActivity(intent) } catch (e: ActivityNotFoundException) { CLog.e("AA", url) }
                        return true
                    }

                    // 支付宝支付
                    if (url.startsWith("alipays://")) {
                        val intent = Intent()
                        intent.action = Intent.ACTION_VIEW
                        intent.data = Uri.parse(url)
                        try { startActivity(intent) } catch (e: ActivityNotFoundException) { CLog.e("AA", url) }
                        return true
                    }

                }
                // A null view or request also falls through to normal loading.
                return false
            }

        }
    }

    override fun initData() {
        if (intent.hasExtra("title")){
            setTitle(intent.getStringExtra("title")!!)
        }
        // If both webUrl and source are present, the HTML load from source is issued after the URL
        // load.
        if (intent.hasExtra("webUrl")){
            CLog.e("AA",intent.getStringExtra("webUrl")+"====")
            findViewById<WebView>(R.id.web_load).loadUrl(intent.getStringExtra("webUrl"))
        }
        if (intent.hasExtra("source")){
            iv_close.visibility= View.GONE
            // A null base URL loads the HTML string with no origin of its own. This path also
            // hides the close icon, switches to a single-column layout and sets a white
            // background.
            findViewById<WebView>(R.id.web_load).loadDataWithBaseURL(null,intent.getStringExtra("source"), "text/html", "utf-8", null)
            findViewById<WebView>(R.id.web_load).settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            findViewById<WebView>(R.id.web_load).settings.loadWithOverviewMode=true
            findViewById<WebView>(R.id.web_load).settings.useWideViewPort=true
            findViewById<WebView>(R.id.web_load).settings.javaScriptEnabled=true
            findViewById<WebView>(R.id.web_load).setBackgroundColor(ContextCompat.getColor(App.getInstance(),R.color.white))
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_back -> {
                // Back steps through the WebView's history first and closes the screen only when
                // no history is left.
                if (findViewById<WebView>(R.id.web_load) != null && findViewById<WebView>(R.id.web_load).canGoBack()) {
                    findViewById<WebView>(R.id.web_load).goBack()
                } else {
                    closeWebview()
                }
            }
            R.id.ll_close->{
                closeWebview()
            }
        }
    }

    fun closeWebview() {
        finish()
    }


    /**
     * The back key works like ll_back. The volume keys change the music stream and show the system
     * volume UI with a sound.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        val audiomanage = (this@WebsActivity.getSystemService(Context.AUDIO_SERVICE)) as AudioManager
        when (keyCode) {
            KeyEvent.KEYCODE_BACK-> {//操作web网页的退出操作
                if (findViewById<WebView>(R.id.web_load) != null && findViewById<WebView>(R.id.web_load).canGoBack()) {
                    findViewById<WebView>(R.id.web_load).goBack()
                } else {
                    closeWebview()
                }
                return true
            }
            KeyEvent.KEYCODE_VOLUME_UP -> {
                audiomanage.adjustStreamVolume(
                        AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_RAISE,
                        AudioManager.FLAG_SHOW_UI or AudioManager.FLAG_PLAY_SOUND
                )
                return true
            }
            KeyEvent.KEYCODE_VOLUME_DOWN -> {
                audiomanage.adjustStreamVolume(
                        AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_LOWER,
                        AudioManager.FLAG_SHOW_UI or AudioManager.FLAG_PLAY_SOUND
                )
                return true
            }
        }




        // Every key code returns true, so no key event is passed on to the default handling.
        return true
    }

    /**
     * The WebView reference is stored before the decor view is emptied, because findViewById
     * returns null afterwards and onDestroy still needs the view.
     */
    override fun finish() {
        webView = findViewById(R.id.web_load)
        val decorView = (window.decorView) as ViewGroup
        decorView.removeAllViews()
        super.finish()
    }

    override fun getContentView(): Int = R.layout.activity_web

    /**
     * The WebView is stopped and cleared, and clearCache(true) also removes disk files. It is then
     * destroyed inside a try that ignores any Throwable, so unregistering from EventBus and
     * super.onDestroy still run.
     */
    override fun onDestroy() {
        val view = findViewById<WebView>(R.id.web_load) ?: this.webView
        if (view != null) {
            view.stopLoading()
            view.settings.setJavaScriptEnabled(false)
            view.clearCache(true)
            view.clearHistory()
            view.clearView()
            view.removeAllViews()
            try {
                view.destroy()
            } catch (ex: Throwable) {
            }
        }
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Result codes other than OK and CANCELED leave the callbacks pending. With OK, only request
     * code 0 is handled.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == 0) {
                if (null != uploadFile) {
                    // Only the single Uri in data.data is read; with no data, null is delivered.
                    val result = if (data == null || resultCode != Activity.RESULT_OK) null else data!!.data
                    uploadFile!!.onReceiveValue(result)
                    uploadFile = null
                }
                if (null != uploadFiles) {
                    val result = if (data == null || resultCode != Activity.RESULT_OK) null else data!!.data
                    // The array callback gets a one-element array, or null when no file came back.
                    uploadFiles!!.onReceiveValue(if (result != null) arrayOf(result) else null)
                    uploadFiles = null
                }
            }

        } else if (Activity.RESULT_CANCELED == resultCode) {
            // 取消文件选择
            if (null != uploadFile) {
                // null is sent on cancel so the page's pending picker request ends instead of
                // staying open.
                uploadFile!!.onReceiveValue(null)
                uploadFile = null
            }
            if (null != uploadFiles) {
                uploadFiles!!.onReceiveValue(null)
                uploadFiles = null
            }
        }
    }

    fun initHardwareAccelerate() {
        try {
            getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSuccessEvent(event: LoginSuccessEvent) {
        // loginWebType is reset before the script is injected, so a repeated event does not run it
        // again. The posted Runnable calls the page's loginSuccess function with the current
        // token.
        if (loginWebType == 1) {
            loginWebType = 0
            findViewById<WebView>(R.id.web_load).post(object : Runnable {
                override fun run() {
                    findViewById<WebView>(R.id.web_load).loadUrl("javascript:loginSuccess('" +App.getInstance().token+"')")
                }
            })
        }
    }

}
