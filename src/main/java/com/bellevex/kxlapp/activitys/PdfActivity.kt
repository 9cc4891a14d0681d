/*
 * Shows a PDF inside the bundled pdf.js viewer page in a WebView. A "play_path" extra is a local
 * file and opens at once. A "url_path" extra is first downloaded with Aria, after storage
 * permission is granted. The `url` field ties the download to its callback: the proxy listener
 * calls taskComplete, and only the task whose key equals `url` dismisses the wait dialog and opens
 * the saved file. initView must run before initData, because the dialog it creates is shown while
 * the download runs.
 */
package com.bellevex.kxlapp.activitys

import android.Manifest
import android.annotation.SuppressLint
import android.view.View
import android.webkit.WebView
import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.task.DownloadTask
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.utils.CLog
import com.bellevex.kxlapp.utils.MPermissionUtils
import com.bellevex.kxlapp.utils.ToolUtils
import com.bellevex.kxlapp.views.loadingview.CustomWaitDialog
import com.tencent.smtt.sdk.TbsReaderView
import java.io.File

class PdfActivity : BaseActivity(), TbsReaderView.ReaderCallback {
    protected override fun getContentView(): Int {
        return R.layout.activity_pdf
    }

    protected override fun initView() {
        setTitle("")
        isVisibleBack(true, 0)
        customeDialog = CustomWaitDialog(this)

        var webView = findViewById<WebView>(R.id.pdfView)
        var webSettings = webView.settings
        webSettings.setJavaScriptEnabled(true)
        webSettings.setAllowFileAccess(true)
        webSettings.setAllowFileAccessFromFileURLs(true)
        webSettings.setAllowUniversalAccessFromFileURLs(false)

    }

    protected override fun initListener() {

    }

    /**
     * Set from the "url_path" extra in initData; taskComplete compares it with each finished
     * task's key to ignore other downloads.
     */
    var url: String = ""
    var customeDialog: CustomWaitDialog? = null

    @SuppressLint("SdCardPath")
    protected override fun initData() {
        // A local path is passed straight to the viewer as its file query parameter, with no
        // download or permission request.
        if (intent.hasExtra("play_path")) {
            var webView = findViewById<WebView>(R.id.pdfView)
            webView.loadUrl("file:///android_asset/pdfjs/web/viewer.html?file=file://" + intent.getStringExtra("play_path"))

            var title = intent.getStringExtra("title")
            setTitle(title)
        }
        if (intent.hasExtra("url_path")) {
            url = intent?.getStringExtra("url_path")!!
            var title = intent.getStringExtra("title")
            setTitle(title)
            // Request code 15 routes the result back through onRequestPermissionsResult to this
            // listener.
            MPermissionUtils.requestPermissionsResult(this, 15,
                    arrayOf<String>(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    , object : MPermissionUtils.OnPermissionListener {
                override fun onPermissionGranted() {
                    runOnUiThread {
                        customeDialog?.show()
                        // Registering this activity with Aria is what lets completion callbacks
                        // reach taskComplete through the proxy class.
                        Aria.download(this@PdfActivity).register()
                        // 检测是不是pdf
                        if (url.endsWith("pdf")) {
                            Aria.download(this@PdfActivity)
                                    .load(url)
                                    .setFilePath(File(ToolUtils.getDir(this@PdfActivity), System.currentTimeMillis().toString() + url.substring(url.lastIndexOf("/") + 1, url.length)).absolutePath)
                                    .create()
                        } else if (url.contains(".pdf")) {
                            Aria.download(this@PdfActivity)
                                    .load(url)
                                    .setFilePath(File(ToolUtils.getDir(this@PdfActivity), System.currentTimeMillis().toString() + url.substring(url.lastIndexOf("/", url.lastIndexOf(".pdf")) + 1, url.lastIndexOf(".pdf") + 4)).absolutePath)
                                    .create()
                        } else {
                            Aria.download(this@PdfActivity)
                                    .load(url)
                                    .setFilePath(File(ToolUtils.getDir(this@PdfActivity), System.currentTimeMillis().toString() + ".pdf").absolutePath)
                                    .create()
                        }
                    }
                }

                override fun onPermissionDenied() {
                    MPermissionUtils.showTipsDialog(this@PdfActivity, "读写手机存储")
                }
            })

        }
    }

    /**
     * Runs on Aria's callback, so the dialog and WebView work is posted to the UI thread; the
     * task's saved filePath becomes the viewer's file parameter.
     */
    fun taskComplete(task: DownloadTask) {
        CLog.e("AA", task.key + "===")
        if (url == task.key) {
            runOnUiThread {
                customeDialog?.dismiss()
                var webView = findViewById<WebView>(R.id.pdfView)
                webView.loadUrl("file:///android_asset/pdfjs/web/viewer.html?file=file://" + task.filePath)
            }
        }
    }

    /**
     * Forwarding to MPermissionUtils is required, or the grant or deny callback set up in initData
     * never fires.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onDestroy() {
        customeDialog?.dismiss()
        super.onDestroy()
    }

    override fun onClick(v: View?) {

    }

    override fun onCallBackAction(what: Int?, obj: Any?, extra: Any?) {

    }
}
