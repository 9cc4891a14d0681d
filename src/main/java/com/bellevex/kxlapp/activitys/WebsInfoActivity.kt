/*
 * Hosts a WebView that loads the URL passed in the "webUrl" extra and turns certain link clicks
 * into native actions: login, closing, switching the main tab through EventBus, handing links to
 * other apps, and sharing. The chrome client stores the page's file-chooser callback in uploadFile
 * or uploadFiles. openFileChooseProcess opens the system picker and sets choosingFile, and
 * onActivityResult gives the chosen Uri back to the page and clears the callback. onResume reads
 * choosingFile to decide whether to reload. Sharing goes through showPhotoPop, which builds a
 * UMWeb, waits for Glide to load the thumbnail and then shows ChooseShareWindow, with this
 * activity as the UMShareListener.
 */
package com.bellevex.kxlapp.activitys

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.media.AudioManager
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.view.Gravity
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
import android.widget.RelativeLayout

import classcool_enterprise.zhixing.com.classcool_enterprise.utils.SPUtils

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.event.MainCheckItemEvent
import com.bellevex.kxlapp.utils.CLog
import com.bellevex.kxlapp.utils.ToastUtil
import com.bellevex.kxlapp.utils.ToolUtils
import com.bellevex.kxlapp.views.popwindow.ChooseShareWindow
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

import java.net.URLDecoder

import kotlinx.android.synthetic.main.activity_web_info.*

import org.greenrobot.eventbus.EventBus

/**
 * 带分享功能的web
 */
class WebsInfoActivity : BaseActivity(), UMShareListener {
    /**
     * The share popup now on screen. showPhotoPop checks it so a second share link does not open a
     * second popup over the first one.
     */
    var popWindow: ChooseShareWindow? = null


    /**
     * 发送本地选中文件给h5页面
     */
    private var uploadFile: ValueCallback<Uri>? = null
    /**
     * Array form of the page's callback, filled by onShowFileChooser. uploadFile gets the
     * single-Uri form from the openFileChooser variants. Each is set back to null once
     * onActivityResult has given it a value, so a page callback is never answered twice.
     */
    private var uploadFiles: ValueCallback<Array<Uri>>? = null
    // Set while the file picker is open, so that coming back from it keeps the page and its upload.
    private var choosingFile = false


    /**
     * 获取布局文件ID
     */
    override fun getContentView(): Int {
        return R.layout.activity_web_info
    }

    override fun initView() {
        window.setFormat(PixelFormat.TRANSLUCENT)

        // Clears the activity title so no text shows above the page.
        setTitle("")

        //加速WebView
        initHardwareAccelerate()
        // 初始化webview链接
        initWebViewSettings()
    }

    override fun onResume() {
        super.onResume()
        // Any return to this screen reloads the page, except the first resume after the file
        // picker. Example: the page asks for a file, so choosingFile becomes true. The user
        // returns, and this resets the flag without reloading, so the upload callback still
        // belongs to the live page. The next resume, for example after a share app closes,
        // reloads.
        if (choosingFile) choosingFile = false else web_load.reload()
    }

    //初始化浏览器设置
    @SuppressLint("JavascriptInterface")
    private fun initWebViewSettings() {
        val webSettings: WebSettings = web_load.settings
        webSettings.javaScriptEnabled = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true//允许弹窗
        // 允许访问文件
        webSettings.allowFileAccess = true
        // 设置布局算法
        webSettings.layoutAlgorithm =
            WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        // 隐藏原生的缩放控件
        webSettings.setBuiltInZoomControls(false)
        //将图片调整到适合WebView大小
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true // 缩放至屏幕的大小
        webSettings.setAppCacheEnabled(false)//是否使用缓存
        webSettings.domStorageEnabled = true//DOM Storage

        //定位相关设置
        webSettings.setGeolocationEnabled(true)
        webSettings.setAppCacheMaxSize(java.lang.Long.MAX_VALUE)
        webSettings.pluginState = WebSettings.PluginState.ON_DEMAND
        // With LOAD_NO_CACHE every load, including each reload from onResume, is fetched from the
        // network and not from the HTTP cache.
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE

        webSettings.loadsImagesAutomatically = true

        webSettings.setDefaultTextEncodingName("utf-8")

        // 支持https
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and up, http subresources are allowed inside https pages. Older versions
            // keep their platform default.
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }

        // Every chooser entry point does the same thing: it keeps the page's callback and opens
        // the same picker. The result comes back later in onActivityResult.
        web_load.webChromeClient = object : WebChromeClient() {
            // 旧版WebView的文件选择回调
            fun openFileChooser(uploadMsg: ValueCallback<Uri>, acceptType: String) {
                uploadFile = uploadMsg
                openFileChooseProcess()
            }

            // 旧版WebView的文件选择回调
            fun openFileChooser(uploadMsgs: ValueCallback<Uri>) {
                uploadFile = uploadMsgs
                openFileChooseProcess()
            }

            // 新版WebView的文件选择回调
            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: WebChromeClient.FileChooserParams?
            ): Boolean {
                uploadFiles = filePathCallback
                openFileChooseProcess()
                // Returning true tells WebView the result will come through filePathCallback.
                // onActivityResult must therefore answer it, with a Uri or with null.
                return true
            }

            override fun openFileChooser(
                uploadMsg: ValueCallback<Uri>,
                acceptType: String,
                capture: String
            ) {
                uploadFile = uploadMsg
                openFileChooseProcess()

            }
        }

    }

    // 打开文件选择器控件
    private fun openFileChooseProcess() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        // Any openable content of any MIME type may be picked. The page's accept types are not
        // passed on.
        intent.type = "*/*"
        // Set before the picker starts so the onResume that follows its return skips the reload.
        choosingFile = true
        // Request code 0 is the only code onActivityResult treats as a file pick.
        startActivityForResult(Intent.createChooser(intent, "test"), 0)
    }

    override fun initListener() {
        web_load.webViewClient = object : WebViewClient() {
            override fun onReceivedSslError(
                view: WebView?,
                handler: SslErrorHandler?,
                error: SslError?
            ) {
                // Any SSL error cancels that load, so a page with a rejected certificate is not
                // shown.
                handler!!.cancel()
            }

            // Returning true consumes the URL so WebView does not navigate. False lets WebView
            // load it as usual. The checks run in order and the first match wins. This
            // request-based overload is called by the framework from API 24.
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                // 获取点击的url
                if (view == null) return false
                if (request == null) return false

                val url = request.url.toString()
                CLog.e("AA", url)

                // Matches anywhere in the URL. It empties the stored "userInfo" preference, posts
                // MainCheckItemEvent(0) and opens SmsLoginActivity without finishing this
                // activity.
                if (url.contains("jswapptype=1")) {
                    SPUtils.setStringPreferences(this@WebsInfoActivity, "jswApp", "userInfo", "")
                    EventBus.getDefault().post(MainCheckItemEvent(0))
                    startActivity(Intent(this@WebsInfoActivity, SmsLoginActivity::class.java))
                    return true
                }
                if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:")) {
                    //激活系统组件(打开电话页面)
                    val intent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(url)
                    )
                    // If no app handles the intent, the URL is only logged. It is still consumed,
                    // so the WebView never tries to load a tel:, mailto: or geo: URL itself.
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

                if (url.startsWith("alipays://")) {
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    intent.data = Uri.parse(url)
                    try { startActivity(intent) } catch (e: ActivityNotFoundException) { CLog.e("AA", url) }
                    return true
                }

                if (url.startsWith("app://back")) {
                    closeWebview()
                    return true
                }
                // Posts MainCheckItemEvent(3) before finishing so the screen below can react to
                // it.
                if (url.startsWith("app://classlist")) {
                    EventBus.getDefault().post(MainCheckItemEvent(3))
                    finish()
                    return true
                }
                if (url.startsWith("app://share")) {
                    if (url.contains("+")) {
                        val split = url.split("+")
                        showPhotoPop("https://" + split[1], URLDecoder.decode(split[2], "UTF-8"))
                    }
                    return true
                }

                return false
            }
        }

    }

    override fun initData() {
        if (intent.hasExtra("webUrl")) {
            CLog.e("AA", intent.getStringExtra("webUrl") ?: "")
            // If the extra is absent nothing is loaded and the WebView stays blank. The
            // webViewClient set in initListener applies only to loads made after it is set.
            web_load.loadUrl(intent.getStringExtra("webUrl") ?: "")
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {

        }

    }



    // 关闭webview
    fun closeWebview() {
        finish()
    }

    /**
     * Volume keys change the music stream directly, with the system volume UI and a feedback
     * sound. Back walks the page history before closing. The method returns true for every key
     * code, so keys not listed here are consumed too and never reach the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        val audioManager =
            getSystemService(Context.AUDIO_SERVICE) as AudioManager
        when (keyCode) {
            KeyEvent.KEYCODE_VOLUME_UP -> {
                //调高声音
                audioManager.adjustStreamVolume(
                    AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_RAISE,
                    AudioManager.FLAG_SHOW_UI or AudioManager.FLAG_PLAY_SOUND
                )
                return true
            }
            KeyEvent.KEYCODE_VOLUME_DOWN -> {
                //调低声音
                audioManager.adjustStreamVolume(
                    AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_LOWER,
                    AudioManager.FLAG_SHOW_UI or AudioManager.FLAG_PLAY_SOUND
                )
                return true
            }
            KeyEvent.KEYCODE_BACK -> {
                if (web_load != null && web_load.canGoBack()) {
                    web_load.goBack()
                } else {
                    closeWebview()
                }
            }
        }
        return true
    }

    /**
     * 关闭前移除所有视图
     */
    override fun finish() {
        // Empties the window's decor view before finishing, so the WebView is detached from the
        // window before onDestroy tears it down.
        var ll_root = window.decorView as ViewGroup
        ll_root.removeAllViews()
        super.finish()
    }

    override fun onDestroy() {
        // Stops loading, turns off JavaScript and clears the cache, history and child views before
        // destroy. Any exception from destroy is swallowed so onDestroy still reaches the EventBus
        // unregister call and super.
        if (web_load != null) {

            //停止加载
            web_load.stopLoading()

            web_load.settings.setJavaScriptEnabled(false)
            web_load.clearCache(true)
            //清除历史记录
            web_load.clearHistory()
            web_load.clearView()
            web_load.removeAllViews()

            try {
                web_load.destroy()
            } catch (ex: Throwable) {

            }
        }
        //注销
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }


    // 重写 onActivityResult 方法 ，并且发送文本到h5页面
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // An OK result is delivered only for request code 0. A cancel answers the pending
        // callbacks with null whatever the request code. Any other result code leaves them
        // pending.
        if (RESULT_OK == resultCode) {
            if (requestCode == 0) {
                if (null != uploadFile) {
                    val result = if (intent == null || resultCode != RESULT_OK) {
                        null
                    } else {
                        intent.data
                    }
                    // The legacy callback gets the picked Uri, or null when no intent data came
                    // back.
                    uploadFile!!.onReceiveValue(result)
                    uploadFile = null
                }
                if (null != uploadFiles) {
                    val data = if (intent == null || resultCode != RESULT_OK) {
                        null
                    } else {
                        intent.data
                    }
                    // Only intent.data is read, so the page gets an array of at most one Uri.
                    uploadFiles!!.onReceiveValue(if (data != null) arrayOf(data) else null)
                    uploadFiles = null
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            if (null != uploadFile) {
                uploadFile!!.onReceiveValue(null)
                uploadFile = null
            }
            if (null != uploadFiles) {
                uploadFiles!!.onReceiveValue(null)
                uploadFiles = null
            }
        }
    }

    /*
     * 加速WebView
     */
    fun initHardwareAccelerate() {
        try {
            // Turns on hardware acceleration for the whole window. If setting the flag throws, the
            // trace is printed and the activity carries on without it.
            window.setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
            )
        } catch (ignored: Exception) {
            ignored.printStackTrace()
        }
    }


    /**
     * Builds the share link with a fixed title and the page-supplied description. The popup is
     * created only inside onResourceReady, after Glide has loaded the share icon at original size,
     * so it appears only once the thumbnail is ready.
     */
    private fun showPhotoPop(url: String, content: String) {
        val web = UMWeb(url)
        web.setTitle("我发现了一门好课，一起拼团很优惠")//标题
        web.setDescription(content)

        Glide.with(
            this
        )
            .asBitmap()
            .load(R.drawable.icon_share_pin).into(object : SimpleTarget<Bitmap>(

            Target.SIZE_ORIGINAL,
            Target.SIZE_ORIGINAL
        ) {
            override fun onResourceReady(resource: Bitmap, glideAnimation: Transition<in Bitmap>?) {
                val bitmapImage =
                    UMImage(this@WebsInfoActivity, ToolUtils.bitmap2Bytes(resource, 32))
                web.setThumb(bitmapImage)  //缩略图
                // The thumbnail is already set on web before this check. If a popup is still
                // showing, no new one is made.
                if (popWindow != null && popWindow!!.isShowing()) return
                popWindow = ChooseShareWindow(
                    this@WebsInfoActivity,
                    View.OnClickListener { v ->
                        when (v.getId()) {
                            // Each platform button sends the same UMWeb, reports back to this
                            // activity's UMShareListener methods and then closes the popup.
                            R.id.ll_QQFriend -> {
                                ShareAction(this@WebsInfoActivity)
                                    .setPlatform(SHARE_MEDIA.QQ)//传入平台
                                    .withMedia(web)
                                    .setCallback(this@WebsInfoActivity)//回调监听器
                                    .share();
                                if (popWindow != null) popWindow!!.dismiss()
                            }
                            R.id.ll_sendWxFriend -> {
                                ShareAction(this@WebsInfoActivity)
                                    .setPlatform(SHARE_MEDIA.WEIXIN)//传入平台
                                    .withMedia(web)
                                    .setCallback(this@WebsInfoActivity)//回调监听器
                                    .share();
                                if (popWindow != null) popWindow!!.dismiss()
                            }
                            R.id.ll_wxCircleFriends -> {
                                ShareAction(this@WebsInfoActivity)
                                    .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)//传入平台
                                    .withMedia(web)
                                    .setCallback(this@WebsInfoActivity)//回调监听器
                                    .share();
                                if (popWindow != null) popWindow!!.dismiss()
                            }
                            R.id.ll_microblog -> {
                                ShareAction(this@WebsInfoActivity)
                                    .setPlatform(SHARE_MEDIA.SINA)//传入平台
                                    .withMedia(web)
                                    .setCallback(this@WebsInfoActivity)//回调监听器
                                    .share();
                                if (popWindow != null) popWindow!!.dismiss()
                            }
                        }
                    })
                // Centred over ll_parent and raised by the navigation bar height that ToolUtils
                // reports.
                popWindow?.showAtLocation(
                    findViewById<RelativeLayout>(R.id.ll_parent),
                    Gravity.CENTER,
                    0,-ToolUtils.getNavigationBarHeightIfRoom(this@WebsInfoActivity)
                )
            }
        })

    }

    /**
     * 分享回调
     * @param platform
     */
    override fun onResult(platform: SHARE_MEDIA?) {
        ToastUtil.showShort(this, "分享成功")
    }

    /**
     * Hides the keyboard tied to ll_parent before showing the failure toast. onCancel does the
     * same before its own message.
     */
    override fun onError(platform: SHARE_MEDIA?, t: Throwable?) {
        ToolUtils.HideKeyboard(findViewById<RelativeLayout>(R.id.ll_parent))
        ToastUtil.showShort(this, "分享失败")
    }

    override fun onCancel(platform: SHARE_MEDIA?) {
        ToolUtils.HideKeyboard(findViewById<RelativeLayout>(R.id.ll_parent))
        ToastUtil.showShort(this, "取消了分享")
    }

    /**
     * Nothing is done when a share starts. Only its outcome is reported to the user.
     */
    override fun onStart(platform: SHARE_MEDIA?) {

    }



}
