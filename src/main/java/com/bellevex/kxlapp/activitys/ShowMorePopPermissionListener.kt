/*
 * Reacts to the storage permission result started by ShowMorePopClickListener. When permission is
 * granted, it opens ChooseCourseDownLoadActivity on the UI thread with the activity's SKU and
 * title as extras. When permission is denied, it shows the permission tips dialog.
 */
package com.bellevex.kxlapp.activitys

import android.content.Intent
import com.bellevex.kxlapp.utils.MPermissionUtils

class ShowMorePopPermissionListener(val clickListener: ShowMorePopClickListener) : MPermissionUtils.OnPermissionListener {

    override fun onPermissionGranted() {
        clickListener.activity.runOnUiThread {
            clickListener.activity.startActivity(Intent(clickListener.activity, ChooseCourseDownLoadActivity::class.java).putExtra("skuId",clickListener.activity.skuId).putExtra("title",clickListener.activity.titleStr).putExtra("headerImg",clickListener.activity.titleStr))
        }
    }
    override fun onPermissionDenied() {
        MPermissionUtils.showTipsDialog(clickListener.activity,"开启读写手机存储")
    }
}
