/*
 * When storage permission is granted, posts OpenDownloadRunnable to the UI thread; when it is
 * denied, shows the utility's tips dialog about enabling storage read and write.
 */
package com.bellevex.kxlapp.activitys

import com.bellevex.kxlapp.utils.MPermissionUtils

class StoragePermissionListener(val activity: MySpecialClassDetailActivity): MPermissionUtils.OnPermissionListener {

    override fun onPermissionGranted() {
        activity.runOnUiThread(OpenDownloadRunnable(this))
    }

    override fun onPermissionDenied() {
        MPermissionUtils.showTipsDialog(activity, "开启读写手机存储")
    }

}
