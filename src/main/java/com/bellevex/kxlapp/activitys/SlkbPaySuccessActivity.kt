/*
 * Post-payment screen that points the user to a companion app. Long-pressing the QR image asks for
 * storage permissions and, once they are granted, snapshots the image view into a bitmap and saves
 * it to the gallery. The permission result comes back through onRequestPermissionsResult, which
 * forwards it to MPermissionUtils so the listener fires. The go button launches the companion app
 * when its package is installed and otherwise opens a download page through a browser chooser.
 */
package com.bellevex.kxlapp.activitys

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.utils.MPermissionUtils
import com.bellevex.kxlapp.utils.ToolUtils

class SlkbPaySuccessActivity : BaseActivity(), View.OnClickListener {

    override fun getContentView() = R.layout.activity_slkb_pay_success

    override fun initView() {
        setTitle("师来考编")
        isVisibleBack(true, 0)
    }

    override fun initListener() {
        findViewById<TextView>(R.id.tvGo).setOnClickListener(this)
    }

    override fun initData() {
        findViewById<ImageView>(R.id.ivQrCode).setOnLongClickListener {
            // Request code 21 identifies this request when the result is forwarded back to
            // MPermissionUtils.
            MPermissionUtils.requestPermissionsResult(
                this, 21,
                arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ),
                object : MPermissionUtils.OnPermissionListener {
                    override fun onPermissionGranted() {
                        runOnUiThread(Runnable {
                            // The bitmap is drawn from the view as it currently renders, so the
                            // saved image matches what is on screen.
                            ToolUtils.saveImageToGallery(copyByCanvas2(findViewById<ImageView>(R.id.ivQrCode)), this@SlkbPaySuccessActivity)


                        })

                    }

                    override fun onPermissionDenied() {
                        // On denial only a tips dialog appears, and nothing is saved.
                        MPermissionUtils.showTipsDialog(
                            this@SlkbPaySuccessActivity,
                            "获取手机信息、读写手机存储"
                        )
                    }
                })
            // Returning true consumes the long press, so it is not also handled as a normal click.
            true
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            //去APP
            R.id.tvGo -> {
                this.launchapp(this)
            }


        }
    }

    /**
     * The bitmap takes the view's measured size, so the view must already be measured; a zero
     * width or height makes createBitmap throw.
     */
    fun copyByCanvas2(view: View): Bitmap {
        val bitmap = Bitmap.createBitmap(
            view.measuredWidth, view.measuredHeight,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        view.draw(canvas)
        canvas.save()
        return bitmap
    }

    private fun launchapp(context: Context) {
        //判断有没有安装app
        if (isAppInstalled(context, "com.shilaikb.slkbapp")) {
            context.startActivity(
                context.packageManager
                    .getLaunchIntentForPackage("com.shilaikb.slkbapp")
            )
            //否则下载
        } else {
            openBrowser(this, "https://app-downloads.example/android/apk/slkb.apk")

        }
    }

    private fun goToMarket(context: Context, appPackageName: String) {
        val uri = Uri.parse("market://details?id=$appPackageName")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        try {
            context.startActivity(intent)
        } catch (e: java.lang.Exception) {
        }
    }

    /**
     * 检查应用程序是否安装
     */
    private fun isAppInstalled(context: Context, packageName: String): Boolean {
        var installed = false
        try {
            // getPackageInfo throws when the package is absent, which leaves installed false.
            context.packageManager.getPackageInfo(packageName, 0)
            installed = true
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return installed
    }

    fun openBrowser(context: Context, url: String) {
        val intent = Intent()
        intent.action = "android.intent.action.VIEW"
        intent.data = Uri.parse(url)

        // Returns null when no activity handles ACTION_VIEW for this URI, and in that case only a
        // toast is shown.
        if (intent.resolveActivity(context.packageManager) != null) {
            intent.resolveActivity(context.packageManager)
            context.startActivity(Intent.createChooser(intent, "请选择浏览器"))
        } else {
            toast("链接错误或无浏览器")
        }
    }

    //MPermissionUtils将相关的代码放到Activity中执行，因为需要回调onRequestPermissionsResult方法。
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

}
