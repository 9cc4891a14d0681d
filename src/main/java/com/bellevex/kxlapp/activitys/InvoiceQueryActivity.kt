/*
 * Shows an invoice whose link arrives in the intent. initData sends pdfLink to the server through
 * wholeUrl, which resolves it into a URL. A PDF URL is downloaded by Aria to a timestamped local
 * file and opened in the bundled pdf.js viewer once taskComplete fires. Any other URL is drawn as
 * an image. The save button first asks for storage permission, then saves either a bitmap rendered
 * from the downloaded PDF or the image fetched again with Glide. The fields url, isPdf and
 * filePath are set in onSuccess and then read by both the save path and taskComplete.
 */
package com.bellevex.kxlapp.activitys

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.task.DownloadTask
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.bellevex.kxlapp.Glide.GlideImageLoader
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.entity.RespQrCodeBean
import com.bellevex.kxlapp.utils.ButtonUtils
import com.bellevex.kxlapp.utils.MPermissionUtils
import com.bellevex.kxlapp.utils.ToolUtils
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException
import com.bellevex.kxlapp.views.loadingview.CustomWaitDialog
import com.tencent.smtt.sdk.TbsReaderView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_query_invoice.*
import java.io.File

/**
 * @description 查看发票
 */
class InvoiceQueryActivity : BaseActivity(), TbsReaderView.ReaderCallback {

    // Filled from the intent extra "pdfLink" by the ARouter syringe
    @JvmField
    var pdfLink: String? = ""

    private var customeDialog: CustomWaitDialog? = null
    /**
     * Address resolved by the server. taskComplete matches it against the download key, and the
     * image branch of save loads it.
     */
    var url = ""
    /**
     * Chooses which save path onClick takes.
     */
    var isPdf = false
    /**
     * Local file Aria writes the PDF to. The PDF save path reads it back from here.
     */
    var filePath = ""

    override fun onCallBackAction(action: Int?, first: Any?, second: Any?) {
    }

    override fun getContentView(): Int {
        return R.layout.activity_query_invoice
    }

    override fun initView() {
        // Must run before initData, which reads pdfLink. register hooks this activity up to Aria
        // so download completions reach taskComplete.
        ARouter.getInstance().inject(this)
        Aria.download(this).register()
        setTitle("查看发票")
        isVisibleBack(true)
        customeDialog = CustomWaitDialog(this)
        val webSettings = pdfView.settings
        webSettings.javaScriptEnabled = true
        webSettings.allowFileAccess = true
        webSettings.allowFileAccessFromFileURLs = true
        webSettings.allowUniversalAccessFromFileURLs = false
    }

    override fun initListener() {
        saveTv.setOnClickListener(this)
    }

    override fun initData() {
        if (!pdfLink.isNullOrEmpty()) {
            // The dialog stays up until the image is set, an error code comes back, the request
            // fails, or the PDF download completes.
            if (customeDialog != null) customeDialog?.show()
            wholeUrl(pdfLink!!)
        }
    }

    override fun onClick(p0: View?) {
        when (p0!!.id) {
            R.id.saveTv -> {
                // Repeated taps on saveTv within the 1500 window are dropped, so the save runs
                // once.
                if (ButtonUtils.isFastDoubleClick(R.id.saveTv, 1500)) {
                    return
                }
                MPermissionUtils.requestPermissionsResult(
                    this,
                    21,
                    arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ), object : MPermissionUtils.OnPermissionListener {
                        override fun onPermissionGranted() {
                            runOnUiThread {
                                // PDFs are saved from the local download rather than from url,
                                // converted to a bitmap first.
                                if (isPdf) {
                                    ToolUtils.saveInvoiceImageToGallery(
                                        this@InvoiceQueryActivity,
                                        ToolUtils.pdfToBitmap(
                                            this@InvoiceQueryActivity,
                                            File(this@InvoiceQueryActivity.filePath)))
                                } else {
                                    Glide.with(this@InvoiceQueryActivity as FragmentActivity)
                                        .asBitmap()
                                        .load(url)
                                        .into(object : SimpleTarget<Bitmap>() {
                                            override fun onResourceReady(
                                                resource: Bitmap,
                                                transition: Transition<in Bitmap>?
                                            ) {
                                                MediaStore.Images.Media.insertImage(
                                                    contentResolver,
                                                    resource,
                                                    url.substring(
                                                        url.lastIndexOf("/") + 1,
                                                        url.length
                                                    ),
                                                    null
                                                ) ?: return
                                                sendBroadcast(
                                                    Intent(
                                                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                                        Uri.parse(url)
                                                    )
                                                )
                                                toast("保存成功")
                                            }
                                        })
                                }
                            }
                        }


                        override fun onPermissionDenied() {
                            MPermissionUtils.showTipsDialog(
                                this@InvoiceQueryActivity,
                                "获取手机信息、读写手机存储"
                            )
                        }

                    })
            }
        }
    }

    /**
     * Called by the download listener proxy for each finished Aria task. The key check ignores
     * tasks whose URL differs from the current url.
     */
    fun taskComplete(task: DownloadTask) {
        if (url == task.key) {
            // The WebView and the button are touched here, so the work is posted to the UI thread.
            runOnUiThread(Runnable {
                if (customeDialog != null) customeDialog?.dismiss()
                // The viewer page takes the local path through its file query parameter.
                pdfView.loadUrl("file:///android_asset/pdfjs/web/viewer.html?file=file://${task.filePath}")
                saveTv.isEnabled = true
            })
        }
    }

    private fun wholeUrl(fileName: String) {
        RetrofitFactory.getFactory().createService()
            .wholeUrl(fileName)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespQrCodeBean>(this) {

                override fun onSuccess(t: RespQrCodeBean?) {
                    if (t != null) {
                        if (t.code == 0 && t.data != null) {
                            url = t.data!!
                            // Here the last segment is kept whole. ".../x/inv.pdf" becomes
                            // "<millis>inv.pdf" in ToolUtils.getDir. The millisecond prefix keeps
                            // repeated views from reusing one file name.
                            if (url.endsWith("pdf")) {
                                isPdf = true
                                imageViewer?.visibility = View.GONE
                                pdfView?.visibility = View.VISIBLE
                                filePath =
                                    File(
                                        ToolUtils.getDir(this@InvoiceQueryActivity),
                                        System.currentTimeMillis().toString()
                                                + url.substring(
                                            url.lastIndexOf("/") + 1,
                                            url.length
                                        )
                                    ).absolutePath
                                // create starts the download. The dialog stays open and the PDF is
                                // shown only when taskComplete sees this URL.
                                Aria.download(this)
                                    .load(url)
                                    .setFilePath(filePath)
                                    .create()
                            } else if (url.contains("pdf")) {
                                isPdf = true
                                imageViewer?.visibility = View.GONE
                                pdfView?.visibility = View.VISIBLE
                                filePath =
                                    File(
                                        ToolUtils.getDir(this@InvoiceQueryActivity),
                                        System.currentTimeMillis().toString()
                                                + url.substring(
                                            url.lastIndexOf("/") + 1,
                                            if (url.lastIndexOf(".pdf") > url.lastIndexOf("/")) url.lastIndexOf(".pdf") + 4 else url.length
                                        )
                                    ).absolutePath
                                Aria.download(this)
                                    .load(url)
                                    .setFilePath(filePath)
                                    .create()
                            } else {
                                // Nothing to download in this branch, so the dialog closes and
                                // saving is enabled right away.
                                if (customeDialog != null) customeDialog?.dismiss()
                                isPdf = false
                                saveTv.isEnabled = true
                                imageViewer?.visibility = View.VISIBLE
                                pdfView?.visibility = View.GONE
                                GlideImageLoader().displayImageView(this@InvoiceQueryActivity, url, imageViewer)
                            }

                        } else {
                            // Reached when code is not 0 or data is null. The server message is
                            // shown when there is one.
                            if (customeDialog != null) customeDialog?.dismiss()
                            if (t.message != null) {
                                toast(t.message!!)
                            }
                        }
                    }
                }

                override fun onFail(e: ApiException?) {
                    if (customeDialog != null) customeDialog?.dismiss()
                }
            })
    }

    override fun onDestroy() {
        // Closes the dialog before the window goes away.
        customeDialog?.dismiss()
        super.onDestroy()
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the result to MPermissionUtils so it can call the granted or denied listener given
        // in onClick.
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
