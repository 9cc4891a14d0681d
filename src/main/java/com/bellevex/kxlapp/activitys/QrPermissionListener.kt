/*
 * Handles the storage permission result for the QR long press: a grant posts QrImageRunnable to
 * the UI thread, and a denial shows the tips dialog.
 */
package com.bellevex.kxlapp.activitys

import com.bellevex.kxlapp.utils.MPermissionUtils

class QrPermissionListener(val longClickListener: QrLongClickListener) : MPermissionUtils.OnPermissionListener {

    override fun onPermissionGranted() {
        longClickListener.activity.runOnUiThread(QrImageRunnable(this))
    }
    override fun onPermissionDenied() {
        MPermissionUtils.showTipsDialog(longClickListener.activity,"开启读写手机存储")
    }
}
