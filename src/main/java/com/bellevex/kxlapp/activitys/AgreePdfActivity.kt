/*
 * Shows an agreement PDF inside the pdfView WebView through the bundled pdf.js viewer page, either
 * from a local "play_path" extra or from a "url_path" that is first downloaded with Aria. A
 * countdown keeps tvSubmit disabled for about five seconds on a first read. initView registers
 * Aria and injects isFirst from the intent, and initData reads isFirst, so injection has to happen
 * before initData. The Aria proxy hands finished downloads to taskComplete, which swaps in the
 * local file. Leaving the screen posts an AgreePdfEvent with the agreement flag and isFirst, then
 * finishes.
 */
package com.bellevex.kxlapp.activitys

import android.Manifest
import android.os.Handler
import android.os.Message
import android.view.View
import android.webkit.WebSettings
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.launcher.ARouter
import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.task.DownloadTask
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.event.AgreePdfEvent
import com.bellevex.kxlapp.utils.MPermissionUtils
import com.bellevex.kxlapp.utils.ToolUtils
import com.bellevex.kxlapp.views.loadingview.CustomWaitDialog
import com.tencent.smtt.sdk.TbsReaderView
import java.io.File
import kotlinx.android.synthetic.main.activity_agree_pdf.*
import org.greenrobot.eventbus.EventBus

class AgreePdfActivity : BaseActivity(), TbsReaderView.ReaderCallback {
    override fun getContentView(): Int {
        return R.layout.activity_agree_pdf
    }


    /**
     * True until the countdown finishes. ARouter injection can preset it from the "isFirst" extra,
     * and it is sent back in every AgreePdfEvent so the receiver knows whether the countdown was
     * already served.
     */
    var isFirst = true;
    /**
     * Seconds left on the countdown. Successive messages show 5, 4, 3, 2 and 1, and the sixth
     * message, about five seconds after the first, finds 0 and enables the button.
     */
    private var num = 5;
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Each tick with what == 1 reposts itself one second later until num reaches 0, so a
            // single sendEmptyMessage(1) drives the whole countdown.
            if (msg.what == 1) {
                if (num > 0) {
                    tvSubmit.text = "（" + num + "秒）请阅读协议后进行支付"
                    num--
                    sendEmptyMessageDelayed(1, 1000)
                } else {
                    tvSubmit.text = "同意本条款，继续支付"
                    tvSubmit.setTextColor(ContextCompat.getColor(this@AgreePdfActivity, R.color.white))
                    tvSubmit.setBackgroundResource(R.drawable.shape_ellipse_solid_37c1bc_22dp)
                    tvSubmit.isEnabled = true
                    isFirst = false;
                }

            }
        }
    }


    /**
     * Loads the document, then either starts the countdown or enables the button at once,
     * depending on isFirst.
     */
    override fun initData() {

        if (intent.hasExtra("play_path")) {

            pdfView.loadUrl("file:///android_asset/pdfjs/web/viewer.html?file=file://" + intent.getStringExtra("play_path"))

        }

        if (intent.hasExtra("url_path")) {
            // Request code 15 comes back through onRequestPermissionsResult, which forwards it to
            // MPermissionUtils so this listener fires.
            MPermissionUtils.requestPermissionsResult(this, 15, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
                object : MPermissionUtils.OnPermissionListener {
                    override fun onPermissionGranted() {
                        runOnUiThread {
                            customeDialog?.show()
                            // Stored in the field so taskComplete can match the finished task's
                            // key against it.
                            url = intent.getStringExtra("url_path");


                            // The saved name is the current millis followed by the last path
                            // segment, so .../docs/a.pdf is saved as millis + "a.pdf".
                            if (url.endsWith("pdf")) {
                                Aria.download(this)
                                    .load(url)
                                    .setFilePath(File(ToolUtils.getDir(this@AgreePdfActivity), System.currentTimeMillis().toString() + url.substring(url.lastIndexOf("/") + 1, url.length)).absolutePath)
                                    .create()
                            } else if (url.lastIndexOf(".pdf") > url.lastIndexOf("/")) {
                                // For a URL like .../a.pdf?x=1, the name is cut at ".pdf" plus its
                                // four characters, giving millis + "a.pdf" without the query.
                                Aria.download(this)
                                    .load(url)
                                    .setFilePath(File(ToolUtils.getDir(this@AgreePdfActivity), System.currentTimeMillis().toString() + url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf(".pdf") + 4)).absolutePath)
                                    .create()
                            } else {
                                // With no ".pdf" after the last slash, the file is named millis + ".pdf".
                                Aria.download(this)
                                    .load(url)
                                    .setFilePath(File(ToolUtils.getDir(this@AgreePdfActivity), System.currentTimeMillis().toString() + ".pdf").absolutePath)
                                    .create()

                            }
                        }

                    }

                    // On denial only a tips dialog is shown. No download starts and the wait
                    // dialog is never opened.
                    override fun onPermissionDenied() {
                        MPermissionUtils.showTipsDialog(this@AgreePdfActivity, "读写手机存储")

                    }
                })

        }


        // When the countdown was already completed earlier, the button is enabled right away
        // instead of counting down again.
        if (isFirst) {
            handler.sendEmptyMessage(1)
        } else {
            tvSubmit.text = "同意本条款，继续支付"
            tvSubmit.setTextColor(ContextCompat.getColor(this, R.color.white))
            tvSubmit.setBackgroundResource(R.drawable.shape_ellipse_solid_37c1bc_22dp)
            tvSubmit.isEnabled = true
        }
    }


    override fun initListener() {
        tvSubmit.setOnClickListener(this);
    }

    override fun initView() {
        // Registering here routes this activity's download callbacks through the Aria listener
        // proxy to taskComplete.
        Aria.download(this).register()
        ARouter.getInstance().inject(this)
        setTitle("协议详情")

        isVisibleBack(true, 0, this)
        customeDialog = CustomWaitDialog(this);
        val webSettings: WebSettings = pdfView.getSettings()
        //允许使用js
        webSettings.javaScriptEnabled = true
        webSettings.allowFileAccess = true
        webSettings.allowFileAccessFromFileURLs = true //是否允许通过 file url 加载的 JavaScript 读取其他的本地文件
        webSettings.allowUniversalAccessFromFileURLs = false //是否允许 file url 中的 JavaScript 跨域访问，对安全性有影响

    }


    /**
     * Back always reports that the user did not agree, but still passes isFirst along.
     */
    override fun onBackPressed() {
        EventBus.getDefault().post(AgreePdfEvent(false, isFirst));
        finish()
    }

    override fun onDestroy() {
        customeDialog?.dismiss();
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.iv_back -> {
                EventBus.getDefault().post(AgreePdfEvent(false, isFirst));
                finish()
            }
            R.id.tvSubmit -> {
                // The agreement flag is the button's enabled state, which only the finished
                // countdown or a repeat visit turns on.
                EventBus.getDefault().post(AgreePdfEvent(tvSubmit.isEnabled, isFirst));
                finish()
            }
        }

    }

    var url: String = ""
    var customeDialog: CustomWaitDialog? = null

    override fun onCallBackAction(p0: Int?, p1: Any?, p2: Any?) {
    }


    /**
     * Ignores tasks whose key differs from the current url. The load runs on the UI thread because
     * the WebView must be touched there.
     */
    fun taskComplete(task: DownloadTask) {
        if (url == task.key) {
            runOnUiThread {
                customeDialog?.dismiss()
                pdfView.loadUrl("file:///android_asset/pdfjs/web/viewer.html?file=file://" + task.filePath)
            }
        }
    }

    /**
     * Forwarding is required, otherwise the permission listener set in initData never runs.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
